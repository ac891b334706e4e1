/*
 * Shows a full-screen list of advertised apps inside a fragment. onCreateView builds a
 * FrameLayout, inflates the layout into it and calls load(), which reuses apps already fetched or
 * requests them from mAppsUrl, then hands them to show(). show() binds the list adapter, wires
 * item taps to launchInstaller and reveals the content in place of the progress bar. Subtitle,
 * button text, referrer map, hide flag and URL go through the saved instance state, so a fragment
 * the system recreates with the empty constructor gets them back; the fetched apps are not saved
 * and are requested again. The close image and the action button both notify the listener and
 * finish the host activity.
 */
package com.renriza.customads.fragments.interstitial.listwithaction;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.referrer.ReferrerReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public class CAInterstitialListWithActionFragment extends Fragment implements View.OnClickListener {

	/** listener */
	private OnInterstitialListWithActionEventListener onInterstitialListWithActionEventListener;

	/**
	 * Apps from the last response; null until then, and shared by show(), the item click handler
	 * and the adapter.
	 */
	private ArrayList<AppObject> mApps;
	/**
	 * URL handed to the request; it stays null unless setAppsUrl is called, and it is kept across
	 * recreation.
	 */
	private String mAppsUrl = null;

	private RelativeLayout interstitialListWithActionContainerRelativeLayout;
	private ListView interstitialListWithActionListView;
	private Button actionButton;
	private ProgressBar interstitialListWithActionProgressBar;
	private TextView subTitleDescriptionTextView;
	private ImageView interstitialListWithActionCloseImageView;
	
	/**
	 * When true, the options layout holding the action button is hidden on every inflation.
	 */
	private boolean hideActionButton = false;

	/**
	 * Referrer parameters encoded and appended to each URL opened from the list.
	 */
	private HashMap<String, String> referrerItems;

	private String subTitleText;
	private String buttonActionText;
	private LinearLayout interstitialAdInterstitialListWithActionOptionsLinearLayout;

	/** the system recreates the fragment with this one; onCreate gives it back its saved state */
	public CAInterstitialListWithActionFragment() {

	}

	/**
	 * Values set here live only in fields; onSaveInstanceState writes them out so they survive the
	 * system recreating the fragment.
	 */
	public CAInterstitialListWithActionFragment(String subTitleText, String buttonActionText, HashMap<String, String> referrerItems) {

		this.subTitleText = subTitleText;
		this.buttonActionText = buttonActionText;
		this.referrerItems = referrerItems;

	}
	
	public CAInterstitialListWithActionFragment(String subTitleText, String buttonActionText, HashMap<String, String> referrerItems, boolean hideActionButton) {

		this.subTitleText = subTitleText;
		this.buttonActionText = buttonActionText;
		this.referrerItems = referrerItems;
		this.hideActionButton = hideActionButton;

	}

	/**
	 * Restores what onSaveInstanceState wrote, under the same keys; on a first creation the
	 * constructor values stay.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {

			subTitleText = savedInstanceState.getString("subTitleText");
			buttonActionText = savedInstanceState.getString("buttonActionText");
			// The cast matches what onSaveInstanceState stores under this key.
			referrerItems = (HashMap<String, String>) savedInstanceState.getSerializable("referrerItems");
			hideActionButton = savedInstanceState.getBoolean("hideActionButton");
			mAppsUrl = savedInstanceState.getString("appsUrl");

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putString("subTitleText", subTitleText);
		outState.putString("buttonActionText", buttonActionText);
		outState.putSerializable("referrerItems", referrerItems);
		outState.putBoolean("hideActionButton", hideActionButton);
		outState.putString("appsUrl", mAppsUrl);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The FrameLayout stays as the fragment's root view, so onConfigurationChanged can swap
		// the inflated layout inside it through getView().
		FrameLayout frameLayoutViewContainer = new FrameLayout(getActivity());

		// Views must exist before load(), because load() may call show() at once when apps are
		// already held.
		populateViewForOrientation(inflater, frameLayoutViewContainer);

		load();

		return frameLayoutViewContainer;

	}

	/**
	 * Called when the host activity handles the configuration change itself instead of being
	 * recreated; the layout is inflated again, which resets every view field and its listeners.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// getView() is the FrameLayout returned by onCreateView.
		populateViewForOrientation(inflater, (ViewGroup) getView());

		// while the apps are loading, load() shows them once they arrive
		if (mApps != null) {

			show();

		}

	}

	/**
	 * Fires on every detach, including after a close tap or a request error finishes the activity,
	 * so a close tap yields ClosedNoAction followed later by Closed.
	 */
	@Override
	public void onDetach() {

		super.onDetach();

		if (onInterstitialListWithActionEventListener != null) {

			onInterstitialListWithActionEventListener.onInterstitialListWithActionClosed();

		}

	}

	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {

		// Clears the previous inflation so that a re-inflation does not stack two layouts in the
		// container.
		viewGroup.removeAllViewsInLayout();

		// With the container passed as root, the layout is attached to it and subView is the
		// container itself.
		View subView = inflater.inflate(R.layout.fragment_custom_interstitial_ad_interstitial_list_with_action, viewGroup);

		interstitialListWithActionContainerRelativeLayout = (RelativeLayout) subView.findViewById(R.id.customInterstitialAdInterstitialContainerRelativeLayout);

		interstitialListWithActionListView = (ListView) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionDownloadItemsListView);

		interstitialListWithActionProgressBar = (ProgressBar) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionProgressBar);

		actionButton = (Button) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionActionButton);

		subTitleDescriptionTextView = (TextView) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionDescriptionTextView);

		interstitialListWithActionCloseImageView = (ImageView) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionCloseImageView);
		
		interstitialAdInterstitialListWithActionOptionsLinearLayout = (LinearLayout) subView.findViewById(R.id.customInterstitialAdInterstitialListWithActionOptionsLinearLayout);

		interstitialListWithActionCloseImageView.setOnClickListener(this);
		actionButton.setOnClickListener(this);

		// The texts come from fields, so every re-inflation shows the same values.
		actionButton.setText(buttonActionText);

		subTitleDescriptionTextView.setText(subTitleText);
		
		if(hideActionButton){
			
			// Only hides; when the flag is false the fresh inflation keeps its default visibility.
			interstitialAdInterstitialListWithActionOptionsLinearLayout.setVisibility(LinearLayout.GONE);
			
		}

	}

	/** 
	 * loading proces 
	 */
	private void load() {

		// A null or empty list triggers a request; a held list is shown without a network call.
		if (mApps == null || mApps.size() == 0) {

			CAInterstitialListWithActionRequest.createRequest(mAppsUrl, new OnInterstitialListWithActionRequestListener() {

				@Override
				public void onInterstitialSimpleResponse(ArrayList<AppObject> apps) {

					// the user left before the answer
					if (getActivity() == null) {

						return;

					}

					// Stored even when empty, and load() treats an empty list like null, so a
					// later call requests again.
					mApps = apps;

					// A null or empty answer is reported as an error but, unlike a request error,
					// does not finish the activity.
					if (apps != null && apps.size() > 0) {

						show();

					} else {

						if (onInterstitialListWithActionEventListener != null) {

							onInterstitialListWithActionEventListener.onInterstitialListWithActionError(new CustomAdsError(this.getClass(), "there are not apps avaible, try later", CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));

						}

					}

				}

				@Override
				public void onInterstitialSimpleRequestError(CustomAdsError error) {

					if (getActivity() == null) {

						return;

					}

					if (onInterstitialListWithActionEventListener != null) {

						onInterstitialListWithActionEventListener.onInterstitialListWithActionError(error);

					}
					// The activity closes after the listener is told, so a failed request does not
					// leave the progress bar on screen.
					getActivity().finish();
				}

			});

		} else {

			show();

		}

	}

	/** 
	 * shows all items
	 */
	private void show() {

		// The adapter gets the same list as mApps, so a row position is also an index into mApps.
		CAInterstitialListWithActionListViewAdapter customAdsInterstitialFullScreenListViewAdapter = new CAInterstitialListWithActionListViewAdapter(getActivity(), mApps);

		interstitialListWithActionListView.setAdapter(customAdsInterstitialFullScreenListViewAdapter);

		interstitialListWithActionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AppObject app = mApps.get(position);
				// The intent is sent before the listener hears of the click.
				launchInstaller(app);

				if (onInterstitialListWithActionEventListener != null) {

					onInterstitialListWithActionEventListener.onInterstitialListWithActionItemClick();

				}

			}
		});

		// INVISIBLE, not GONE, so the progress bar still holds its space in the layout.
		interstitialListWithActionProgressBar.setVisibility(View.INVISIBLE);

		interstitialListWithActionContainerRelativeLayout.setVisibility(View.VISIBLE);

		if (onInterstitialListWithActionEventListener != null) {

			// Called on every show(), so it fires again whenever a configuration change re-shows
			// the list.
			onInterstitialListWithActionEventListener.onInterstitialListWithActionPresented();

		}

	}

	/**
	 * Once the click is done, it opens Google Play, or direct URL 
	 * referrer information provided will be passed to market
	 */
	private void launchInstaller(AppObject app) {

		String url = "";

		String referrer = ReferrerReceiver.getReferrerEncodedUrl(referrerItems);

		// An empty market id goes to the direct URL.
		if (app.getMarketUrl().length() > 0) {

			// The catch covers startActivity failing, for example ActivityNotFoundException when
			// nothing handles market URIs, and retries with the direct URL.
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				url = "market://details?id=" + app.getMarketUrl() + referrer;
				intent.setData(Uri.parse(url));
				getActivity().startActivity(intent);

			} catch (Exception e) {

				/**
				 * if something went wrong, open url direct
				 */
				Intent intent = new Intent(Intent.ACTION_VIEW);
				url = app.getDirectUrl() + referrer;
				intent.setData(Uri.parse(url));
				getActivity().startActivity(intent);

			}

		} else {

			/**
			 * it isn't a Google Play App, open url direct
			 */
			Intent intent = new Intent(Intent.ACTION_VIEW);
			url = app.getDirectUrl() + referrer;
			intent.setData(Uri.parse(url));
			getActivity().startActivity(intent);

		}

	}

	/**
	 * Every callback checks this listener for null, so it may stay unset.
	 */
	public void setOnInterstitialListWithActionEventListener(OnInterstitialListWithActionEventListener listener) {

		onInterstitialListWithActionEventListener = listener;

	}

	/**
	 * Must be set before the view is created to take effect; load() reads it only when it issues a
	 * request.
	 */
	public void setAppsUrl(String url) {
		mAppsUrl =url;
	}
	
	/**
	 * Neither tap launches an app: both notify the listener and finish the host activity, which
	 * then leads to onDetach and its Closed callback.
	 */
	@Override
	public void onClick(View view) {

		int viewId = view.getId();

		if (viewId == R.id.customInterstitialAdInterstitialListWithActionCloseImageView) {

			if (onInterstitialListWithActionEventListener != null) {

				onInterstitialListWithActionEventListener.onInterstitialListWithActionClosedNoAction();

			}

			getActivity().finish();

		} else if (viewId == R.id.customInterstitialAdInterstitialListWithActionActionButton) {

			if (onInterstitialListWithActionEventListener != null) {

				onInterstitialListWithActionEventListener.onInterstitialListWithActionButtonClick();

			}

			getActivity().finish();

		}

	}

}
