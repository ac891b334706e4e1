/*
 * Robolectric tests for two pieces of the recommendations code: parsing the recommendations JSON
 * into groups of items, and the main list adapter turning section and recommendation items into
 * rows. The first test feeds a two-group array to Recommendations and then checks that malformed
 * input throws GsonParseException. The second starts an Activity so the adapter has a context to
 * inflate its rows, then reads each row's title TextView by id.
 */
package com.welriren.frasesdelavida.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriren.frasesdelavida.R;
import com.welriren.frasesdelavida.exceptions.GsonParseException;
import com.welriren.frasesdelavida.main.MainActivityListViewAdapter;
import com.welriren.frasesdelavida.main.MainActivityListViewItem;
import com.welriren.frasesdelavida.main.MainActivityListViewItemRecommendation;
import com.welriren.frasesdelavida.main.MainActivityListViewItemSection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes the adapter test needs on the JVM: Activity, ListView
 * and TextView.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoversTest {

	// Recommendations parses the groups with their items; bad or empty JSON throws GsonParseException
	@Test
	public void recommendationsParseGroupsAndRejectBadJson() throws Exception {
		// The second group has an empty items array, so the parse must give it an empty list
		// rather than fail.
		String json = """
				[{"title": "Juegos", "items": [{"title": "Puzle de Colores", "marketUrl": "com.example.puzle",
				"directUrl": "http://www.example.com/apps/puzle", "imageUrl": "http://api.adsystem.example/images/puzle.png"}]},
				{"title": "Herramientas", "items": []}]""";
		List<RecommendationGroup> groups = new Recommendations(json).getRecommendationGroupList();
		assertEquals(2, groups.size());
		assertEquals("Juegos", groups.get(0).getTitle());
		Recommendation item = groups.get(0).getItems().get(0);
		assertEquals("Puzle de Colores", item.getTitle());
		assertEquals("com.example.puzle", item.getMarketUrl());
		assertEquals("http://www.example.com/apps/puzle", item.getDirectUrl());
		assertEquals("http://api.adsystem.example/images/puzle.png", item.getImageUrl());
		assertEquals(0, groups.get(1).getItems().size());

		// A single JSON object where an array of groups is expected must be rejected, and so must
		// an empty string; each lambda wraps both the constructor and the getter, so either of
		// them may throw.
		assertThrows(GsonParseException.class, () -> new Recommendations("{\"title\": \"Juegos\"}").getRecommendationGroupList());
		assertThrows(GsonParseException.class, () -> new Recommendations("").getRecommendationGroupList());
	}

	// MainActivityListViewAdapter renders a section row and a recommendation row
	@Test
	public void listAdapterRendersSectionAndRecommendationRows() {
		// setup() runs the activity through its lifecycle up to resumed, so it can act as the
		// context for inflating rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<MainActivityListViewItem> items = new ArrayList<>(List.of(new MainActivityListViewItemSection("Juegos"),
				new MainActivityListViewItemRecommendation("Puzle de Colores", "com.example.puzle",
						"http://www.example.com/apps/puzle", "http://api.adsystem.example/images/puzle.png")));
		MainActivityListViewAdapter adapter = new MainActivityListViewAdapter(activity, items);
		// The parent for getView; it is never shown, and a null convertView makes the adapter
		// build each row afresh.
		ListView parent = new ListView(activity);
		assertEquals("Juegos", text(adapter.getView(0, null, parent), R.id.sectionTitleTextView));
		// Position 1 must use the recommendation row layout; if the adapter picked the section
		// layout, findViewById would return null and the helper would throw.
		assertEquals("Puzle de Colores", text(adapter.getView(1, null, parent), R.id.recommentationItemTitle));
	}

	/**
	 * Returns the text of the TextView with the given id inside a row; it throws if the row has no
	 * view with that id.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
