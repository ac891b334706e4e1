/*
 * Robolectric tests of two library rules taken alone: how ReferrerReceiver turns ordered key-value
 * pairs into the encoded referrer suffix, and which single callback MultiImageLoader gives its
 * listener for good, missing and failing image URLs.
 */
package com.renriza.customads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renriza.customads.referrer.ReferrerReceiver;
import com.renriza.customads.tools.multiimageloader.MultiImageLoader;
import com.renriza.customads.tools.multiimageloader.OnMultiImageLoaderRequestListener;
import com.welriren.frasesdelavida.Phone;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	// The market referrer is "&referrer=" and the URL-encoded key=value pairs joined by an encoded &
	@Test
	public void referrerIsEncodedAfterItsPrefix() {
		// A LinkedHashMap keeps insertion order, so the expected string is fixed, and an empty map
		// still yields the bare prefix.
		LinkedHashMap<String, String> items = new LinkedHashMap<>();
		assertEquals("&referrer=", ReferrerReceiver.getReferrerEncodedUrl(items));
		items.put("utm_source", "ocads");
		items.put("utm_term", "com.example app");
		// Worked example: utm_term=com.example app becomes utm_term%3Dcom.example+app, with '=' as
		// %3D, the space as '+', and the joining '&' as %26.
		assertEquals("&referrer=utm_source%3Docads%26utm_term%3Dcom.example+app", ReferrerReceiver.getReferrerEncodedUrl(items));
	}

	// MultiImageLoader answers without the entries that have no URL, reports a failed image and an empty map as errors
	@Test
	public void multiImageLoaderSkipsMissingUrlsAndReportsFailures() {
		Phone.prepare();
		CustomAds.init(RuntimeEnvironment.getApplication());

		Map<String, String> images = new HashMap<>();
		images.put("logo", "https://api.adsystem.example/images/starred.png");
		images.put("cta", null);
		// Both the null URL and the empty URL are skipped, which leaves only logo in the answer.
		images.put("preview", "");
		Answer answer = load(images);
		assertTrue(Phone.waitUntil(() -> answer.images != null));
		assertEquals("[logo]", answer.images.keySet().toString());
		assertNotNull(answer.images.get("logo"));
		assertNull(answer.error);

		Answer failed = load(Map.of("logo", "https://api.adsystem.example/nothing.png"));
		assertTrue(Phone.waitUntil(() -> failed.error != null));
		// A failed image reports an error and leaves images null, so only one of the two callbacks
		// arrives.
		assertNull(failed.images);

		// An empty map is checked without waiting, so its error must be reported within load()
		// itself.
		assertNotNull(load(Map.of()).error);
	}

	private static Answer load(Map<String, String> images) {
		Answer answer = new Answer();
		// The entries are copied into a HashMap, which the constructor takes and Map.of does not
		// give.
		new MultiImageLoader(new HashMap<>(images), answer).load();
		return answer;
	}

	/**
	 * Each field stays null until its own callback runs, which is what the polls wait on.
	 */
	private static class Answer implements OnMultiImageLoaderRequestListener {
		HashMap<String, Bitmap> images;
		CustomAdsError error;

		@Override
		public void onMultiImageLoaderResponse(HashMap<String, Bitmap> items) {
			images = items;
		}

		@Override
		public void onMultiImageLoaderError(CustomAdsError e) {
			error = e;
		}
	}
}
