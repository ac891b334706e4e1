/*
 * Launches MainActivity with a Uri carrying campaign parameters and checks the logged "send" hits
 * for the app view, the first phrase view and the Share option. It then calls
 * Analytics.getReferrerMapFromUri directly on three Uris. Hits are found by scanning Robolectric's
 * captured log for the tracker tag, so their order does not matter, only that a matching line
 * exists.
 */
package com.welriren.frasesdelavida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * True when any captured line under the tag starts with "send " and contains every given
	 * fragment. With no fragments, any send line is enough. Fragments match as substrings, so
	 * "eventAction=View" would also match a longer value that starts with it.
	 */
	private static boolean sent(String... fields) {
		return ShadowLog.getLogsForTag("EasyTracker").stream()
				.anyMatch(log -> log.msg.startsWith("send ") && Arrays.stream(fields).allMatch(log.msg::contains));
	}

	// The app view carries the launch Uri's campaign; page views and shares send their events
	@Test
	public void sendsTheAppViewWithTheReferrerAndThePageAndShareEvents() {
		Phone.prepare();
		MainActivity activity = Phone.launch(Phone.launcherIntent()
				.setData(Uri.parse("http://example.com/?utm_source=news&utm_medium=mail&utm_campaign=otoño"))).get();
		assertTrue(sent("hitType=appview", "campaignSource=news", "campaignMedium=mail", "campaignName=otoño"));

		View root = activity.getWindow().getDecorView();
		// The phrase loads through the main looper, so the view event is only looked for once the
		// content text is on screen.
		assertTrue(Phone.waitUntil(() -> Phone.textOf(root, R.id.textViewContent) != null));
		assertTrue(sent("hitType=event", "eventCategory=Phrase", "eventAction=View"));

		// The second item of the menu built by Phone.optionsMenu is selected; the asserted label
		// ties that position to Share.
		Phone.select(activity, Phone.optionsMenu(activity).getItem(1));
		assertTrue(sent("hitType=event", "eventCategory=Phrase", "eventAction=Option", "eventLabel=Share"));
	}

	// utm_source wins over the authority; else the authority is a referral; no Uri, no campaign
	@Test
	public void referrerMapFromUri() {
		Analytics analytics = new Analytics(RuntimeEnvironment.getApplication());
		assertEquals(Map.of("campaignSource", "mail"), analytics.getReferrerMapFromUri(Uri.parse("http://news.example/?utm_source=mail")));
		// Map.of equality compares entries, so the key order of the expected map does not matter.
		assertEquals(Map.of("campaignMedium", "referral", "campaignSource", "www.google.com"),
				analytics.getReferrerMapFromUri(Uri.parse("http://www.google.com/search?q=frases")));
		assertEquals(Map.of(), analytics.getReferrerMapFromUri(null));
	}
}
