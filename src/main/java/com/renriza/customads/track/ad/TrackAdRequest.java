/*
 * Fire-and-forget ad tracking: create() posts the ad id and an event name, usually SHOWN or
 * CLICKED, together with the device query params to the track-ad URL. The response string is
 * passed on to the optional listener. Network failures are dropped, and the listener gets no call
 * for them.
 */
package com.renriza.customads.track.ad;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renriza.customads.CustomAds;
import com.renriza.customads.MobileData;
import com.renriza.customads.VolleySingleton;

import java.util.Map;

public class TrackAdRequest {
	public static final String SHOWN = "shown";
	public static final String CLICKED = "clicked";

	public static void create(String adId, String event, final Response.Listener<String> listener) {
		// ad_id and event are put into the map returned by MobileData.getQueryParams(), and
		// getParams sends that same map as the body.
		final Map<String, String> params = MobileData.getQueryParams();
		params.put("ad_id", adId);
		params.put("event", event);

		StringRequest request = new StringRequest(Request.Method.POST, CustomAds.getTrackAdUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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
