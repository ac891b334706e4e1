// Stand-in for the AppBrain SDK: it has no ad to show, so an interstitial is presented and dismissed at once.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
	private static final String TAG = "AppBrain";
	private static final AppBrain ads = new AppBrain();

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static AppBrain getAds() {
		return ads;
	}

	public boolean showInterstitial(Context context) {
		return showInterstitial(context, new AdOptions());
	}

	public boolean showInterstitial(Context context, AdOptions options) {
		Log.i(TAG, "showInterstitial");
		InterstitialListener listener = options.getListener();
		if (listener != null) {
			listener.onPresented();
			listener.onDismissed(false);
		}
		return true;
	}
}
