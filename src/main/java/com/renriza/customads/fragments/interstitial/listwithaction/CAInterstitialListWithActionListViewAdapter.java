/*
 * Backs the interstitial list. Each row shows one app's title and description plus a logo fetched
 * through the shared Volley ImageLoader, with a progress bar until the logo arrives or fails. Rows
 * are recycled, and the pending logo request of each row is kept in its tag so it can be cancelled
 * before the row is bound to another app.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renriza.customads.R;
import com.renriza.customads.VolleySingleton;
import com.renriza.customads.objects.AppObject;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

class CAInterstitialListWithActionListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list, read by position on every call, so getCount and getView follow its
	 * current contents.
	 */
	private ArrayList<AppObject> items;

	protected CAInterstitialListWithActionListViewAdapter(Context context, ArrayList<AppObject> items) {
		this.items = items;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow row order rather than the apps themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {

			view = inflater.inflate(R.layout.fragment_custom_interstitial_ad_interstitial_list_with_action_listview_item, parent, false);

		}

		final ImageView logoImageView = (ImageView) view.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemLogoImageView);

		TextView titleTextView = (TextView) view.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemTitleTextView);

		TextView itemDescriptionTextView = (TextView) view.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemDescriptionTextView);

		final ProgressBar logoProgressBar = (ProgressBar) view.findViewById(R.id.customInterstitialAdInterstitialListWithActionItemLogoProgressBar);

		// a recycled row drops the logo request of its former app and shows the loading state again
		ImageLoader.ImageContainer formerLogo = (ImageLoader.ImageContainer) view.getTag();
		if (formerLogo != null) {
			formerLogo.cancelRequest();
		}
		// Cleared so a recycled row does not show the previous app's logo while the new one loads.
		logoImageView.setImageDrawable(null);
		logoProgressBar.setVisibility(View.VISIBLE);

		ImageLoader imageLoader = VolleySingleton.getsInstance().getImageLoader();
		// The returned container is kept as the tag for the next recycle. Volley may call
		// onResponse at once with a null bitmap when the image is not cached; the check below
		// ignores that call, so the progress bar stays until the real bitmap arrives.
		view.setTag(imageLoader.get(items.get(position).getlogoImageUrl(), new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

				if (response.getBitmap() != null) {

					logoImageView.setImageBitmap(response.getBitmap());
					logoProgressBar.setVisibility(View.INVISIBLE);

				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {

				// A failed logo falls back to a bundled icon and the progress bar is hidden.
				logoImageView.setImageResource(R.drawable.custom_ads_ic_action_android);
				logoProgressBar.setVisibility(View.INVISIBLE);

			}

		}));

		titleTextView.setText(items.get(position).getTitle());

		// A null or empty description becomes empty text, so a recycled row never keeps the
		// previous app's description.
		if (items.get(position).getDescription() != null && items.get(position).getDescription().length() > 0) {
			itemDescriptionTextView.setText(items.get(position).getDescription());
		} else {
			itemDescriptionTextView.setText("");
		}

		return view;
	}

}
