/*
 * Callbacks the simple interstitial fragment sends its host: a click on the install button, a
 * close without action, the close on detach, errors, and the first display of the ad.
 */
package com.renriza.customads.fragments.interstitial.simple;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialSimpleEventListener {

    public void onInterstitialSimpleButtonClick();

    public void onInterstitialSimpleListClosedNoAction();

    public void onInterstitialSimpleClosed();

    public void onInterstitialSimpleError(CustomAdsError error);

    public void onInterstitialShow();
}
