package com.welriren.frasesdelavida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.appbrain.AppBrainBanner;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.ads.AdActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMediatorTest {

	/**
	 * The ad library's Volley queue (a static) outlives each test, but the main looper drops its pending
	 * deliveries between tests, which wedges its requests and images still in flight: start with a new one.
	 */
	@Before
	public void setUp() throws Exception {
		Phone.prepare();
	}

	private static long logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(prefix)).count();
	}

	private static boolean started(Predicate<Intent> wanted) {
		return Phone.waitUntil(() -> {
			// Each poll consumes the intent it looks at, so intents that do not match are dropped.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return intent != null && wanted.test(intent);
		});
	}

	// Facebook's banner, on its no fill the custom banner (install click), 45 s later AppBrain's
	@Test
	public void bannerFallsBackToTheCustomBannerThenAppBrain() {
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		View root = activity.getWindow().getDecorView();
		assertTrue(Phone.waitUntil(() -> "Tiempo Hoy".equals(Phone.textOf(root, com.renriza.customads.R.id.customBannerAdSimpleBlock1TitleTextView))));
		// Facebook's banner was requested exactly once before the fallback.
		assertEquals(1, logs("AdView", "loadAd "));

		root.findViewById(com.renriza.customads.R.id.customBannerAdSimpleContainerRelativeLayout).performClick();
		assertTrue(started(intent -> Intent.ACTION_VIEW.equals(intent.getAction())
				&& intent.getDataString().startsWith("market://details?id=com.example.tiempo&referrer=")
				&& intent.getDataString().contains("ad_id%3Dbanner-1")));

		// No AppBrain request before the 45 s have passed.
		assertEquals(0, logs("AppBrainBanner", "requestAd"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertEquals(1, logs("AppBrainBanner", "requestAd"));
		assertTrue(((LinearLayout) root.findViewById(R.id.adLayout)).getChildAt(0) instanceof AppBrainBanner);
	}

	// A screen that goes leaves no banner fallback behind, also not the one of the banner that a click loaded again
	@Test
	public void goneScreenCancelsEveryBannerFallback() {
		ActivityController<MainActivity> controller = Phone.launch(Phone.launcherIntent());
		View root = controller.get().getWindow().getDecorView();
		LinearLayout adLayout = (LinearLayout) root.findViewById(R.id.adLayout);
		assertTrue(Phone.waitUntil(() -> "Tiempo Hoy".equals(Phone.textOf(root, com.renriza.customads.R.id.customBannerAdSimpleBlock1TitleTextView))));
		root.findViewById(com.renriza.customads.R.id.customBannerAdSimpleContainerRelativeLayout).performClick();
		// Right after the click the height is 0: the banner is cleared and loaded again.
		assertEquals(0, adLayout.getLayoutParams().height);
		assertTrue(Phone.waitUntil(() -> adLayout.getLayoutParams().height > 0));

		controller.pause().stop().destroy();
		// 90 s covers two 45 s fallbacks, the first banner's and the one loaded again by the
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(0, logs("AppBrainBanner", "requestAd"));
	}

	// The 5th page change loads the simple interstitial in the background, the 10th the transition one
	@Test
	public void pageChangesShowTheInterstitials() {
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		assertTrue(Phone.waitUntil(() -> activity.findViewById(R.id.imagePagerViewContainer) != null));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
		List<String> requests = new CopyOnWriteArrayList<>();
		VolleySingleton.getsInstance().getRequestQueue().addRequestFinishedListener(request -> requests.add(request.getUrl()));
		long appBrainShown = logs("AppBrain", "showInterstitial");

		// the pager reopens on the phrase last shown: not the first one counts as a change
		for (int changes = pager.getCurrentItem() == 0 ? 0 : 1; changes < 10; changes++) {
			// The transition interstitial is not loaded before the 10th change.
			assertEquals(0, logs("InterstitialAd", "loadAd "));
			pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
			// changes + 1 is the count after this change; the 5th must start AdActivity and
			// request the starred app exactly once.
			if (changes + 1 == 5) {
				assertTrue(started(intent -> AdActivity.class.getName().equals(intent.getComponent().getClassName())));
				assertEquals(List.of("https://api.adsystem.example/apps/starred_app"),
						requests.stream().filter(url -> url.contains("starred_app")).toList());
			}
		}
		// Exactly one transition interstitial after 10 changes.
		assertEquals(1, logs("InterstitialAd", "loadAd "));
		assertTrue(Phone.waitUntil(() -> logs("AppBrain", "showInterstitial") == appBrainShown + 1));
	}

	// A start 60 s or more after the last pause shows an interstitial (not the one back from the splash,
	// not under 60 s); back at the task root shows one
	@Test
	public void startAfterAMinuteAwayAndBackAtTheRootShowAnInterstitial() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// 60000 ms is exactly 60 s, the limit, which already counts as a minute away.
		prefs.edit().putLong("last_open_time", System.currentTimeMillis() - 60000).commit();
		ActivityController<MainActivity> controller = Phone.launch(Phone.launcherIntent());
		long shown = logs("AppBrain", "showInterstitial");
		assertEquals(1, shown);

		controller.pause().stop();
		prefs.edit().putLong("last_open_time", System.currentTimeMillis() - 60000).commit();
		controller.start();
		assertEquals(shown + 1, logs("AppBrain", "showInterstitial"));

		// A stop and start with no time away is under 60 s, so nothing more is shown.
		controller.resume().pause().stop().start();
		assertEquals(shown + 1, logs("AppBrain", "showInterstitial"));

		controller.resume();
		// Back at the task root shows an interstitial even without time away.
		controller.get().onBackPressed();
		assertEquals(shown + 2, logs("AppBrain", "showInterstitial"));
	}
}
