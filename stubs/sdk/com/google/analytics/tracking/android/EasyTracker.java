// Stand-in for Google Analytics v3's EasyTracker: keeps one tracker and logs the hits it is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;
	private final Map<String, String> fields = new HashMap<String, String>();

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName());
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * This stub only logs the merged fields, whereas the real EasyTracker dispatches the hit to
	 * Google Analytics.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(fields);
		params.putAll(hit);
		Log.i(TAG, "send " + params);
	}
}
