/*
 * Robolectric test of the list interstitial's row adapter when a row view is reused for another
 * app. It first puts one app's logo in the Volley ImageLoader cache. It then builds a row for an
 * app whose logo is not cached and reuses that row for the cached app. After the slow logo request
 * has finished and its delayed delivery has run, the row must still show only the second app's
 * description and logo.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renriza.customads.CustomAds;
import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.objects.AppObject;
import com.welriren.frasesdelavida.Phone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CAInterstitialListWithActionListViewAdapterTest {

	// A recycled row shows only its own app: no description when it has none, and not the late logo of the row's former app
	@Test
	public void recycledRowShowsOnlyItsOwnApp() {
		Phone.prepare();
		CustomAds.init(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppObject late = app("Tarde", "https://api.adsystem.example/images/late.png", "Su logo llega tarde.");
		AppObject cached = app("Pronto", "https://api.adsystem.example/images/cached.png", null);
		ImageLoader images = VolleySingleton.getsInstance().getImageLoader();
		List<String> finished = new CopyOnWriteArrayList<>();
		VolleySingleton.getsInstance().getRequestQueue().addRequestFinishedListener(request -> finished.add(request.getUrl()));
		// The second app's logo is fetched ahead of time, so its row can take the bitmap from the
		// cache at once.
		images.get(cached.getlogoImageUrl(), ImageLoader.getImageListener(new ImageView(activity), 0, 0));
		assertTrue(Phone.waitUntil(() -> images.isCached(cached.getlogoImageUrl(), 0, 0)));

		CAInterstitialListWithActionListViewAdapter adapter = new CAInterstitialListWithActionListViewAdapter(activity, new ArrayList<>(List.of(late, cached)));
		ListView parent = new ListView(activity);
		// The row built for Tarde starts its uncached logo request; the same view is then passed
		// back as convertView for Pronto.
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		// Pronto has no description, so the reused row must show empty text rather than Tarde's.
		assertEquals("", ((TextView) row.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemDescriptionTextView)).getText().toString());
		// The cached logo is captured right after binding, before Tarde's request can answer.
		Bitmap own = logo(row);

		assertTrue(Phone.waitUntil(() -> finished.contains(late.getlogoImageUrl())));
		// Advancing 200 ms covers that delivery delay twice over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the loader hands its answers on 100 ms late
		// The row still holds the exact bitmap it showed before Tarde's late answer arrived.
		assertSame(own, logo(row));
	}

	private static AppObject app(String title, String logoUrl, String description) {
		// The package name and page URL come from the lowercased title; for example, Tarde gives
		// com.example.tarde.
		AppObject app = new AppObject(title, "com.example." + title.toLowerCase(), "http://www.example.com/apps/" + title.toLowerCase(), logoUrl);
		app.setDescription(description);
		return app;
	}

	private static Bitmap logo(View row) {
		ImageView logo = (ImageView) row.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemLogoImageView);
		// The cast expects the logo to be a BitmapDrawable already, so it fails if no bitmap has
		// been set.
		return ((BitmapDrawable) logo.getDrawable()).getBitmap();
	}
}
