/*
 * RatingHelper tracks launches and decides through mustShowDialog whether RatingDialog appears.
 * One test launches MainActivity twice to reach the prompt and follows "Rate" to the market. The
 * other drives the dialog on a bare Activity to check what "Not now" and "Never" do to
 * mustShowDialog. Each click idles the main looper so the button's posted work runs before the
 * asserts.
 */
package com.welriren.frasesdelavida.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.welriren.frasesdelavida.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	@Before
	public void setUp() {
		Phone.prepare();
	}

	/**
	 * ShadowDialog keeps every dialog shown so far, so this keeps only a RatingDialog that is
	 * still showing, or returns null.
	 */
	private static RatingDialog shownRatingDialog() {
		return (RatingDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RatingDialog && d.isShowing()).findFirst().orElse(null);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work that the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean mustShow() {
		return new RatingHelper(RuntimeEnvironment.getApplication()).mustShowDialog();
	}

	// No prompt at the first launch, the prompt at the second; "Rate" opens the market and stops asking
	@Test
	public void promptFromTheSecondLaunchUntilRated() {
		// On the first launch the controller is dropped; all that matters is that no prompt
		// appears.
		Phone.launch(Phone.launcherIntent());
		assertNull(shownRatingDialog());
		Phone.launch(Phone.launcherIntent());
		RatingDialog dialog = shownRatingDialog();
		assertNotNull(dialog);

		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent market;
		// Drains the started activities until it finds a view intent, skipping any others.
		do {
			market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (market != null && !Intent.ACTION_VIEW.equals(market.getAction()));
		// The market link names the app's own package.
		assertEquals("market://details?id=com.welriren.frasesdelavida", market.getDataString());
		assertFalse(mustShow());
	}

	// "Not now" keeps asking, "Never" stops asking for good
	@Test
	public void notNowKeepsAskingNeverStops() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new RatingHelper(activity); // the first launch
		RatingDialog dialog = new RatingDialog(activity);
		dialog.show();
		assertTrue(dialog.isShowing());
		// Per the test's comment, the neutral button is "Not now", after which the prompt is still
		// due.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(mustShow());

		dialog.show();
		// The negative button is "Never", after which mustShowDialog is false.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(mustShow());
		RatingDialog again = new RatingDialog(activity);
		again.show();
		// A new dialog is not showing after show(), so the stored "Never" keeps it from appearing.
		assertFalse(again.isShowing());
	}
}
