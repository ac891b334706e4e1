/*
 * Wraps an activity's existing layout in a drawer that lists promoted apps by category, and adds a
 * timed app-of-the-day gift sticker. show rebuilds the activity's view tree, requests the app of
 * the day and schedules a one-time shake of the slider tab. It then fills the list either from a
 * static cache or from TopAppsLoader. List clicks and sticker clicks both open a store page
 * through launchInstaller or launcherForAppOfTheDay, appending an encoded referrer. The listener
 * hears load, error and item-click events.
 */
package com.renriza.customads.slider.simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.MobileData;
import com.renriza.customads.R;
import com.renriza.customads.appoftheday.CAAppOfTheDayRequest;
import com.renriza.customads.appoftheday.OnAppOfTheDayListener;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.objects.CategoryAppObject;
import com.renriza.customads.referrer.ReferrerReceiver;
import com.renriza.customads.top.OnTopAppsLoadListener;
import com.renriza.customads.top.TopAppsLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdSliderSimple {

	private Activity activity = null;
	private HashMap<String, String> referrerItems = null;
	/**
	 * Static, so the list survives across instances and activities in the process; once a
	 * successful load fills it, later show calls reuse it without a network request.
	 */
	private static ArrayList<CustomAdSliderSimpleListViewItem> listViewItems = new ArrayList<CustomAdSliderSimpleListViewItem>();
	/**
	 * Static, so the slider tab shakes at most once per process, not once per show.
	 */
	private static boolean sliderTabImageButtonShaked = false;

	protected CustomAdSliderSimple(Activity activity,
			HashMap<String, String> referrerItems) {
		this.activity = activity;
		this.referrerItems = referrerItems;
	}

	private OnCustomAdSliderSimpleEventListener onCustomAdSliderSimpleEventListener = null;

	/**
	 * Expects the activity to already hold its own content view: its first child is taken and
	 * moved inside the drawer layout.
	 */
	public void show() {
		// load content view
		View originalView = ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0);
		// Must come after the child is captured. setContentView clears the content container,
		// which also detaches the captured view so it can be added to the frame below.
		activity.setContentView(R.layout.drawer_layout_custom_slider_ad_simple);

		// prepare FrameLayout
		FrameLayout frameLayout = (FrameLayout) activity
				.findViewById(R.id.customSliderAdSimpleContainerFrameLayout);
		final ListView adsListView = (ListView) activity
				.findViewById(R.id.customSliderAdSimpleDrawerListView);

		// add origianl content
		frameLayout.addView(originalView);

		final RelativeLayout customAdsGiftContainerRelativeLayout = (RelativeLayout) activity
				.findViewById(R.id.customAdsGiftContainerRelativeLayout);

		final RelativeLayout customAdsGiftCircleRelativeLayout = (RelativeLayout) activity
				.findViewById(R.id.customAdsGiftCircleRelativeLayout);

		CAAppOfTheDayRequest.createRequest(new OnAppOfTheDayListener() {
			@Override
			public void onAppOfTheDayResponse(final AppObject app) {
				try {
					// Handler() binds to the looper of the thread running this callback, and the
					// sticker appears 10000 ms (10 s) after the reply.
					Handler mHandler = new Handler();
					Runnable mRunnable = new Runnable() {
						@Override
						public void run() {

							// The cast requires the gift circle's background to be an
							// AnimationDrawable; otherwise this throws when the runnable runs,
							// outside the surrounding try.
							AnimationDrawable giftIconAnimation = (AnimationDrawable) customAdsGiftCircleRelativeLayout
									.getBackground();
							giftIconAnimation.start();

							customAdsGiftContainerRelativeLayout
									.setVisibility(View.VISIBLE);
							customAdsGiftContainerRelativeLayout.bringToFront();
							Animation rightToLeftAnimation = AnimationUtils
									.loadAnimation(activity,
											R.anim.custom_ads_gift_right_to_left);
							customAdsGiftContainerRelativeLayout
									.startAnimation(rightToLeftAnimation);

						}
					};
					mHandler.postDelayed(mRunnable, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The click handler is attached only once the app of the day has arrived, so the
				// sticker does nothing before that.
				customAdsGiftCircleRelativeLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MobileData mobileData = new MobileData(
										CustomAds.getApplication());
								// This referrer map is built on each click and is used for sticker
								// launches in place of the constructor's referrerItems.
								HashMap<String, String> referrerItems = new HashMap<String, String>();
								referrerItems.put("utm_campaign", "ocads");
								referrerItems.put("utm_source", "android");
								referrerItems.put("utm_medium",
										"sticker-appoftheday");
								referrerItems.put("utm_term",
										mobileData.getPackageName());

								launcherForAppOfTheDay(app, referrerItems);
								AnimationDrawable giftIconAnimation = (AnimationDrawable) customAdsGiftCircleRelativeLayout
										.getBackground();
								giftIconAnimation.stop();

								customAdsGiftContainerRelativeLayout
										.setVisibility(View.INVISIBLE);
							}
						});
			}

			@Override
			public void onAppOfTheDayRequestError(CustomAdsError error) {
				// A failed request leaves the sticker with no animation and no click handler; the
				// error is only printed.
				error.printStackTrace();
			}
		});

		ImageView customAdsGiftCloseImageView = (ImageView) activity
				.findViewById(R.id.customAdsGiftCloseImageView);
		customAdsGiftCloseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation leftToRightAnimation = AnimationUtils.loadAnimation(
						activity, R.anim.custom_ads_gift_left_to_right);
				customAdsGiftContainerRelativeLayout
						.startAnimation(leftToRightAnimation);
				// The container is hidden and its frame animation stopped only when the slide-out
				// ends, so the exit stays visible.
				leftToRightAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								AnimationDrawable giftIconAnimation = (AnimationDrawable) customAdsGiftCircleRelativeLayout
										.getBackground();
								giftIconAnimation.stop();
								customAdsGiftContainerRelativeLayout
										.setVisibility(View.INVISIBLE);
							}
						});
			}
		});

		try {
			Handler mHandler = new Handler();
			Runnable mRunnable = new Runnable() {
				@Override
				public void run() {
					// The flag is checked when the delayed runnable runs, 15000 ms (15 s) after
					// show, so several quick show calls can each post a runnable but only the
					// first to run shakes the tab.
					if (!sliderTabImageButtonShaked) {
						Animation shake = AnimationUtils.loadAnimation(
								activity, R.anim.custom_ads_shake);
						activity.findViewById(
								R.id.customSliderAdSimpleSliderTabImageButton)
								.startAnimation(shake);
						sliderTabImageButtonShaked = true;
					}
				}
			};
			mHandler.postDelayed(mRunnable, 15000);
		} catch (Exception e) {
		}

		// check if listViewItems is full by cache
		// and fill the listview with this
		// otherwise fill and refill from api
		boolean listViewCacheIsFilled = listViewItems != null
				& listViewItems.size() > 0;
		// On the cached path the loaded event fires synchronously inside show, so a listener
		// registered after show misses it.
		if (listViewCacheIsFilled) {
			if (onCustomAdSliderSimpleEventListener != null) {
				onCustomAdSliderSimpleEventListener
						.onCustomAdSliderSimpleLoaded();
			}

			CustomAdSliderSimpleListViewAdapter adapter = new CustomAdSliderSimpleListViewAdapter(
					activity, listViewItems);
			adsListView.setAdapter(adapter);
			adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Header rows have no AppObject, so a click that reaches here on a header goes
					// to launchInstaller's null branch and reports an error.
					launchInstaller(listViewItems.get(position).getAppObject());
				}
			});
		} else {
			new TopAppsLoader(new OnTopAppsLoadListener() {
				@Override
				public void onTopAppsLoadedResponse(
						ArrayList<CategoryAppObject> items) {

					if (onCustomAdSliderSimpleEventListener != null) {
						onCustomAdSliderSimpleEventListener
								.onCustomAdSliderSimpleLoaded();
					}

					// refill listViewItems array
					listViewItems = new ArrayList<CustomAdSliderSimpleListViewItem>();
					// The cache above is replaced by a fresh list; each category adds a header row
					// followed by one row per app. Example: Games with two apps and Tools with one
					// give five rows: header, app, app, header, app.
					for (CategoryAppObject category : items) {
						CustomAdSliderSimpleListViewItem lvic = new CustomAdSliderSimpleListViewItem(
								category.getTitle(), true);

						listViewItems.add(lvic);
						for (AppObject app : category.getItems()) {
							CustomAdSliderSimpleListViewItem lvi = new CustomAdSliderSimpleListViewItem(
									category.getTitle(), false);
							lvi.setAppObject(app);
							listViewItems.add(lvi);
						}
					}

					CustomAdSliderSimpleListViewAdapter adapter = new CustomAdSliderSimpleListViewAdapter(
							activity, listViewItems);
					adsListView.setAdapter(adapter);
					adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Reads the static list at click time, so positions match the adapter
							// built from that same list.
							launchInstaller(listViewItems.get(position)
									.getAppObject());
						}
					});
				}

				@Override
				public void onTopAppsLoadedError(CustomAdsError error) {
					if (onCustomAdSliderSimpleEventListener != null) {
						onCustomAdSliderSimpleEventListener
								.onCustomAdSliderSimpleError(error);
					}

					// This placeholder list is local, so the static cache stays empty and the next
					// show retries the load.
					ArrayList<CustomAdSliderSimpleListViewItem> listViewItems = new ArrayList<CustomAdSliderSimpleListViewItem>();
					listViewItems
							.add(new CustomAdSliderSimpleListViewItem(
									activity.getString(R.string.custom_ads_slider_simple_items_empty_text),
									true));

					CustomAdSliderSimpleListViewAdapter adapter = new CustomAdSliderSimpleListViewAdapter(
							activity, listViewItems);
					// No item click listener is set on this path, so the single message row
					// launches nothing.
					adsListView.setAdapter(adapter);
				}
			});
		}
	}

	public void loadListView() {
	}

	/**
	 * Opens the app's market page, falling back to its direct URL when the
	 * market can't be opened or no market URL is set.
	 */
	public void launchInstaller(AppObject app) {
		// A null app, as on header rows, sends the error event instead of opening anything.
		if (app != null) {
			if (onCustomAdSliderSimpleEventListener != null) {
				onCustomAdSliderSimpleEventListener
						.onCustomAdSliderSimpleItemClick();
			}
			// Uses the referrerItems passed to the constructor; a null map makes
			// getReferrerEncodedUrl throw.
			String referrer = ReferrerReceiver
					.getReferrerEncodedUrl(referrerItems);
			if (app.getMarketUrl().length() > 0) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ app.getMarketUrl() + referrer));
					activity.startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(app.getDirectUrl() + referrer));
					activity.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(app.getDirectUrl() + referrer));
				activity.startActivity(intent);
			}

		} else {
			if (onCustomAdSliderSimpleEventListener != null) {
				onCustomAdSliderSimpleEventListener
						.onCustomAdSliderSimpleError(new CustomAdsError(
								getClass(),
								"appObject for this item is empty",
								CustomAds
										.getApplication()
										.getString(
												R.string.custom_ads_error_unknown)));
			}
		}
	}

	/**
	 * Same store-or-direct link logic as launchInstaller, but with the caller's referrer map, no
	 * null check on app and no listener events.
	 */
	public void launcherForAppOfTheDay(AppObject app,
			HashMap<String, String> referrerItems) {
		String referrer = ReferrerReceiver.getReferrerEncodedUrl(referrerItems);
		if (app.getMarketUrl().length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ app.getMarketUrl() + referrer));
				activity.startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(app.getDirectUrl() + referrer));
				activity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(app.getDirectUrl() + referrer));
			activity.startActivity(intent);
		}
	}

	/**
	 * Replaces any earlier listener; set it before show to receive the loaded event on the cached
	 * path.
	 */
	public void setOnCustomAdSliderSimpleEventListener(
			OnCustomAdSliderSimpleEventListener listener) {
		this.onCustomAdSliderSimpleEventListener = listener;
	}
}
