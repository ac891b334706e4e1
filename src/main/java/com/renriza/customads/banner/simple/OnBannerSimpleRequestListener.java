package com.renriza.customads.banner.simple;

import com.renriza.customads.CustomAdsError;

/**
 * Receives either the banner data of a request or its error.
 */
public interface OnBannerSimpleRequestListener {

	/** return CABannerSimpleDataObject with all data ready to be used */
	public void onBannerSimpleResponse(CABannerSimpleDataObject dataObject);

	/** return error */
	public void onBannerSimpleRequestError(CustomAdsError error);

}
