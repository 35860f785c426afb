/*
 * Lazily creates one shared analytics tracker and sends event hits through it.
 */
package com.obviro.anony.ui;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Util {
	private static Tracker tracker;

	/**
	 * Synchronized so concurrent first calls build only one tracker; the context matters only on
	 * that first call.
	 */
	public static synchronized Tracker getTracker(Context context) {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}

	public static void sendEvent(Context context, String category,
			String action, String label) {
		// Each call sends one event hit carrying the given category, action and label.
		getTracker(context).send(
				new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

	}
}
