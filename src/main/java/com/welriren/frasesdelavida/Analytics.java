/*
 * Wraps EasyTracker for activity start and stop, event hits and the screen name, and turns a
 * launch URI into campaign fields for a hit. The tracker is stored statically, so each
 * construction replaces it for every instance, and an instance must be constructed before the
 * other methods are used.
 */
package com.welriren.frasesdelavida;

import android.content.Context;
import android.net.Uri;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

public class Analytics {
	private static EasyTracker easyTracker;
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	public Analytics(Context context){
		easyTracker = EasyTracker.getInstance(context);
	}

	public void startAnalytics(SherlockFragmentActivity activity){
		easyTracker.activityStart(activity);
	}

	public void stopAnalytics(SherlockFragmentActivity activity){
		easyTracker.activityStop(activity);
	}

	public void createEvent(String category, String action, String label){
		easyTracker.send(MapBuilder.createEvent(category, action, label, null).build());
	}

	public void setView(String viewName){
		// Set screen name on the tracker so that it will be included with the hit.
		easyTracker.set(Fields.SCREEN_NAME, viewName);
	}

	/**
	 * A null URI gives an empty map. A URI with a utm_source parameter has its campaign fields
	 * parsed from the whole URL. Any other URI with an authority is recorded with medium
	 * "referral" and source set to that authority.
	 */
	public Map<String, String> getReferrerMapFromUri(Uri data) {
		MapBuilder paramMap = new MapBuilder();

		if (data == null) {
			return paramMap.build();
		}

		if (data.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null) {
			// Get campaign data from the referrer and add it to the
			// campaign hit.
			paramMap.setCampaignParamsFromUrl(data.toString());
		} else if (data.getAuthority() != null) {
			paramMap.set(Fields.CAMPAIGN_MEDIUM, "referral");
			paramMap.set(Fields.CAMPAIGN_SOURCE, data.getAuthority());
		}

		return paramMap.build();
	}
}
