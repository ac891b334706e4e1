/*
 * A FragmentExternalMainViewPagerItem for id "999", which the stubs do not know, is added on top
 * of the running external content. The test then waits until the latest AlertDialog is showing the
 * connection error message. Waiting runs the main looper, so the failed request's answer and the
 * commit are both delivered.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.welriren.frasesdelavida.MainActivity;
import com.welriren.frasesdelavida.Phone;
import com.welriren.frasesdelavida.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhrasePageTest {

	@Before
	public void setUp() {
		Phone.prepare();
	}

	// A page whose post can't load (unknown id -> 404 text) shows the connection error dialog
	@Test
	public void pageThatCannotLoadShowsTheConnectionError() {
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		assertTrue(Phone.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) instanceof FragmentExternalMain));
		// add, not replace, leaves the existing content in place; the commit runs later, during
		// waitUntil.
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.containerFrameLayout, FragmentExternalMainViewPagerItem.newInstance("999")).commit();
		String error = activity.getString(R.string.error_internet_connection);
		assertTrue(Phone.waitUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// getMessage returns a CharSequence, so contentEquals compares the text and not the
			// type.
			return dialog != null && dialog.isShowing() && error.contentEquals(shadowOf(dialog).getMessage());
		}));
	}
}
