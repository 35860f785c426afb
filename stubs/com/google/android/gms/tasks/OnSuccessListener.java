// Stand-in for Google's task API (the Firebase part used here is not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
