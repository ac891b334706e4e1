/*
 * Sends the subscribe form as a Volley POST to CustomAds.getSubscribeUrl() and maps the reply onto
 * the listener. The body is MobileData's query parameters plus the email. A JSON reply whose
 * "success" is true counts as success; false, a missing key, unparseable text or a network error
 * each produce a CustomAdsError. createRequest returns at once and the listener is called later
 * through the request queue.
 */
package com.renriza.customads.subscribe;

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

public class SubscribeRequest {

    public static void createRequest(final String email, final OnSubscribeRequestListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getSubscribeUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply like {"success":true} succeeds. Both {"success":false} and {} give
                    // the generic unknown-error text as the developer message and as the user
                    // message.
                    if (json.has("success")) {
                        boolean success = json.getBoolean("success");
                        if (success) {
                            if (listener != null) {
                                listener.onSubscribeRequestSuccessfullySent();
                            }
                        } else {
                            if (listener != null) {
                                listener.onSubscribeRequestError(new CustomAdsError(getClass(), CustomAds.getApplication().getString(R.string.custom_ads_error_unknown), CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onSubscribeRequestError(new CustomAdsError(getClass(), CustomAds.getApplication().getString(R.string.custom_ads_error_unknown), CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                        }
                    }
                } catch (JSONException ex) {
                    if (listener != null) {
                        // For a non-JSON reply the parser's message goes to the developer, while
                        // the user still sees the generic text.
                        listener.onSubscribeRequestError(new CustomAdsError(getClass(), ex.toString(), CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fallback text is kept if error.toString() throws. The user text blames the
                // connection for every Volley error, including error status codes from the server.
                String errorFromVolley = "interstitial simple response error";
                try {
                    errorFromVolley = error.toString();
                } catch (Exception ex) {
                }
                if (listener != null) {
                    listener.onSubscribeRequestError(new CustomAdsError(getClass(), errorFromVolley, CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body. put replaces any "email"
                // entry already in the map returned by MobileData.
                Map<String, String> params = MobileData.getQueryParams();
                if (email != null) {
                    params.put("email", email);
                }
                return params;
            }
        };
        // Adding the request to the shared queue is what starts it; nothing is reported to the
        // listener before this returns.
        VolleySingleton.getsInstance().getRequestQueue().add(request);
    }
}
