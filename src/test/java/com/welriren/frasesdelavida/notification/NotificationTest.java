/*
 * Follows notifications both ways. One way fires CustomNotificationBroadcastReceiver as the alarm
 * would and reads the content intent of the posted notification; the other launches MainActivity
 * with the extras such a notification carries. Origin "external" comes with an API phrase id and
 * "local" with a database post id; local ones appear when the stubbed API has no phrases.
 * noApiPhrases gives it none through the stubs.phrases property, which tearDown clears.
 */
package com.welriren.frasesdelavida.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welriren.frasesdelavida.MainActivity;
import com.welriren.frasesdelavida.Phone;
import com.welriren.frasesdelavida.R;
import com.welriren.frasesdelavida.fragment.main.FragmentMain;
import com.welriren.frasesdelavida.fragment.main.external.FragmentExternalMain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Phone.prepare();
	}

	@After
	public void tearDown() {
		System.clearProperty("stubs.phrases");
	}

	/**
	 * Points the stub API at a temp file holding an empty JSON array.
	 */
	private static void noApiPhrases() throws Exception {
		Path empty = Files.createTempFile("phrases", ".json");
		Files.writeString(empty, "[]");
		System.setProperty("stubs.phrases", empty.toString());
	}

	/** Fires the alarm as the system does and returns the intent that its new notification opens. */
	private Intent fireAlarm(String previousItemId) {
		// An explicit intent with no action stands for the alarm; a boot is sent with
		// ACTION_BOOT_COMPLETED instead.
		new CustomNotificationBroadcastReceiver().onReceive(app, new Intent(app, CustomNotificationBroadcastReceiver.class));
		// With a null previous id, equals(null) is false, so any notification is accepted. With a
		// previous id of "3", the wait goes on until the first notification carries a different
		// id.
		assertTrue(Phone.waitUntil(() -> opened() != null && !opened().getStringExtra("notificationItemId").equals(previousItemId)));
		assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
		return opened();
	}

	/**
	 * Returns null while nothing is posted; otherwise, the intent saved in the first
	 * notification's PendingIntent.
	 */
	private Intent opened() {
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		return notifications.size() == 0 ? null : shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	// The alarm notifies an API phrase; after boot the alarm is set again
	@Test
	public void alarmNotifiesAnApiPhraseAndBootSetsTheAlarmAgain() {
		Intent opened = fireAlarm(null);
		assertEquals("external", opened.getStringExtra("notificationOrigin"));
		assertTrue(List.of("101", "102", "103", "104", "105").contains(opened.getStringExtra("notificationItemId")));

		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Firing the receiver only notifies, so no alarm is scheduled yet.
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		new CustomNotificationBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// After boot the default daily alarm is set again.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs());
	}

	// When the API has no phrases, the alarm notifies a local post
	@Test
	public void alarmNotifiesALocalPostWhenTheApiHasNone() throws Exception {
		noApiPhrases();
		Intent opened = fireAlarm(null);
		assertEquals("local", opened.getStringExtra("notificationOrigin"));
		// Local notifications carry ids of the five database posts.
		assertTrue(List.of("1", "2", "3", "4", "5").contains(opened.getStringExtra("notificationItemId")));
		// the next notification opens its own post, not the one before
		assertEquals("local", fireAlarm(opened.getStringExtra("notificationItemId")).getStringExtra("notificationOrigin"));
	}

	// A notification of an API phrase opens the pager on that phrase
	@Test
	public void externalNotificationOpensItsPhrase() {
		// Uses the same extra keys that the notifications put in the intent they open.
		Intent intent = new Intent(app, MainActivity.class).putExtra("notificationOrigin", "external").putExtra("notificationItemId", "103");
		MainActivity activity = Phone.launch(intent).get();

		assertTrue(Phone.waitUntil(() -> "No hay mal que por bien no venga.".equals(Phone.currentPhrase(activity))));
		Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
		// The exact class is compared, so a subclass of FragmentExternalMain would fail here.
		assertEquals(FragmentExternalMain.class, content.getClass());
	}

	// A notification of a local post opens FragmentMain on that post
	@Test
	public void localNotificationOpensItsPost() throws Exception {
		noApiPhrases();
		Intent intent = new Intent(app, MainActivity.class).putExtra("notificationOrigin", "local").putExtra("notificationItemId", "3");
		MainActivity activity = Phone.launch(intent).get();

		assertTrue(Phone.waitUntil(() -> "Nunca es tarde para empezar de nuevo y perseguir lo que sueñas.".equals(Phone.currentPhrase(activity))));
		// instanceof also accepts a subclass of FragmentMain.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) instanceof FragmentMain);
	}
}
