/*
 * Fetches a list of recommended apps with a Volley POST, flattens the categories of the JSON
 * answer into one list of AppObject, and hands it to the caller's listener. On failure it gives an
 * error to the listener and to the error reporter. A URL passed to the two-argument createRequest
 * is stored in a static field and, since nothing clears it, replaces the default endpoint for that
 * call and every later one-argument call. Results arrive through the callbacks registered on the
 * request once it is added to the shared request queue.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAInterstitialListWithActionRequest {

    /**
     * Static, so it is shared by all callers and stays set after the first two-argument call.
     */
    private static String mUrl = null;

    public static void createRequest(String url, final OnInterstitialListWithActionRequestListener listener)
    {
        mUrl = url;
        createRequest(listener);
    }

    public static void createRequest(final OnInterstitialListWithActionRequestListener listener)
    {
        // Default endpoint, used only while no URL has ever been given.
        String url = CustomAds.getRecommendationAppsUrl();

        if(mUrl != null)
            url = mUrl;

        // recommendation request
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {

                try {

                    ArrayList<AppObject> apps = new ArrayList<AppObject>();

                    // The answer must be a top-level array of category objects, each holding an
                    // "items" array; for example, two categories with 3 and 2 items give one list
                    // of 5 apps, in category order.
                    JSONArray categoryJSONArray = new JSONArray(stringResponse);

                    for(int i=0; i<categoryJSONArray.length(); i++)
                    {
                        JSONArray categoryItems = categoryJSONArray.getJSONObject(i).getJSONArray("items");

                        for(int j =0; j<categoryItems.length(); j++)
                        {
                            JSONObject item = categoryItems.getJSONObject(j);

                            // These four keys are required: one missing key throws JSONException,
                            // and the whole list is dropped in favour of an error. Description
                            // below is optional.
                            String title = item.getString("title");
                            String marketUrl = item.getString("marketUrl");
                            String directUrl = item.getString("directUrl");
                            String imageUrl = item.getString("imageUrl");

                            AppObject app = new AppObject(title, marketUrl, directUrl, imageUrl);

                            if(item.has("description")) {
                                String description = item.getString("description");
                                app.setDescription(description);
                            }

                            apps.add(app);

                        }

                    }

                    // With a null listener the parsed list is discarded.
                    if(listener != null)
                        listener.onInterstitialSimpleResponse(apps);

                } catch (JSONException e) {
                    // Parse failures carry the generic unknown-error message, while network
                    // failures below carry the connection message.
                    returnError(listener, new CustomAdsError(this.getClass(), e.toString() , CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                String stringError = "interstitial list with action response error";

                try {
                    // The fallback text is kept only if toString throws.
                    stringError = error.toString();
                } catch (Exception e) {
                    // nothing
                }

                returnError(listener, new CustomAdsError(this.getClass(), stringError , CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST body is the form parameters supplied by MobileData.
                return MobileData.getQueryParams();
            }
        };

        // add request to the queque
        VolleySingleton.getsInstance(). getRequestQueue().add(request);
    }

    /**
     * Notifies the listener if there is one, then sends the error report in either case.
     */
    private static void returnError(OnInterstitialListWithActionRequestListener listener, CustomAdsError error)
    {
        if(listener != null)
            listener.onInterstitialSimpleRequestError(error);

        ReportError re = new ReportError(error);
        re.send();
    }

}
