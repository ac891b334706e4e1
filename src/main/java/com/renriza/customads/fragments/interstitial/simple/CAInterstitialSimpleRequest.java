/*
 * Fetches one featured app ad. It first asks GAIHelper for the advertising id, stores it in
 * MobileData, and only then queues a POST whose form parameters come from MobileData; the request
 * is queued whether or not the id arrives. The JSON answer becomes an AppObject, MultiImageLoader
 * loads its logo, preview and CTA images together, and the app with its bitmaps goes to the
 * listener as a CAInterstitialSimpleDataObject. Network, parsing and image-loading failures all go
 * through returnError, which reports the error and then informs the listener.
 */
package com.renriza.customads.fragments.interstitial.simple;

import android.graphics.Bitmap;

import com.renriza.customads.ConfigurationSingleton;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.helpers.GAIEventListener;
import com.renriza.customads.helpers.GAIHelper;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.report.error.ReportError;
import com.renriza.customads.tools.multiimageloader.MultiImageLoader;
import com.renriza.customads.tools.multiimageloader.OnMultiImageLoaderRequestListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAInterstitialSimpleRequest {

    public static void createRequest(final OnInterstitialSimpleRequestListener listener)
    {
        // Endpoint that supplies the featured app.
        final String url = CustomAds.getStarredAppUrl();
        create(url, listener);
    }

    private static void create (String url, final OnInterstitialSimpleRequestListener listener)
    {
        // recommendation request
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {

                try {

                    JSONObject response = new JSONObject(stringResponse);

                    // These five keys are required; a missing one throws JSONException and ends in
                    // returnError.
                    String title = response.getString("title");
                    String marketUrl = response.getString("marketUrl");
                    String directUrl = response.getString("directUrl");
                    String imageUrl = response.getString("imageUrl");
                    String previewUrl = response.getString("previewUrl");

                    // adId stays null when the answer has no such key.
                    String adId = null;
                    if(response.has("adId"))
                        adId = response.getString("adId");

                    // The server can switch error reporting on or off; the flag is stored as soon
                    // as it is parsed, even if later steps fail.
                    if(response.has("errorReporting")) {
                        boolean reportError = response.getBoolean("errorReporting");
                        ConfigurationSingleton.getInstance().setErrorReportingStatus(reportError);
                    }

                    // Optional fields stay null when missing.
                    String ctaTitle = null;
                    String ctaImageUrl = null;
                    String description = null;

                    if(response.has("ctaTitle"))
                        ctaTitle = response.getString("ctaTitle");

                    if(response.has("ctaImageUrl"))
                        ctaImageUrl = response.getString("ctaImageUrl");

                    if(response.has("description"))
                        description = response.getString("description");

                    final AppObject app = new AppObject(adId, title, marketUrl, directUrl, imageUrl, previewUrl);

                    app.setDescription(description);
                    app.setCTATitle(ctaTitle);
                    app.setCTAImageUrl(ctaImageUrl);

                    // The keys tie each URL to its bitmap in the loader's result; the CTA URL may
                    // be null here.
                    HashMap<String, String> imagesToLoad = new HashMap<String, String>();
                    imagesToLoad.put("logo", app.getlogoImageUrl());
                    imagesToLoad.put("preview", app.getPreviewImageUrl());
                    imagesToLoad.put("cta", app.getCTAImageUrl());

                    // load recommendation images
                    (new MultiImageLoader(imagesToLoad, new OnMultiImageLoaderRequestListener() {
                        @Override
                        public void onMultiImageLoaderResponse(HashMap<String, Bitmap> items) {

                            Bitmap logoBitmap = null;
                            Bitmap previewBitmap = null;
                            Bitmap ctaBitmap = null;

                            // Entries with other keys are ignored, and a key missing from the
                            // result leaves that bitmap null.
                            for(Map.Entry<String, Bitmap> item : items.entrySet()) {
                                if(item.getKey().equals("logo"))
                                    logoBitmap = item.getValue();
                                else if(item.getKey().equals("preview"))
                                    previewBitmap = item.getValue();
                                else if(item.getKey().equals("cta"))
                                    ctaBitmap = item.getValue();
                            }

                            CAInterstitialSimpleDataObject interstitialSimpleObject = new CAInterstitialSimpleDataObject(app, logoBitmap, previewBitmap, ctaBitmap);

                            // Called with no null check, so success results require a non-null
                            // listener.
                            listener.onInterstitialSimpleResponse(interstitialSimpleObject);
                        }

                        @Override
                        public void onMultiImageLoaderError(CustomAdsError error) {
                            // An image failure discards the parsed app and is reported like any
                            // other error.
                            returnError(listener, error);
                        }
                    })).load();

                } catch (JSONException e) {
                    returnError(listener, new CustomAdsError(this.getClass(), e.toString() , CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {

                String stringError = "interstitial simple response error";

                try {
                    stringError = error.toString();
                } catch (Exception e) {
                    // nothing
                }

                returnError(listener, new CustomAdsError(this.getClass(), stringError , CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these parameters when it builds the body, which happens after
                // setGAdId below has run.
                Map<String, String> params = MobileData.getQueryParams();
                return params;
            }

        };

        // The request is queued only from these callbacks, so it waits for the advertising-id
        // lookup.
        GAIHelper gh = new GAIHelper(CustomAds.getApplication().getApplicationContext());
        gh.execute(new GAIEventListener(){
            @Override
            public void onAdvertisingIdReceived(String gId) {
                MobileData.setGAdId(gId);
                VolleySingleton.getsInstance().getRequestQueue().add(request);
            }

            @Override
            public void onAdvertisingIdError(CustomAdsError error) {
                // Without an id the request still goes out, with whatever MobileData already
                // holds.
                VolleySingleton.getsInstance().getRequestQueue().add(request);
            }
        });
    }

    /**
     * The report is sent before the listener runs, and it is sent even when the listener is null.
     */
    static void returnError(OnInterstitialSimpleRequestListener listener, CustomAdsError error)
    {
        ReportError re = new ReportError(error);
        re.send();

        if(listener != null)
            listener.onInterstitialSimpleRequestError(error);
    }
}
