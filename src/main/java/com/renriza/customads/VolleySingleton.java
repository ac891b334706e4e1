/*
 * Lazily builds one process-wide Volley request queue, bound to the application from
 * CustomAds.getApplication(), and an ImageLoader that shares that queue and keeps decoded bitmaps
 * in memory keyed by URL. Callers go through getsInstance(). The first call creates both objects,
 * and every later call returns the same ones.
 */
package com.renriza.customads;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
	private static VolleySingleton sInstance = null;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleySingleton() {
		mRequestQueue = Volley.newRequestQueue(CustomAds.getApplication());
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// The default LruCache sizeOf counts entries, so this holds at most 20 bitmaps
			// whatever their byte size, and the least recently used one is evicted first.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	public static VolleySingleton getsInstance() {
		if (sInstance == null) {
			sInstance = new VolleySingleton();
		}

		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
