// Stand-in for Google Play services' advertising id: one random id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final Info info = new Info(UUID.randomUUID().toString());

	public static Info getAdvertisingIdInfo(Context context) {
		Log.i("AdvertisingIdClient", "getAdvertisingIdInfo " + info.getId());
		return info;
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
