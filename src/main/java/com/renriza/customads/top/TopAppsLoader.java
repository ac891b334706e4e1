/*
 * Building a TopAppsLoader sends one POST to the recommendation-apps URL on the shared Volley
 * queue, with the device query params as the body. A successful body is parsed as a JSON array of
 * categories, each holding a title and items. The finished list goes to the listener. A parse
 * failure or a network error instead goes through returnError, which notifies the listener and
 * also sends an error report. The listener may be null.
 */
package com.renriza.customads.top;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.objects.CategoryAppObject;
import com.renriza.customads.report.error.ReportError;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAppsLoader {

	public TopAppsLoader(final OnTopAppsLoadListener listener) {
		// top apps request
		StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getRecommendationAppsUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String stringResponse) {
				try {
					ArrayList<CategoryAppObject> categories = new ArrayList<CategoryAppObject>();
					JSONArray categoryJSONArray = new JSONArray(stringResponse);

					// For example,
					// [{"title":"Games","items":[{"title":"X","marketUrl":…,"directUrl":…,"imageUrl":…}]}]
					// yields one CategoryAppObject holding one AppObject.
					for (int i = 0; i < categoryJSONArray.length(); i++) {
						JSONObject categoryJSONObject = categoryJSONArray.getJSONObject(i);
						CategoryAppObject category = new CategoryAppObject(categoryJSONObject.getString("title"));
						JSONArray categoryItems = categoryJSONObject.getJSONArray("items");

						for (int j = 0; j < categoryItems.length(); j++) {
							JSONObject item = categoryItems.getJSONObject(j);
							// If any of these four keys is missing, a JSONException aborts the
							// whole parse, so the listener gets an error and no partial list.
							AppObject app = new AppObject(item.getString("title"), item.getString("marketUrl"),
									item.getString("directUrl"), item.getString("imageUrl"));

							// Description is the only optional item field.
							if (item.has("description")) {
								app.setDescription(item.getString("description"));
							}

							category.addItem(app);
						}

						categories.add(category);
					}

					// This is reached only after every category has been parsed.
					if (listener != null) {
						listener.onTopAppsLoadedResponse(categories);
					}
				} catch (JSONException e) {
					// Parse failures carry the generic unknown-error message, while network
					// failures below carry the internet-connection message.
					returnError(listener, new CustomAdsError(getClass(), e.toString(),
							CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This fallback text is used only if error.toString() itself throws.
				String stringError = "top apps response error";

				try {
					stringError = error.toString();
				} catch (Exception e) {
				}

				returnError(listener, new CustomAdsError(getClass(), stringError,
						CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams for a POST and sends the map form-encoded as the body.
				return MobileData.getQueryParams();
			}
		};

		VolleySingleton.getsInstance().getRequestQueue().add(request);
	}

	/**
	 * The error report is sent even when there is no listener to tell.
	 */
	private static void returnError(OnTopAppsLoadListener listener, CustomAdsError error) {
		if (listener != null) {
			listener.onTopAppsLoadedError(error);
		}

		//send error report
		ReportError re = new ReportError(error);
		re.send();
	}
}
