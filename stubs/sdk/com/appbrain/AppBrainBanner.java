// Stand-in for the AppBrain SDK's banner: an empty view, as it has no ad to show.
package com.appbrain;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AppBrainBanner extends View {
	public AppBrainBanner(Context context) {
		super(context);
	}

	public void requestAd() {
		Log.i("AppBrainBanner", "requestAd");
	}
}
