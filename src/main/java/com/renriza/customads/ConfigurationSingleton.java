/*
 * Keeps the library's persisted settings, currently only whether error reporting is on, in a
 * private SharedPreferences file reached through one lazily created instance. CustomAds.init must
 * run before the first getInstance, since init reads the Application it stores.
 */
package com.renriza.customads;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationSingleton {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private static String SETTINGS_NAME = "ocads";
	private static String SETTINGS_ERROR_REPORTING_STATUS = "error_reporting_status";
	private static ConfigurationSingleton mConfiguration;

	public static ConfigurationSingleton getInstance()  {
		if (mConfiguration == null) {
			mConfiguration = new ConfigurationSingleton();
			mConfiguration.init();
		}

		return mConfiguration;
	}

	private void init() {
		prefs = CustomAds.getApplication().getSharedPreferences(SETTINGS_NAME,Context.MODE_PRIVATE);
	}
		
	/**
	 * Returns true when nothing has been stored yet.
	 */
	public boolean getErrorReportingStatus() {
		return prefs.getBoolean(SETTINGS_ERROR_REPORTING_STATUS, true);
	}
	
	public void setErrorReportingStatus(boolean status) {
		editor = prefs.edit();
		editor.putBoolean(SETTINGS_ERROR_REPORTING_STATUS, status);
		editor.commit();
	}
}
