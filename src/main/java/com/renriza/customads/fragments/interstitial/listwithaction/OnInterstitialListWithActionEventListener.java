/*
 * Callbacks that an interstitial list with action sends its host: a click on the button or on an
 * item, closing with or without an action, being presented, and errors.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialListWithActionEventListener {

    public void onInterstitialListWithActionButtonClick();

    public void onInterstitialListWithActionItemClick();

    public void onInterstitialListWithActionClosed();

    public void onInterstitialListWithActionClosedNoAction();

    public void onInterstitialListWithActionPresented();

    public void onInterstitialListWithActionError(CustomAdsError error);
}
