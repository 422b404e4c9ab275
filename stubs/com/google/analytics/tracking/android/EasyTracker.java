/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry here serves: it sends
 * nothing and writes each hit to android.util.Log under the tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public static class Tracker {
		public void trackEvent(String category, String action, String label, long value) {
			Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
		}
	}
}
