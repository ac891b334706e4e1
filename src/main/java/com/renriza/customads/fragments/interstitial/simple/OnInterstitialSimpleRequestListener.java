/*
 * Result of CAInterstitialSimpleRequest: the app with its loaded images, or the error from the
 * network, the parsing or the image loading.
 */
package com.renriza.customads.fragments.interstitial.simple;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialSimpleRequestListener {

    public void onInterstitialSimpleResponse(CAInterstitialSimpleDataObject interstitialObject);

    public void onInterstitialSimpleRequestError(CustomAdsError error);
}
