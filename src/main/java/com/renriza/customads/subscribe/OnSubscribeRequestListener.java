/*
 * Callback for the outcome of a subscribe request: success, or a CustomAdsError.
 */
package com.renriza.customads.subscribe;

import com.renriza.customads.CustomAdsError;

public interface OnSubscribeRequestListener {
    void onSubscribeRequestSuccessfullySent();
    void onSubscribeRequestError(CustomAdsError error);
}
