/*
 * Listens for the Play Store install-referrer broadcast and posts the raw referrer string with
 * this app's package name to the referrer register URL through the shared Volley queue, ignoring
 * the reply. A static helper builds the URL-encoded referrer suffix that other code appends to
 * store links.
 */
package com.renriza.customads.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renriza.customads.CustomAds;
import com.renriza.customads.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				// A missing action makes this call throw; the outer catch swallows it, so nothing
				// is sent.
				if (intent.getAction()
						.equals("com.android.vending.INSTALL_REFERRER")) {
					String rawReferrer = intent.getStringExtra("referrer");
					if (rawReferrer != null) {
						// Volley sends the map from getParams as a form-encoded POST body; success
						// and error replies are both dropped.
						StringRequest request = new StringRequest(
								Request.Method.POST,
								CustomAds.getReferrerRegisterUrl(),
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> params = new HashMap<String, String>();
								params.put("referrer", rawReferrer);
								params.put("package", context.getPackageName());
								return params;
							}
						};
						VolleySingleton.getsInstance().getRequestQueue()
								.add(request);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry becomes key=value, the entries are joined by &, and everything is percent-encoded
	 * so it fits as one referrer value. Example: entries a=1 then b=2 give
	 * &referrer=a%3D1%26b%3D2, and an empty map gives &referrer=. HashMap iteration order decides
	 * the entry order.
	 */
	public static String getReferrerEncodedUrl(HashMap<String, String> items) {
		String encodedUrl = "";
		String referrerParam = "&referrer=";
		int counter = 0;
		for (Map.Entry<String, String> item : items.entrySet()) {
			String encodedItem = "";
			try {
				if (counter == 0) {
					encodedItem = URLEncoder.encode(item.getKey() + "="
							+ item.getValue(), "UTF-8");

				} else {
					encodedItem = URLEncoder.encode("&" + item.getKey() + "="
							+ item.getValue(), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			encodedUrl += encodedItem;
			counter++;
		}
		encodedUrl = referrerParam + encodedUrl;
		return encodedUrl;
	}
}
