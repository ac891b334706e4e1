/*
 * Mediates the app's ads across AppBrain, the Facebook ads SDK and CustomAds, falling back from
 * one provider to the next when a request fails. Banners cascade from a Facebook AdView to a
 * CustomAds banner, then to an AppBrain banner. That last step happens either on error or 45
 * seconds after the CustomAds banner loads. The static flags are shared by every instance in the
 * process. The launch splash sets splashScreenShown, and each presented interstitial sets
 * pausedByAd. onPause stores a timestamp and onStart reads it to decide whether a returning user
 * gets an interstitial, so both must be called from the matching activity callbacks.
 */
package com.welriren.frasesdelavida;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.appbrain.AdOptions;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;

public class AdMediator {
	private Activity activity;
	private SharedPreferences preferences;
	/**
	 * Every request path checks this constant; with it false, views are still built but no ad is
	 * ever requested.
	 */
	private static final boolean adsEnabled = true;
	/**
	 * Becomes true only when the launch interstitial reports dismissal, and each showSplashScreen
	 * call resets it to false; onStart shows no interstitial while it is false.
	 */
	private static boolean splashScreenShown = false;
	/**
	 * Set whenever any interstitial is presented and cleared at the end of every onStart, so
	 * coming back from an ad does not itself trigger another ad.
	 */
	private static boolean pausedByAd = false;
	private static boolean isInit = false;
	private static final String LAST_OPEN_TIME_KEY = "last_open_time";
	
	//Facebook ads
	private InterstitialAd facebookInterstitialAd;
	private AdView facebookAdView;
	/**
	 * Holds the delayed swap to the AppBrain banner; onDestroy removes anything still pending on
	 * it.
	 */
	private Handler bannerHandler = new Handler();

