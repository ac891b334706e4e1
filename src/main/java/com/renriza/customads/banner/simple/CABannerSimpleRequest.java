/*
 * Fetches a simple banner ad in three stages. First GAIHelper resolves the advertising id. Then a
 * Volley POST carrying MobileData's parameters is queued. Finally MultiImageLoader downloads the
 * logo before the listener receives a CABannerSimpleDataObject. The request is built up front but
 * queued only from the GAIHelper callbacks, on success and failure alike. Network, JSON and image
 * failures all go through returnError.
 */
package com.renriza.customads.banner.simple;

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

public class CABannerSimpleRequest {

    /**
     * Returns at once; every result arrives later through the listener, which may be null.
     */
    static public void createRequest(final OnBannerSimpleRequestListener listener){
        // Final so that the GAIHelper callbacks below can queue this same instance.
        final StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getBannerAppUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                try {
                    JSONObject response = new JSONObject(stringResponse);

                    // These fields are required: a missing one throws JSONException, which is
                    // reported as an unknown error. Because errorReporting is read after them,
                    // that flag is then left unchanged.
                    String title = response.getString("title");
                    String marketUrl = response.getString("marketUrl");
                    String directUrl = response.getString("directUrl");
                    String imageUrl = response.getString("imageUrl");
                    String previewUrl = response.getString("previewUrl");

                    // Optional fields default to null when absent, while isApp and logoHasAlpha
                    // default to true.
                    String adId = null;
                    String description = null;
                    String ctaTitle = null;
                    String bannerDetailLine1 = null;
                    String bannerDetailLine2 = null;
                    boolean isApp = true;
                    boolean logoHasAlpha = true;

                    if (response.has("adId")) {
                        adId = response.getString("adId");
                    }

                    if (response.has("errorReporting")) {
                        boolean reportError = response.getBoolean("errorReporting");
                        ConfigurationSingleton.getInstance().setErrorReportingStatus(reportError);
                    }

                    if (response.has("ctaTitle")) {
                        ctaTitle = response.getString("ctaTitle");
                    }

                    if (response.has("description")) {
                        description = response.getString("description");
                    }

                    if (response.has("bannerDetailLine1")) {
                        bannerDetailLine1 = response.getString("bannerDetailLine1");
                    }

                    if (response.has("bannerDetailLine2")) {
                        bannerDetailLine2 = response.getString("bannerDetailLine2");
                    }

                    if(response.has("isApp")) {
                        isApp = response.getBoolean("isApp");
                    }

                    if (response.has("logoHasAlpha")) {
                        logoHasAlpha = response.getBoolean("logoHasAlpha");
                    }

                    final AppObject app = new AppObject(adId, title, marketUrl, directUrl, imageUrl, previewUrl);
                    app.setDescription(description);
                    app.setCTATitle(ctaTitle);
                    app.setBannerDetailLine1(bannerDetailLine1);
                    app.setBannerDetailLine2(bannerDetailLine2);
                    app.setIsApp(isApp);
                    app.setLogoHasAlpha(logoHasAlpha);

                    // Only the logo is fetched, and the key "logo" is how its bitmap is picked
                    // back out of the loader's map.
                    HashMap<String, String> imagesToLoad = new HashMap<String, String>();
                    imagesToLoad.put("logo", app.getlogoImageUrl());


                    new MultiImageLoader(imagesToLoad, new OnMultiImageLoaderRequestListener() {
                        @Override
                        public void onMultiImageLoaderResponse(HashMap<String, Bitmap> imagesBitMap) {
                            // Stays null if the loader's map has no "logo" entry, and the banner
                            // is still delivered with a null bitmap.
                            Bitmap logoBitmap = null;


                            for (Map.Entry<String, Bitmap> item : imagesBitMap.entrySet()) {
                                if (item.getKey().equals("logo")) {
                                    logoBitmap = item.getValue();
                                }
                            }

                            CABannerSimpleDataObject interstitialSimpleObject = new CABannerSimpleDataObject(app, logoBitmap);
                            if (listener != null) {
                                listener.onBannerSimpleResponse(interstitialSimpleObject);
                            }
                        }

                        @Override
                        public void onMultiImageLoaderError(final CustomAdsError error) {
                            // An image failure goes down the same error path as a request failure,
                            // so the listener gets an error instead of a banner.
                            returnError(listener, error);
                        }
                    }).load();


                } catch (JSONException e) {
                    returnError(listener, new CustomAdsError(getClass(), e.toString(),
                            CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fallback text, used only if error.toString() throws.
                String stringError = "interstitial simple response error";

                try {
                    stringError = error.toString();
                } catch (Exception exp) {
                }

                returnError(listener, new CustomAdsError(getClass(), stringError,
                        CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection)));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Evaluated when Volley sends the request, which happens after the advertising id
                // callback, so a received id goes out as gadid.
                Map<String, String> params = MobileData.getQueryParams();
                return params;
            }
        };


        //initialize GAID request

        GAIHelper gh = new GAIHelper(CustomAds.getApplication().getApplicationContext());
        // The request is queued in both callbacks. On an id failure the static id keeps whatever
        // value it already had, and gadid is sent or omitted accordingly.
        gh.execute(new GAIEventListener() {
            @Override
            public void onAdvertisingIdReceived(String gAdId) {
                MobileData.setGAdId(gAdId);
                VolleySingleton.getsInstance().getRequestQueue().add(request);
            }

            @Override
            public void onAdvertisingIdError(CustomAdsError error) {
                VolleySingleton.getsInstance().getRequestQueue().add(request);
            }
        });

    }

    /**
     * Notifies the listener if there is one, then sends the error report in every case.
     */
    static void returnError(OnBannerSimpleRequestListener listener, CustomAdsError error){
        if (listener != null) {
            listener.onBannerSimpleRequestError(error);
        }

        //send error report
        ReportError re = new ReportError(error);
        re.send();
    }
}
