package com.welriren.frasesdelavida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.renriza.customads.VolleySingleton;
import com.welriren.frasesdelavida.stubs.StubServers;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Plays the phone's part for the tests and the start: the servers, the storage, the launcher. */
public final class Phone {
	private Phone() {
	}

	/**
	 * Call at the start of every test, before launching anything.
	 */
	public static void prepare() {
		StubServers.start();
		// Mounted storage lets the app take its local path; a test that needs it removed sets that
		// after this call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric drops the main looper's pending messages between tests, and the ad library's shared
		// Volley queue and ImageLoader would wait for them for good: each test gets a new one. The old one's
		// answers still on the way are cancelled, or they would reach the last test's screens in this one.
		VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "sInstance");
		if (volley != null) {
			volley.getRequestQueue().cancelAll(request -> true);
			volley.getRequestQueue().stop();
			ReflectionHelpers.setStaticField(VolleySingleton.class, "sInstance", null);
		}
	}

	public static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so the activity returned is
	 * already on screen.
	 */
	public static ActivityController<MainActivity> launch(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The options menu as the window builds it; ABS hands its items on with their groups. */
	public static Menu optionsMenu(Activity activity) {
		// A fresh menu on each call, filled by the activity's own create and prepare callbacks.
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	public static void select(Activity activity, MenuItem item) {
		// Dispatched through the activity's options-panel callback, as a tap on the menu would be.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	/**
	 * Runs the main looper until the condition holds; network answers arrive on it. Its clock goes no faster
	 * than the real one, so a slow machine's wait does not let the ads' 45 s fallbacks fall due.
	 */
	public static boolean waitUntil(BooleanSupplier condition) {
		// 20 s of wall time. It returns false rather than failing, so callers must assert the
		// result.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			// Advances the looper 10 ms, then sleeps 10 ms of real time, so looper time never
			// outruns the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			LockSupport.parkNanos(Duration.ofMillis(10).toNanos());
		}
		return true;
	}

	/** The phrase on the pager's current page, or null. */
	public static String currentPhrase(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
		if (pager == null || pager.getAdapter() == null) {
			return null;
		}
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		// A page not yet laid out has no view and gives null.
		return page == null ? null : ((TextView) page.findViewById(R.id.textViewContent)).getText().toString();
	}

	/** The text of the visible view with that id, or null. */
	public static String textOf(View root, int id) {
		View view = root.findViewById(id);
		// Hidden or non-text views give null, so waiting on non-null text also waits for
		// visibility.
		return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
	}
}
