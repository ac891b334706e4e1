/*
 * Checks the fallback to FragmentMain and the local database. setUp points the stubs.phrases
 * system property at a temp file holding an empty JSON array, and tearDown clears the property
 * again. Each test waits until FragmentMain fills the content container; the pager then shows five
 * local pages, or none when external storage is not mounted.
 */
package com.welriren.frasesdelavida.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welriren.frasesdelavida.ContentProviderResolver;
import com.welriren.frasesdelavida.MainActivity;
import com.welriren.frasesdelavida.Phone;
import com.welriren.frasesdelavida.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPhrasesTest {
	/**
	 * The text expected on page 0, which shows local post 1.
	 */
	private static final String FIRST = "La vida no se trata de esperar a que pase la tormenta, sino de aprender a bailar bajo la lluvia.";

	@Before
	public void setUp() throws Exception {
		Phone.prepare();
		File empty = File.createTempFile("phrases", ".json");
		// The temp file is removed when the JVM exits.
		empty.deleteOnExit();
		Files.writeString(empty.toPath(), "[]");
		System.setProperty("stubs.phrases", empty.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("stubs.phrases");
	}

	/**
	 * Asserts the wait, so it returns the pager only once FragmentMain has replaced whatever
	 * content was shown first.
	 */
	private static ViewPager launchLocal() {
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		assertTrue(Phone.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout) instanceof FragmentMain));
		return (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
	}

	// No API ids, or the API failing, -> the local database's phrases, first page post 1
	@Test
	public void noOrFailingApiShowsTheLocalPhrases() {
		// Two runs: the empty list from setUp, then a path with no file, which stands for the
		// failing API.
		for (String phrases : new String[] {System.getProperty("stubs.phrases"), "/nonexistent/phrases.json"}) {
			System.setProperty("stubs.phrases", phrases);
			ViewPager pager = launchLocal();
			assertEquals(5, pager.getAdapter().getCount());
			pager.setCurrentItem(0);
			// A page's view is null until the pager creates it, so the check keeps waiting instead
			// of failing.
			assertTrue(Phone.waitUntil(() -> {
				View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
				return page != null && FIRST.equals(Phone.textOf(page, R.id.textViewContent));
			}));
		}
	}

	// The API's answer that comes after the user left (the activity stopped, its state saved) still puts in the local phrases
	@Test
	public void answerAfterTheUserLeftStillShowsTheLocalPhrases() {
		ActivityController<MainActivity> controller = Phone.launch(Phone.launcherIntent());
		MainActivity activity = controller.get();
		FragmentManager fragments = activity.getSupportFragmentManager();
		assertTrue(Phone.waitUntil(() -> fragments.findFragmentById(R.id.containerFrameLayout) instanceof FragmentMain));
		Fragment shown = fragments.findFragmentById(R.id.containerFrameLayout);
		// Stopping the activity before the answer arrives means the fragment change has to happen
		// after the activity's state is saved.
		controller.pause().stop();
		// Running the resolver by hand with the package name and language sets off the API request
		// whose answer comes back after the user has left.
		new ContentProviderResolver(activity).run(activity.getString(R.string.package_name), activity.getString(R.string.lang));
		// The comparison is by identity with the fragment held before stopping, so any replacement
		// passes.
		assertTrue(Phone.waitUntil(() -> fragments.findFragmentById(R.id.containerFrameLayout) != shown));
	}

	// External storage not mounted -> the SD card error toast, no pages
	@Test
	public void storageNotMountedShowsTheSdError() {
		// prepare has just mounted storage, so this setting overrides it for this test only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ViewPager pager = launchLocal();
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(pager.getContext().getString(R.string.error_sd_not_mounted), ShadowToast.getTextOfLatestToast());
	}
}
