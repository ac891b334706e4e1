/*
 * Tests the notification rules without launching an activity. The two items managers (one built
 * from API ids, one from local Posts) must go through every item before repeating, and must
 * rebuild their stored list when the ids change size. CustomNotificationManager must schedule the
 * alarm at 9:00:15 daily or weekly, or cancel it.
 */
package com.welriren.frasesdelavida.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.welriren.frasesdelavida.database.Post;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Built anew for every notification, as the receiver does, so the stored list is what counts. */
	private static void assertNoRepeatUntilAllNotified(Function<List<String>, String> notify) {
		// Two rounds of three picks. Each round must yield all three distinct ids, which holds
		// only if picks never repeat within a round and the list starts again after the third
		// pick.
		List<String> ids = List.of("1", "2", "3");
		for (int round = 0; round < 2; round++) {
			Set<String> notified = new HashSet<>();
			for (int i = 0; i < ids.size(); i++) {
				notified.add(notify.apply(ids));
			}
			assertEquals(new HashSet<>(ids), notified);
		}
		// One extra pick leaves the stored list partly used (one of three), so the switch to the
		// two-id list must rebuild it rather than carry on.
		notify.apply(ids);
		List<String> other = List.of("7", "8");
		// Two picks from the new list must be exactly 7 and 8; a leftover id from 1 to 3 would
		// fail the check.
		assertEquals(new HashSet<>(other), new HashSet<>(List.of(notify.apply(other), notify.apply(other))));
	}

	// The API and local managers notify each phrase once before repeating, then start again;
	// ids of another size rebuild the stored list
	@Test
	public void itemsManagersNeverRepeatUntilAllNotified() {
		// The picked item's getTitle is compared with the ids, so this expects it to yield the id
		// the manager was given.
		assertNoRepeatUntilAllNotified(ids -> new NotificationExternalItemsManager(context, new ArrayList<>(ids)).getRandomItem().getTitle());
		assertNoRepeatUntilAllNotified(ids -> {
			ArrayList<Post> posts = new ArrayList<>();
			// The Posts take their ids from the strings, and the test expects getTitle of the
			// picked item to equal that id string.
			ids.forEach(id -> posts.add(new Post(Integer.parseInt(id), "t" + id, "c" + id)));
			return new NotificationLocalItemsManager(context, posts).getRandomItem().getTitle();
		});
	}

	/**
	 * Asserts exactly one alarm with the given interval, set in local time to 9:00:15, and returns
	 * its Calendar so the caller can check the weekday.
	 */
	private static Calendar assertAlarmAt915(ShadowAlarmManager alarms, long before, long interval) {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(interval, alarm.getIntervalMs());
		// The next trigger is no earlier than the call and less than one interval ahead. For
		// example, a daily alarm set at 10:00 must fall at 9:00:15 the next day.
		assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() < System.currentTimeMillis() + interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(List.of(9, 0, 15), List.of(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
		return at;
	}

	// Daily = the next 9:00:15, every day; weekly = the next Sunday 9:00:15, every 7 days; none cancels
	@Test
	public void frequencySetsTheAlarmOrCancelsIt() {
		CustomNotificationManager manager = new CustomNotificationManager(context);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

		long before = System.currentTimeMillis();
		manager.setNotificationDailyFrecuency();
		assertAlarmAt915(alarms, before, AlarmManager.INTERVAL_DAY);

		before = System.currentTimeMillis();
		// The size-one check inside assertAlarmAt915 shows that the weekly alarm replaced the
		// daily one rather than being added beside it.
		manager.setNotificationWeeklyFrecuency();
		assertEquals(Calendar.SUNDAY, assertAlarmAt915(alarms, before, 7 * AlarmManager.INTERVAL_DAY).get(Calendar.DAY_OF_WEEK));

		manager.setNotificationNoneFrecuency();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
