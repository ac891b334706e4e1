/*
 * Runs with native graphics on a fixed 360x640dp xhdpi screen, so drawing the decor view gives
 * real pixels at a stable size. It waits for the phrase text, the first banner title and the
 * slider adapter together, then prints the pager's page count, the phrase, each slider row and the
 * banner. Last, it writes the drawn window to a PNG under target.
 */
package com.welriren.frasesdelavida;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app as the launcher would, prints what it shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		Phone.prepare();
		MainActivity activity = Phone.launch(Phone.launcherIntent()).get();
		View root = activity.getWindow().getDecorView();

		// The result of waitUntil is not asserted, so after its 20 s deadline the prints below
		// show whatever has loaded, nulls included.
		Phone.waitUntil(() -> Phone.textOf(root, R.id.textViewContent) != null
				&& Phone.textOf(root, R.id.textViewContent).length() > 0
				&& !"".equals(Phone.textOf(root, com.renriza.customads.R.id.customBannerAdSimpleBlock1TitleTextView))
				&& Phone.textOf(root, com.renriza.customads.R.id.customBannerAdSimpleBlock1TitleTextView) != null
				&& ((ListView) root.findViewById(com.renriza.customads.R.id.customSliderAdSimpleDrawerListView)).getAdapter() != null);

		ViewPager pager = (ViewPager) root.findViewById(R.id.imagePagerViewContainer);
		// A missing pager prints 0 pages instead of throwing.
		System.out.println("Pages: " + (pager == null ? 0 : pager.getAdapter().getCount()));
		System.out.println("Phrase: " + Phone.textOf(root, R.id.textViewContent));
		ListAdapter slider = ((ListView) root.findViewById(com.renriza.customads.R.id.customSliderAdSimpleDrawerListView)).getAdapter();
		// A null adapter skips the loop, so no slider rows are printed.
		for (int i = 0; slider != null && i < slider.getCount(); i++) {
			Object item = slider.getItem(i);
			com.renriza.customads.slider.simple.CustomAdSliderSimpleListViewItem entry = (com.renriza.customads.slider.simple.CustomAdSliderSimpleListViewItem) item;
			// Category rows print their title in brackets; app rows print indented with the app's
			// title.
			System.out.println("Slider: " + (entry.isCategory() ? "[" + entry.getCategoryTitle() + "]" : "  " + entry.getAppObject().getTitle()));
		}
		System.out.println("Banner: " + Phone.textOf(root, com.renriza.customads.R.id.customBannerAdSimpleBlock1TitleTextView));

		// The bitmap takes the decor view's laid-out size, which follows the configured screen
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist; try-with-resources
		// closes the stream even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/launch.png");
	}
}
