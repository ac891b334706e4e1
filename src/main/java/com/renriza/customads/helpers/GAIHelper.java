/*
 * Looks up the advertising id off the main thread and hands the result to a single listener on the
 * main thread. The listener comes in as the first argument to execute(). Any exception in the
 * lookup is stored as a CustomAdsError and yields null. onPostExecute then chooses the error
 * callback or the success callback by whether that error was recorded.
 */
package com.renriza.customads.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;

public class GAIHelper extends AsyncTask<GAIEventListener, Void, String> {
	private Context mContext;
	private GAIEventListener mListener;
	private CustomAdsError mError;

	public GAIHelper(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(GAIEventListener... listeners) {
		// Only the first listener is used, and extra ones are ignored.
		mListener = listeners[0];

		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
		} catch (Exception e) {
			mError = new CustomAdsError(getClass(), e.toString(), mContext.getString(R.string.custom_ads_error_unknown));
			return null;
		}
	}

	@Override
	protected void onPostExecute(String advertisingId) {
		if (mError != null) {
			mListener.onAdvertisingIdError(mError);
		} else {
			mListener.onAdvertisingIdReceived(advertisingId);
		}
	}
}
