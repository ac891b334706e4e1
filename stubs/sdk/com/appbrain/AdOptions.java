// Stand-in for the AppBrain SDK's interstitial options.
package com.appbrain;

public class AdOptions {
	private InterstitialListener listener;

	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public InterstitialListener getListener() {
		return listener;
	}
}
