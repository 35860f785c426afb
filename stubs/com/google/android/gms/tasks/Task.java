// Stand-in for Google's task API: a finished task that hands its result to a success listener.
package com.google.android.gms.tasks;

public class Task<T> {
	private final T result;

	public Task(T result) {
		this.result = result;
	}

	/** Adds a success listener; the task is done, so it hears at once. */
	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		listener.onSuccess(result);
		return this;
	}
}