	public AdMediator(Activity context){
		this.activity = context;

		//Initialize AppBrain
		init(context);

		//Init preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * The static guard makes AppBrain.init run at most once per process, however many instances or
	 * splash calls there are.
	 */
	private static void init(Activity activity){
		if(!isInit){
			//Init App Brain if it wasn't initialized yet.
			AppBrain.init(activity);
			isInit = true;
		}
	}

	/**
	 * Static so the activity can show the splash before constructing an instance; it runs init
	 * itself for that reason.
	 */
	public static void showSplashScreen(Activity activity){
		splashScreenShown = false;

		//Init Ads
		init(activity);

		if(AdMediator.adsEnabled){
			AdOptions ao = new AdOptions();
			ao.setListener(new InterstitialListener(){
				@Override
				public void onClick() {
				}
				@Override
				public void onDismissed(boolean clicked) {
					splashScreenShown = true;
				}
				@Override
				public void onPresented() {
					pausedByAd = true;
				}
			});
			//Show AppBrain splash screen
			AppBrain.getAds().showInterstitial(activity, ao);
		}
	}

	/**
	 * Any previous interstitial is destroyed first, so only one is held at a time. The ad is shown
	 * as soon as it loads, and a load error falls back to an AppBrain interstitial.
	 */
	public void showTransitionInterstitial() {
		if (facebookInterstitialAd != null) {
			facebookInterstitialAd.destroy();
		}
		facebookInterstitialAd = new InterstitialAd(activity,
				activity.getResources().getString(R.string.facebook_interstitial_id));
		// Set the listener to use the ad
		facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				if(AdMediator.adsEnabled){
					AdOptions ao = new AdOptions();
					ao.setListener(new InterstitialListener(){
						@Override
						public void onClick() {
						}
						@Override
						public void onDismissed(boolean clicked) {
						}
						@Override
						public void onPresented() {
							pausedByAd = true;
						}
					});
					//Request Ad
					AppBrain.getAds().showInterstitial(activity, ao);

				}
			}
			@Override
			public void onAdLoaded(Ad ad) {
				//Show Ad
				facebookInterstitialAd.show();
			}
			@Override
			public void onAdClicked(Ad ad) {
			}
			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				pausedByAd = true;
			}
		});

		// The listener is attached before loadAd so no load or error callback can be missed.
		if(AdMediator.adsEnabled){
			// Load the interstitial ad
			facebookInterstitialAd.loadAd();
		}
	}

	public void showBanner(final LinearLayout adLayout){
		facebookAdView = new AdView(
				activity,
				activity.getResources().getString(R.string.facebook_banner_id),
				AdSize.BANNER_HEIGHT_50
				);
		// On error, fall back to the other banners
		facebookAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// The failed view is destroyed before showCustomadsBanner clears it out of the
				// layout.
				if(facebookAdView != null)
					facebookAdView.destroy();

				if(AdMediator.adsEnabled){
					showCustomadsBanner(adLayout);
				}
			}
			@Override
			public void onAdLoaded(Ad ad) {
			}
			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		// Add the banner to the layout.
		adLayout.addView(facebookAdView);

		if(AdMediator.adsEnabled){
			facebookAdView.loadAd();
		}
	}

	/**
	 * Clearing the layout removes the failed Facebook view, so the CustomAds banner takes its
	 * place rather than stacking under it.
	 */
	private void showCustomadsBanner(final LinearLayout adLayout){
		adLayout.removeAllViews();

		if(AdMediator.adsEnabled)
			CustomAds.loadBanner(activity, adLayout, new OnBannerSimpleEventListener(){
				@Override
				public void onBannerSimpleClosed() {
				}
				@Override
				public void onBannerSimpleLoaded() {
					Runnable mRunnable;
					mRunnable = new Runnable() {
						@Override
						public void run() {
							//Banner de AppBrain
							showAppbrainBanner(adLayout);
						}
					};   
					// The CustomAds banner stays up for 45000 ms (45 s) and is then replaced by an
					// AppBrain banner.
					bannerHandler.postDelayed(mRunnable, 45000);
				}
				@Override
				public void onBannerSimpleError(CustomAdsError error) {
					//Banner de AppBrain
					showAppbrainBanner(adLayout);
				}
				@Override
				public void onBannerSimpleButtonClick() {
				}
			});
	}

	/**
	 * This is the last stage of the banner cascade, with no further fallback. It first clears
	 * whatever banner the layout held.
	 */
	private void showAppbrainBanner(LinearLayout adLayout){
		adLayout.removeAllViews();

		if(AdMediator.adsEnabled){
			AppBrainBanner banner = new AppBrainBanner(activity);
			adLayout.addView(banner);
			banner.requestAd();
		}
	}

	/**
	 * commit writes synchronously, so the timestamp is stored before the activity goes further
	 * into the background.
	 */
	public void onPause(){
		//Save last open time
		SharedPreferences.Editor ed = preferences.edit();
		ed.putLong(LAST_OPEN_TIME_KEY, System.currentTimeMillis());
		ed.commit();
	}

	public void onResume(){
	}

	/**
	 * An interstitial is only requested when this activity is the task root, i.e. when Back is
	 * about to leave the app's task.
	 */
	public void onBackPressed(){
		if(AdMediator.adsEnabled){
			boolean root = activity.isTaskRoot();
			if(root){
				//Request Ad
				AppBrain.getAds().showInterstitial(activity);
			}
		}
	}

	public void onDestroy(){
		if (facebookInterstitialAd != null) {
			facebookInterstitialAd.destroy();
		}

		if (facebookAdView != null) {
			facebookAdView.destroy();
		}

		bannerHandler.removeCallbacksAndMessages(null);
	}

	public void onStart(){
		long now = System.currentTimeMillis();
		// With no stored time, such as on first launch, the default is now, so secondsDiff is 0
		// and no ad is shown.
		long lastOpenTime = preferences.getLong(LAST_OPEN_TIME_KEY, now);
		int secondsDiff = (int) ((now - lastOpenTime) / 1000);
		// Worked example: paused, then started again 90 s later. secondsDiff is 90, which is at
		// least 60, so an interstitial shows if the splash was dismissed and no ad caused the
		// pause. Returning after 30 s shows none.
		if(AdMediator.adsEnabled && splashScreenShown && secondsDiff >= 60 && !pausedByAd){
			AdOptions ao = new AdOptions();
			ao.setListener(new InterstitialListener(){
				@Override
				public void onClick() {
				}
				@Override
				public void onDismissed(boolean clicked) {
				}
				@Override
				public void onPresented() {
					pausedByAd = true;
				}
			});
			//Request Ad
			AppBrain.getAds().showInterstitial(activity, ao);
		}

		// Cleared on every start, so pausedByAd only suppresses the first onStart after an ad was
		// presented.
		pausedByAd = false;
	}
}
