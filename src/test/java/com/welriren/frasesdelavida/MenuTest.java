/*
 * Drives three option-menu paths (Share, the "important" item and Preferences) from a launched
 * MainActivity whose content has reached FragmentExternalMain. Items are looked up by group id.
 * Robolectric records activity starts rather than performing them, so a selection that opens
 * AdActivity is followed by taking the started intent off the application's shadow and building
 * that activity by hand. Intents sent out afterwards are read from the same queue, skipping any
 * whose action does not match.
 */
package com.welriren.frasesdelavida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.renriza.customads.ads.AdActivity;
import com.welriren.frasesdelavida.fragment.main.external.FragmentExternalMain;
import com.welriren.frasesdelavida.fragment.main.external.SimplePhraseObjectListCached;
import com.welriren.frasesdelavida.fragment.preferences.FragmentPreferences;
import com.welriren.frasesdelavida.notification.CustomNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * A fresh MainActivity for each test, built in setUp.
	 */
	private MainActivity activity;
	/**
	 * Built once in setUp, so its items reflect the activity's state at that point.
	 */
	private Menu menu;

	@Before
	public void setUp() throws Exception {
		Phone.prepare();
		activity = Phone.launch(Phone.launcherIntent()).get();
		// Waiting for the external content first means the menu and the pager are built on the API
		// phrases rather than on an earlier fragment.
		assertTrue(Phone.waitUntil(() -> content() instanceof FragmentExternalMain));
		menu = Phone.optionsMenu(activity);
	}

	/**
	 * The fragment now in the content container; in these tests it is FragmentExternalMain or
	 * FragmentPreferences.
	 */
	private Object content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
	}

	/** The next started activity matching the action (others skipped), or null. */
	private static Intent started(String action) {
		Intent intent;
		// Each call consumes intents from the queue, so an intent skipped here is lost to any
		// later call. For example, a view intent drained while looking for the chooser will not be
		// returned by a later started(ACTION_VIEW).
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !action.equals(intent.getAction()));
		return intent;
	}

	/**
	 * Returns the first item in the menu with that group id, or null if none has it. The tests use
	 * groups 10, 11 and 12.
	 */
	private MenuItem item(int group) {
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	/** Selects the item, checks it starts AdActivity and builds that. */
	private AdActivity openAd(int group) {
		// Clearing first makes the next started activity the one this selection caused, not one
		// left over from the launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Phone.select(activity, item(group));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the ad's views exist before the caller looks
		// them up.
		return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
	}

	// Share -> the list-with-action interstitial, whose button shares the current phrase's shareUrl
	@Test
	public void shareSharesTheCurrentPhrase() {
		((ViewPager) activity.findViewById(R.id.imagePagerViewContainer)).setCurrentItem(0);
		// Page 0 is selected first, and the test waits until the cache holds phrase 101, so the
		// shared text can be taken from it.
		assertTrue(Phone.waitUntil(() -> new SimplePhraseObjectListCached().phraseObjectExists("101")));
		AdActivity ad = openAd(11);
		ListView list = (ListView) ad.findViewById(com.renriza.customads.R.id.customInterstitialAdInterstitialListWithActionDownloadItemsListView);
		// The interstitial's list fills asynchronously; the action button is pressed only once the
		// list has rows.
		assertTrue(Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		ad.findViewById(com.renriza.customads.R.id.customInterstitialAdInterstitialListWithActionActionButton).performClick();

		// A chooser carries the real ACTION_SEND intent in its EXTRA_INTENT extra, which is read
		// back here.
		Intent chooser = started(Intent.ACTION_CHOOSER);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://api.quotes-host.example/share/101", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ad.isFinishing());
	}

	// "important" -> the simple interstitial of starred_app; install opens the market with the referrer; close finishes
	@Test
	public void importantShowsTheStarredAppInstallAndClose() {
		// The same flow runs twice, once per button, each time with a fresh AdActivity from
		// openAd.
		for (int button : new int[] {com.renriza.customads.R.id.customInterstitialAdSimpleInstallButtonRelativeLayout,
				com.renriza.customads.R.id.customInterstitialAdSimpleCloseImageView}) {
			AdActivity ad = openAd(12);
			assertTrue(Phone.waitUntil(() -> "Aventura Espacial".equals(
					Phone.textOf(ad.getWindow().getDecorView(), com.renriza.customads.R.id.customInterstitialAdSimpleTitleTextView))));
			ad.findViewById(button).performClick();
			assertTrue(ad.isFinishing());
			Intent market = started(Intent.ACTION_VIEW);
			// Close must start no view intent, so started drains the queue and returns null.
			if (button == com.renriza.customads.R.id.customInterstitialAdSimpleCloseImageView) {
				assertNull(market);
			} else {
				assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.example.juego&referrer="));
				// The ad id sits inside the URL-encoded referrer parameter, so its "=" appears as
				// %3D.
				assertTrue(market.getDataString().contains("ad_id%3Dstarred-1"));
			}
		}
	}

	// Preferences -> weekly saved with a weekly alarm, a toast and back to the content; none cancels the alarm
	@Test
	public void preferencesSaveTheFrequencyAndTheAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (int radio : new int[] {R.id.radioNotificationWeekly, R.id.radioNotificationNone}) {
			// Preferences is the first item in the submenu of group 10.
			Phone.select(activity, item(10).getSubMenu().getItem(0));
			assertTrue(Phone.waitUntil(() -> content() instanceof FragmentPreferences));
			activity.findViewById(radio).performClick();
			activity.findViewById(R.id.saveButton).performClick();
			// Idling runs the posted work (the toast and the switch back to the main content)
			// before the asserts.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(activity.getString(R.string.preferences_successfully_saved), ShadowToast.getTextOfLatestToast());
			assertTrue(content() instanceof FragmentExternalMain);
			// Only the weekly pass checks the stored frequency and the alarm; the "none" result is
			// checked after the loop.
			if (radio == R.id.radioNotificationWeekly) {
				assertEquals(CustomNotificationManager.WEEKLY, new CustomNotificationManager(activity).getCurrentNotificationFrecuency());
				assertEquals(1, alarms.getScheduledAlarms().size());
				assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
			}
		}
		// The last pass saved "none", so the stored frequency is NONE and the weekly alarm from
		// the first pass is gone.
		assertEquals(CustomNotificationManager.NONE, new CustomNotificationManager(activity).getCurrentNotificationFrecuency());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
