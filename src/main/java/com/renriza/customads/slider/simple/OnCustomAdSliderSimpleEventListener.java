/*
 * Events from the simple slider: list loaded, loading or launch error, and item clicked.
 */
package com.renriza.customads.slider.simple;

import com.renriza.customads.CustomAdsError;

public interface OnCustomAdSliderSimpleEventListener {
	public void onCustomAdSliderSimpleLoaded();
	public void onCustomAdSliderSimpleError(CustomAdsError error);
	public void onCustomAdSliderSimpleItemClick();
}
