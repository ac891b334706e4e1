/*
 * Fetches the app-of-the-day ad with one Volley POST and reports the outcome through
 * OnAppOfTheDayListener. The form body comes from MobileData.getQueryParams. A JSON response
 * becomes an AppObject passed to onAppOfTheDayResponse. Parse and network failures both go through
 * returnError, which notifies the listener and then sends an error report.
 */
package com.renriza.customads.appoftheday;

import com.renriza.customads.ConfigurationSingleton;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.report.error.ReportError;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAAppOfTheDayRequest {


    /**
     * Returns once the request is queued; results arrive later through Volley's callbacks. A null
     * listener only suppresses the callbacks.
     */
    static public void createRequest(final OnAppOfTheDayListener listener){
        StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getAppOfTheDayUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                try {
                    JSONObject response = new JSONObject(stringResponse);

                    // adId and errorReporting are optional. errorReporting is applied before the
                    // required fields are read, so the flag still updates when a later getString
                    // throws.
                    String adId = null;
                    if (response.has("adId")) {
                        adId = response.getString("adId");
                    }

                    if (response.has("errorReporting")) {
                        boolean reportError = response.getBoolean("errorReporting");
                        ConfigurationSingleton.getInstance().setErrorReportingStatus(reportError);
                    }

                    // All five fields are required. A missing one throws JSONException and the
                    // response is reported with the unknown-error message.
                    String title = response.getString("title");
                    String marketUrl = response.getString("marketUrl");
                    String directUrl = response.getString("directUrl");
                    String imageUrl = response.getString("imageUrl");
                    String previewUrl = response.getString("previewUrl");

                    AppObject app = new AppObject(adId, title, marketUrl, directUrl, imageUrl, previewUrl);

                    if (listener != null) {
                        listener.onAppOfTheDayResponse(app);
                    }

                } catch (JSONException e) {
                    returnError(listener, new CustomAdsError(getClass(), e.toString(),
                            CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fallback text, used only if error.toString() throws.
                String stringError = "interstitial list with action response error";

                try {
                    stringError = error.toString();
                } catch (Exception exp) {
                }

                returnError(listener, new CustomAdsError(getClass(), stringError,
                        CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
            }
        })  {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when it builds the POST body, so the device data is read at
                // send time.
                Map<String, String> params = MobileData.getQueryParams();

                return params;
            }
        };

        VolleySingleton.getsInstance().getRequestQueue().add(request);
    }


    /**
     * The error report is sent whether or not a listener is present.
     */
    private static void returnError(OnAppOfTheDayListener listener, CustomAdsError error){
        if (listener != null) {
            listener.onAppOfTheDayRequestError(error);
        }

        //send error report
        ReportError re = new ReportError(error);
        re.send();
    }
}
