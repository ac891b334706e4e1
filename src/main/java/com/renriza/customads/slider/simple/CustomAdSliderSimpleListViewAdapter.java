/*
 * Adapts the flat slider item list into two row types. Category headers show just a title. App
 * rows show a title, a dimmed arrow icon and a logo fetched through the shared Volley image
 * loader. A new row is inflated for each getView call, and isCategory decides the row type.
 */
package com.renriza.customads.slider.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class CustomAdSliderSimpleListViewAdapter extends
		ArrayAdapter<CustomAdSliderSimpleListViewItem> {
	private ArrayList<CustomAdSliderSimpleListViewItem> items = null;
	private LayoutInflater inflater = null;

	public CustomAdSliderSimpleListViewAdapter(Context context,
			ArrayList<CustomAdSliderSimpleListViewItem> items) {
		// Resource id 0 is never used because getView inflates its own layouts.
		super(context, 0, items);
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		final CustomAdSliderSimpleListViewItem i = items.get(position);
		if (i != null) {
			if (i.isCategory()) {
				view = inflater
						.inflate(
								R.layout.drawer_layout_custom_slider_ad_simple_listview_item_section,
								null);
				TextView sectionTextView = (TextView) view
						.findViewById(R.id.customSliderAdSimpleItemSectionTitleTextView);
				sectionTextView.setText(i.getCategoryTitle());
				// setOnClickListener marks the view clickable even with a null listener, so the
				// header row takes its own touches and the list's item click listener does not
				// fire for it.
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
			} else {
				view = inflater
						.inflate(
								R.layout.drawer_layout_custom_slider_ad_simple_listview_item_element,
								null);
				final ImageView logoImageView = (ImageView) view
						.findViewById(R.id.customSliderAdSimpleItemElementLogoImageView);
				TextView titleTextView = (TextView) view
						.findViewById(R.id.customSliderAdSimpleItemElementTitleTextView);
				final ProgressBar logoProgressBar = (ProgressBar) view
						.findViewById(R.id.customSliderAdSimpleItemElementLogoProgressBar);
				ImageView moreThanImageView = (ImageView) view
						.findViewById(R.id.customSliderAdSimpleItemElementMoreThanImageView);
				titleTextView.setText(i.getAppObject().getTitle());
				// View.setAlpha exists from Honeycomb on; older devices keep the arrow fully
				// opaque.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					moreThanImageView.setAlpha(0.5f);
				}
				ImageLoader imageLoader = VolleySingleton.getsInstance()
						.getImageLoader();
				imageLoader.get(i.getAppObject().getlogoImageUrl(),
						new ImageLoader.ImageListener() {
							@Override
							public void onResponse(
									ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// Volley's image loader may call back first with no bitmap while
								// the download runs, so the spinner stays until a real bitmap
								// arrives.
								if (response.getBitmap() != null) {
									logoImageView.setImageBitmap(response
											.getBitmap());
									logoProgressBar
											.setVisibility(View.INVISIBLE);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the spinner is hidden and a bundled Android icon
								// stands in for the logo.
								logoProgressBar.setVisibility(View.INVISIBLE);
								logoImageView
										.setImageResource(R.drawable.custom_ads_ic_action_android);
							}
						});
			}
		}
		return view;
	}
}
