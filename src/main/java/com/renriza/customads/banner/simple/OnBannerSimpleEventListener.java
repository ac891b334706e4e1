package com.renriza.customads.banner.simple;

import com.renriza.customads.CustomAdsError;

/**
 * Events from CABannerSimpleView. Each call is skipped while no listener is set.
 */
public interface OnBannerSimpleEventListener {

	/** The simple banner was loaded succesfully. */
	public void onBannerSimpleLoaded();

	/** implementation closed. */
	public void onBannerSimpleClosed();

	/** implementation returns an error. */
	public void onBannerSimpleError(CustomAdsError error);

	/** implementation action button touched, is like calling a package installation. */
	public void onBannerSimpleButtonClick();

}
