/*
 * Callbacks for the yes-or-no interstitial: Presented fires when its own screen appears, while
 * ListPresented, ItemClick, Closed and ClosedNoAction are relayed from the list shown after Yes,
 * and Error can come from either.
 */
package com.renriza.customads.fragments.interstitial.yesornot;

import com.renriza.customads.CustomAdsError;

public interface OnInterstitialYesOrNotEventListener {
	public void onInterstitialYesOrNotPresented();
	public void onInterstitialYesOrNotError(CustomAdsError error);
	public void onInterstitialYesOrNotClosed();
	public void onInterstitialYesOrNotClosedNoAction();
	public void onInterstitialYesOrNotListPresented();
	public void onInterstitialYesOrNotButtonYesClick();
	public void onInterstitialYesOrNotButtonNotClick();
	public void onInterstitialYesOrNotItemClick();
}
