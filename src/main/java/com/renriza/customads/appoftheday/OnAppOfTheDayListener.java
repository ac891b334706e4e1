/*
 * Callback pair for CAAppOfTheDayRequest: one receives the parsed AppObject, the other the request
 * or parse error.
 */
package com.renriza.customads.appoftheday;

import com.renriza.customads.CustomAdsError;
import com.renriza.customads.objects.AppObject;

public interface OnAppOfTheDayListener {
    public void onAppOfTheDayRequestError(CustomAdsError error);

    public void onAppOfTheDayResponse(AppObject appObject);
}
