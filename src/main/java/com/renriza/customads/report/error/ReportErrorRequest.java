/*
 * Sends one error report as a form POST built from the device query parameters plus the error's
 * report text. It then turns the server's JSON reply, or a network failure, into a call on the
 * listener. Each listener call is skipped when the listener is null.
 */
package com.renriza.customads.report.error;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportErrorRequest {
	private CustomAdsError error = null;

	public ReportErrorRequest(CustomAdsError error) {
		this.error = error;
	}

	public void create(final OnReportErrorEventListener listener) {
		// The map is captured and handed back from getParams, so the message added next travels
		// with the device fields.
		final Map<String, String> params = MobileData.getQueryParams();
		params.put("message", error.getErrorForReporting());
		StringRequest request = new StringRequest(Request.Method.POST,
				CustomAds.getReportErrorUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String stringResponse) {
						try {
							boolean success;
							JSONObject jSONObjectResponse = new JSONObject(
									stringResponse);
							// The reply must be JSON with a boolean success field. A missing field
							// or a non-JSON body throws JSONException, which is reported as a
							// failure carrying the exception text.
							success = jSONObjectResponse.getBoolean("success");
							if (success) {
								if (listener != null) {
									listener.onReportErrorSuccessfully();
								}
							} else {
								String errorNotSuccess = "Error has not been report successfully";
								if (listener != null) {
									listener.onReportErrorFailed(new CustomAdsError(
											getClass(), errorNotSuccess,
											errorNotSuccess));
								}
							}
						} catch (JSONException e) {
							CustomAdsError err = new CustomAdsError(getClass(),
									e.toString(), e.toString());
							if (listener != null) {
								listener.onReportErrorFailed(err);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String stringError = "report error has response error";
						// If describing the Volley error throws, the fixed fallback text is kept.
						try {
							stringError = error.toString();
						} catch (Exception e) {
						}

						if (listener != null) {
							// The technical text goes in as the detail, while the user-facing
							// message is always the internet-connection string resource.
							listener.onReportErrorFailed(new CustomAdsError(
									getClass(), stringError,
									CustomAds
											.getApplication()
											.getString(
													R.string.custom_ads_error_internet_connection)));
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		VolleySingleton.getsInstance().getRequestQueue().add(request);
	}
}
