/*
 * Robolectric tests that drive the ad library through its CustomAds entry points from a bare
 * activity and check what a user and the server would see. Each test starts a load, polls with
 * Phone.waitUntil until requests finish, then checks the views, the listener calls recorded by a
 * proxy, and the market intent that was started. setUp records every finished Volley request so
 * sent() and queued() can match a path and the decoded body. Tests that need answers to arrive
 * late stop and restart the shared queue. The helpers that build AdActivity and read market
 * intents each pop the next started intent, so they must be called in the order the activities
 * were started.
 */
package com.renriza.customads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;
import com.renriza.customads.fragments.interstitial.simple.OnInterstitialSimpleEventListener;
import com.renriza.customads.fragments.interstitial.yesornot.OnInterstitialYesOrNotEventListener;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.report.error.ReportError;
import com.welriren.frasesdelavida.Phone;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {
	private Application app;
	/**
	 * The test thread reads this list while the queue's finished listener adds to it, so it is a
	 * synchronized list, and sent() also locks it while streaming because synchronizedList does
	 * not guard iteration.
	 */
	private final List<Request<?>> done = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() {
		Phone.prepare();
		app = RuntimeEnvironment.getApplication();
		CustomAds.init(app);
		// The listener is added per test instance, so done only holds requests that finish after
		// this point.
		VolleySingleton.getsInstance().getRequestQueue().addRequestFinishedListener(done::add);
	}

	// The slider lists the server's categories and apps, an app opens its market page; the gift shows after 10 s and opens the app of the day
	@Test
	public void sliderListsTopAppsAndShowsTheGiftOfTheDay() {
		Activity activity = plainActivity();
		CustomAds.showSlider(activity);
		View gift = activity.findViewById(R.id.customAdsGiftContainerRelativeLayout);
		// The gift is checked as still INVISIBLE only once the app-of-the-day request has
		// finished, so it is not yet shown even with its data at hand.
		assertTrue(Phone.waitUntil(() -> sent("/apps/app_of_the_day")));
		assertEquals(View.INVISIBLE, gift.getVisibility());
		// The main looper's clock is moved ahead by 10 s, which runs the delayed task that reveals
		// the gift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, gift.getVisibility());
		activity.findViewById(R.id.customAdsGiftCircleRelativeLayout).performClick();
		// The referrer part is matched in its URL-encoded form; for example
		// utm_medium=sticker-appoftheday appears with its '=' as %3D.
		assertMarket("com.example.recetas", "utm_medium%3Dsticker-appoftheday");

		// the items may come from the static cache or from the server
		ListView list = activity.findViewById(R.id.customSliderAdSimpleDrawerListView);
		assertTrue(Phone.waitUntil(() -> list.getAdapter() != null));
		// Position 0 is a section header, so the first app is at position 1.
		assertEquals("Juegos", text(list.getAdapter().getView(0, null, list), R.id.customSliderAdSimpleItemSectionTitleTextView));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Puzle de Colores", text(row, R.id.customSliderAdSimpleItemElementTitleTextView));
		// The click passes position 1 and id 1, the same row that was just inflated.
		list.performItemClick(row, 1, 1);
		assertMarket("com.example.puzle", "utm_medium%3Dsidebar-left");
	}

	// loadBanner fills the layout with the banner app and tells the listener
	@Test
	public void bannerShowsTheBannerApp() {
		Activity activity = plainActivity();
		LinearLayout layout = new LinearLayout(activity);
		// The layout is set as the content view so that it is attached when loadBanner fills it.
		activity.setContentView(layout);
		List<String> calls = new ArrayList<>();
		CustomAds.loadBanner(activity, layout, listener(OnBannerSimpleEventListener.class, calls));
		assertTrue(Phone.waitUntil(() -> calls.contains("onBannerSimpleLoaded")));
		assertEquals("Tiempo Hoy", text(layout, R.id.customBannerAdSimpleBlock1TitleTextView));
		// A positive height shows the library resized the holder once the banner loaded.
		assertTrue(layout.getLayoutParams().height > 0);
	}

	// The simple interstitial loads the starred app in the background, then AdActivity shows it (tracked "shown"); install tracks "clicked", opens the market and closes
	@Test
	public void interstitialSimpleShowsTheStarredApp() {
		Activity activity = plainActivity();
		List<String> calls = new ArrayList<>();
		CustomAds.loadInterstitialSimple(activity, true, listener(OnInterstitialSimpleEventListener.class, calls));
		// The interstitial loads in the background and only then starts AdActivity, so the test
		// waits for that start before adActivity() pops it.
		assertTrue(Phone.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		AdActivity ad = adActivity();
		assertEquals("Aventura Espacial", Phone.textOf(ad.getWindow().getDecorView(), R.id.customInterstitialAdSimpleTitleTextView));
		// The show callback is expected to have been recorded by the time AdActivity is set up, so
		// no wait is used here.
		assertTrue(calls.contains("onInterstitialShow"));
		assertTrue(Phone.waitUntil(() -> sent("/ads/track", "ad_id=starred-1", "event=shown")));

		ad.findViewById(R.id.customInterstitialAdSimpleInstallButtonRelativeLayout).performClick();
		assertTrue(calls.contains("onInterstitialSimpleButtonClick"));
		// The ad id travels inside the encoded referrer as ad_id%3Dstarred-1.
		assertMarket("com.example.juego", "ad_id%3Dstarred-1");
		assertTrue(ad.isFinishing());
		assertTrue(Phone.waitUntil(() -> sent("/ads/track", "ad_id=starred-1", "event=clicked")));
	}

	// The list interstitial with action lists the recommendations and its button tells the listener; the plain list has no button
	@Test
	public void listInterstitialsListTheRecommendations() {
		Activity activity = plainActivity();
		List<String> calls = new ArrayList<>();
		CustomAds.loadInterstitialListWithAction(activity, "Comparte la frase", "Compartir", listener(OnInterstitialListWithActionEventListener.class, calls));
		// The list version starts AdActivity right away, and its content is loaded afterwards,
		// hence the wait on the next line.
		AdActivity ad = adActivity();
		assertTrue(Phone.waitUntil(() -> calls.contains("onInterstitialListWithActionPresented")));
		assertEquals("Puzle de Colores", firstApp(ad));
		Button button = ad.findViewById(R.id.customInterstitialAdInterstitialListWithActionActionButton);
		assertEquals("Compartir", button.getText().toString());
		button.performClick();
		assertTrue(calls.contains("onInterstitialListWithActionButtonClick"));
		assertTrue(ad.isFinishing());

		// A null listener must be accepted, and the second AdActivity is again taken from the next
		// started intent.
		CustomAds.loadInterstitialList(activity, null);
		AdActivity list = adActivity();
		assertTrue(Phone.waitUntil(() -> firstApp(list) != null));
		// Without an action the options bar holding the button is GONE rather than merely empty.
		assertEquals(View.GONE, list.findViewById(R.id.customInterstitialAdInterstitialListWithActionOptionsLinearLayout).getVisibility());
	}

	// Yes-or-not reports an error and closes without a connection; with one, yes opens the offerwall list
	@Test
	public void yesOrNotOpensTheOfferwallOnYes() {
		Activity activity = plainActivity();
		List<String> calls = new ArrayList<>();
		OnInterstitialYesOrNotEventListener listener = listener(OnInterstitialYesOrNotEventListener.class, calls);
		var net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// ShadowNetworkInfo leaves getTypeName() null, which ConnectionHelper takes for offline: name the networks
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		// With both networks disconnected, the first load takes the offline path.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		CustomAds.loadInterstitialYesOrNot(activity, listener);
		// In the offline path AdActivity is already finishing right after setup.
		assertTrue(adActivity().isFinishing());
		assertTrue(calls.contains("onInterstitialYesOrNotError"));

		// Only Wi-Fi is switched to connected while mobile stays disconnected, so one connected
		// network is enough for the online path.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		calls.clear();
		CustomAds.loadInterstitialYesOrNot(activity, listener);
		AdActivity ad = adActivity();
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.custom_ads_interstitial_yes_or_not_yes_relative_layout).performClick();
		assertTrue(Phone.waitUntil(() -> calls.contains("onInterstitialYesOrNotListPresented")));
		assertEquals("Ajedrez Clasico", firstApp(ad));
		assertTrue(sent("/apps/offerwall"));
	}

	// The subscribe dialog sends nothing for an empty e-mail and stays; an e-mail goes to /data/email with a toast; answered, it never shows again
	@Test
	public void subscribeSendsOnlyAnEmail() {
		// The stored answer is cleared, so an answer from an earlier test cannot hide the dialog.
		app.getSharedPreferences("subscribeus", Context.MODE_PRIVATE).edit().clear().commit();
		Activity activity = plainActivity();
		CustomAds.loadSubscribe(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText email = dialog.findViewById(R.id.dialog_custom_ads_subscribe_email_edit_text);
		View yes = dialog.findViewById(R.id.dialog_custom_ads_subscribe_yes_button);
		email.setText("");
		yes.performClick();
		// queued() also sees a request still waiting in the queue, so an email request that was
		// never sent cannot pass unnoticed.
		assertFalse(queued("/data/email"));
		assertTrue(dialog.isShowing());

		email.setText("ana@example.com");
		yes.performClick();
		assertFalse(dialog.isShowing());
		String thanks = app.getString(R.string.custom_ads_subscribe_successfully_subscribe);
		assertTrue(Phone.waitUntil(() -> thanks.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(sent("/data/email", "email=ana@example.com"));
		CustomAds.loadSubscribe(activity);
		// A second load shows no new dialog, so the latest dialog is still the answered one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	// The system's INSTALL_REFERRER broadcast registers the referrer with the package
	@Test
	public void installReferrerIsRegistered() {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=prueba"));
		// The body is URL-decoded before matching, so the nested referrer value matches as
		// utm_source=prueba.
		assertTrue(Phone.waitUntil(() -> sent("/referrer/register", "referrer=utm_source=prueba", "package=" + app.getPackageName())));
	}

	// ReportError sends only while the server's "errorReporting" (stored by the ad requests) allows it
	@Test
	public void reportErrorIsSentOnlyWhileAllowed() {
		ConfigurationSingleton config = ConfigurationSingleton.getInstance();
		config.setErrorReportingStatus(false);
		// The third argument is an empty detail, which appears as "()" in the sent message.
		new ReportError(new CustomAdsError(getClass(), "bloqueado", "")).send();
		assertFalse(queued("/ads/report_error"));

		config.setErrorReportingStatus(true);
		new ReportError(new CustomAdsError(getClass(), "enviado", "")).send();
		// The decoded message has the form class name, "::()::", then the text, for example
		// com.renriza.customads.CustomAdsTest::()::enviado.
		assertTrue(Phone.waitUntil(() -> sent("/ads/report_error", "message=" + getClass().getName() + "::()::enviado")));
	}

	// AdActivity brought back by the system (a new process: no static fragment, the saved state) shows each interstitial once again, with its texts and referrer
	@Test
	public void recreatedAdActivityShowsItsInterstitialAgain() {
		Activity activity = plainActivity();
		// The yes-or-not part needs a connection, or it would finish at once as in the offline
		// case.
		online();
		CustomAds.loadInterstitialListWithAction(activity, "Comparte la frase", "Compartir", null);
		AdActivity list = recreated();
		assertEquals("Compartir", ((Button) list.findViewById(R.id.customInterstitialAdInterstitialListWithActionActionButton)).getText().toString());
		clickFirstApp(list);
		// The list shown after recreation still carries its own referrer medium,
		// interstitial-list.
		assertMarket("com.example.puzle", "utm_medium%3Dinterstitial-list");

		CustomAds.loadInterstitialYesOrNot(activity, null);
		AdActivity yesOrNot = recreated();
		yesOrNot.findViewById(R.id.custom_ads_interstitial_yes_or_not_yes_relative_layout).performClick();
		clickFirstApp(yesOrNot);
		// After recreation, the yes button still opens the offerwall list, and its first app uses
		// the interstitial-yesornot medium.
		assertMarket("com.example.ajedrez", "utm_medium%3Dinterstitial-yesornot");

		CustomAds.loadInterstitialSimple(activity, false, null);
		AdActivity simple = recreated();
		assertTrue(Phone.waitUntil(() -> "Aventura Espacial".equals(Phone.textOf(simple.getWindow().getDecorView(), R.id.customInterstitialAdSimpleTitleTextView))));
	}

	// AdActivity handles a rotation itself: an interstitial still loading keeps loading, a shown one is drawn again without being shown (and tracked) twice
	@Test
	public void rotationRedrawsTheInterstitialsWithoutShowingThemTwice() {
		Activity activity = plainActivity();
		List<String> calls = new ArrayList<>();
		RequestQueue queue = VolleySingleton.getsInstance().getRequestQueue();
		queue.stop(); // the answers wait until after the rotation
		CustomAds.loadInterstitialSimple(activity, false, listener(OnInterstitialSimpleEventListener.class, calls));
		ActivityController<AdActivity> simple = adController();
		// The first rotation happens while the request is still held in the stopped queue.
		rotate(simple);
		// A rotation during loading must not close the interstitial.
		assertFalse(simple.get().isFinishing());
		queue.start();
		assertTrue(Phone.waitUntil(() -> calls.contains("onInterstitialShow")));
		// The second rotation comes after the interstitial was shown and tracked.
		rotate(simple);
		assertEquals("Aventura Espacial", Phone.textOf(simple.get().getWindow().getDecorView(), R.id.customInterstitialAdSimpleTitleTextView));
		// The exact list shows onInterstitialShow was called once, with no second show after the
		// redraw.
		assertEquals(List.of("onInterstitialShow"), calls);

		queue.stop();
		CustomAds.loadInterstitialListWithAction(activity, "Comparte la frase", "Compartir", null);
		ActivityController<AdActivity> list = adController();
		// The list version is rotated before its answers arrive and must still fill in once the
		// queue restarts.
		rotate(list);
		queue.start();
		assertTrue(Phone.waitUntil(() -> firstApp(list.get()) != null));
	}

	// An answer that comes after the user closed the interstitial goes to no screen and no listener
	@Test
	public void answersAfterTheInterstitialClosedAreDropped() throws Exception {
		Activity activity = plainActivity();
		List<String> calls = new ArrayList<>();
		RequestQueue queue = VolleySingleton.getsInstance().getRequestQueue();
		queue.stop();
		CustomAds.loadInterstitialListWithAction(activity, "Comparte la frase", "Compartir", listener(OnInterstitialListWithActionEventListener.class, calls));
		// The interstitial is closed and destroyed while its request is still held in the stopped
		// queue.
		close(adController(), R.id.customInterstitialAdInterstitialListWithActionCloseImageView);
		queue.start();
		// The request still completes after the close, and only its delivery to the screen and
		// listener is expected to be dropped.
		assertTrue(Phone.waitUntil(() -> sent("/apps/recommendations")));
		assertFalse(calls.contains("onInterstitialListWithActionPresented"));

		File noAds = File.createTempFile("ads", ".json");
		noAds.deleteOnExit();
		Files.writeString(noAds.toPath(), "{}");
		// The stubs.ads property points at a temporary file holding an empty JSON object, and
		// finally clears it again so later tests in the same JVM do not see it.
		System.setProperty("stubs.ads", noAds.getPath());
		try {
			queue.stop();
			CustomAds.loadInterstitialSimple(activity, false, listener(OnInterstitialSimpleEventListener.class, calls));
			close(adController(), R.id.customInterstitialAdSimpleCloseImageView);
			queue.start();
			assertTrue(Phone.waitUntil(() -> sent("/apps/starred_app")));
			// The same calls list is reused, so this also proves no error callback arrived for the
			// closed simple interstitial.
			assertFalse(calls.contains("onInterstitialSimpleError"));
		} finally {
			System.clearProperty("stubs.ads");
		}
	}

	private Activity plainActivity() {
		// A fully set-up Activity whose content is an empty FrameLayout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		return activity;
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		// The detailed state and the state are both derived from connected, the subtype is 0, and
		// the network is marked available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// mTypeName is set by reflection because the shadow leaves the type name unset.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	private AdActivity adActivity() {
		return adController().get();
	}

	/**
	 * Pops the next started intent, checks that it targets AdActivity, and builds and sets up
	 * AdActivity with that intent so its extras reach it; with no intent pending, this throws a
	 * NullPointerException.
	 */
	private ActivityController<AdActivity> adController() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AdActivity.class, intent).setup();
	}

	// AdActivity as the system brings it back in a new process: its saved state, no static fragment
	private AdActivity recreated() {
		ActivityController<AdActivity> ad = adController();
		// The static fragment is cleared before recreate, so the recreated activity must rebuild
		// from its saved state alone.
		AdActivity.setFragment(null);
		ad.recreate();
		// Exactly one child shows the interstitial was put back once, not stacked on a restored
		// copy.
		assertEquals(1, ((ViewGroup) ad.get().findViewById(R.id.customAdsAdActivityFragmentContainer)).getChildCount());
		return ad.get();
	}

	private static void rotate(ActivityController<AdActivity> ad) {
		// The qualifier is flipped to the orientation the activity is not in, so each call is a
		// real change.
		boolean portrait = ad.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
		ad.configurationChange();
	}

	// The user closes the interstitial: the activity finishes and its fragment goes
	private static void close(ActivityController<AdActivity> ad, int closeId) {
		ad.get().findViewById(closeId).performClick();
		assertTrue(ad.get().isFinishing());
		// The lifecycle is driven to destroyed so the fragment is gone before the held answers are
		// released.
		ad.pause().stop().destroy();
	}

	private void online() {
		var net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Mobile is disconnected and Wi-Fi is connected, which is the same setup the yes-or-not
		// test uses for the online path.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
	}

	private static void clickFirstApp(Activity ad) {
		// The test waits until the list has an adapter, then clicks row 0 with id 0.
		assertTrue(Phone.waitUntil(() -> firstApp(ad) != null));
		ListView list = ad.findViewById(R.id.customInterstitialAdInterstitialListWithActionDownloadItemsListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	private void assertMarket(String pkg, String referrerPart) {
		// The URI is also the assertion message, so a failure shows the full market URI that was
		// started.
		String uri = shadowOf(app).getNextStartedActivity().getDataString();
		assertTrue(uri, uri.startsWith("market://details?id=" + pkg + "&referrer=") && uri.contains(referrerPart));
	}

	private static String firstApp(Activity ad) {
		ListView list = ad.findViewById(R.id.customInterstitialAdInterstitialListWithActionDownloadItemsListView);
		// Returns null while the list is not inflated or has no adapter, so callers can poll it.
		return list == null || list.getAdapter() == null ? null : ((AppObject) list.getAdapter().getItem(0)).getTitle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// A finished request to that path whose decoded form holds every part.
	private boolean sent(String path, String... parts) {
		synchronized (done) {
			// For example, sent("/ads/track", "ad_id=starred-1", "event=shown") needs a URL ending
			// in /ads/track whose decoded body holds both parts; with no parts allMatch is true,
			// so the path alone decides.
			return done.stream().anyMatch(r -> r.getUrl().endsWith(path) && List.of(parts).stream().allMatch(body(r)::contains));
		}
	}

	// Whether the queue got a request to that path (pending or finished); add() is synchronous.
	private boolean queued(String path) {
		List<String> pending = new ArrayList<>();
		// cancelAll is used only to visit the queue's current requests: the filter records a match
		// and then yields false, so nothing is cancelled.
		VolleySingleton.getsInstance().getRequestQueue().cancelAll(r -> r.getUrl().endsWith(path) && pending.add(path) && false);
		return !pending.isEmpty() || sent(path);
	}

	private static String body(Request<?> r) {
		try {
			byte[] body = r.getBody();
			// A bodiless request such as a GET decodes to "", so only path-only checks can match
			// it.
			return body == null ? "" : URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure from getBody fails the test instead of counting as no match.
			throw new AssertionError(e);
		}
	}

	// A listener that records the names of the calls it gets.
	private static <T> T listener(Class<T> type, List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				// The Object methods are answered here and not recorded: equals compares identity,
				// hashCode is 0, and toString gives the interface name.
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
			}
			// Every listener callback records its name, and returning null suits the void
			// callbacks.
			calls.add(method.getName());
			return null;
		}));
	}
}
