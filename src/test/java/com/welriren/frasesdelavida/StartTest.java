/*
 * Checks a single launch from end to end: the pager shows the first API phrase on five pages, and
 * phrase 101 is cached. It also checks that an interstitial was logged, the action bar has its
 * custom view, the options menu has three items, the slider lists six rows and a daily alarm is
 * set. Phone.prepare in setUp starts the stub servers and resets the shared Volley queue, so the
 * answers come from those stubs.
 */
package com.welriren.frasesdelavida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.welriren.frasesdelavida.fragment.main.external.FragmentExternalMain;
import com.welriren.frasesdelavida.fragment.main.external.SimplePhraseObjectListCached;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Phone.prepare();
	}

	// The start, then the phrases of the API, each page loaded once and cached
	@Test
	public void startShowsTheAdsTheMenuTheAlarmAndTheApiPhrases() {
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		View root = activity.getWindow().getDecorView();

		// Waiting on the exact phrase also ensures that the current page's fragment has its view.
		assertTrue(Phone.waitUntil(() -> "Poco a poco se anda lejos.".equals(Phone.currentPhrase(activity))));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) instanceof FragmentExternalMain);
		assertEquals(5, ((ViewPager) root.findViewById(R.id.imagePagerViewContainer)).getAdapter().getCount());
		assertTrue(new SimplePhraseObjectListCached().phraseObjectExists("101"));

		// The interstitial shows up only as a log line under its tag, so this matches the message
		// exactly.
		assertTrue(ShadowLog.getLogsForTag("AppBrain").stream().anyMatch(log -> log.msg.equals("showInterstitial")));
		assertNotNull(activity.getSupportActionBar().getCustomView());
		Menu menu = Phone.optionsMenu(activity);
		assertEquals(3, menu.size());

		ListView slider = (ListView) root.findViewById(com.renriza.customads.R.id.customSliderAdSimpleDrawerListView);
		// The slider's adapter is set only after its network answer arrives; its count includes
		// every row, category headings and apps alike.
		assertTrue(Phone.waitUntil(() -> slider.getAdapter() != null));
		assertEquals(6, slider.getAdapter().getCount());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// No frequency has been chosen at this point, so the daily interval is what the first
		// start schedules.
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
	}
}
