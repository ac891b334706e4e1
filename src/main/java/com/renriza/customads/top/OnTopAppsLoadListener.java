/*
 * Callbacks for TopAppsLoader: the parsed list of categories on success, or a CustomAdsError when
 * the request or the parsing fails.
 */
package com.renriza.customads.top;

import com.renriza.customads.CustomAdsError;
import com.renriza.customads.objects.CategoryAppObject;

import java.util.ArrayList;

public interface OnTopAppsLoadListener {
	public void onTopAppsLoadedResponse(ArrayList<CategoryAppObject> items);

	public void onTopAppsLoadedError(CustomAdsError error);
}
