/*
 * Results of CAInterstitialListWithActionRequest: the flattened app list on success, or a
 * CustomAdsError when the request or the parsing fails.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import com.renriza.customads.CustomAdsError;
import com.renriza.customads.objects.AppObject;

import java.util.ArrayList;

public interface OnInterstitialListWithActionRequestListener {

    public void onInterstitialSimpleResponse(ArrayList<AppObject> itRecommendationApps);

    public void onInterstitialSimpleRequestError(CustomAdsError error);
}
