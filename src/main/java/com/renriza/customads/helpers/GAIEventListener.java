/*
 * Receives either an advertising id string or a CustomAdsError.
 */
package com.renriza.customads.helpers;

import com.renriza.customads.CustomAdsError;

public interface GAIEventListener
{
	void onAdvertisingIdReceived(String advertisingId);
	void onAdvertisingIdError(CustomAdsError error);
}
