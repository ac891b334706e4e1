/*
 * Acts as the static entry point of the ad library: it holds the Application and MobileData set by
 * init, builds endpoint URLs from one base address, and launches each ad format. Interstitial
 * formats hand their fragment to AdActivity through its static setFragment and then start that
 * activity, so the fragment must be set before startActivity. The banner and the simple
 * interstitial in background mode first run a request and show the ad only from its success
 * callback, passing failures to the caller's listener. Most other formats build a map of UTM
 * referrer values whose utm_term is the host app's package name.
 */
package com.renriza.customads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.banner.simple.CABannerSimpleDataObject;
import com.renriza.customads.banner.simple.CABannerSimpleRequest;
import com.renriza.customads.banner.simple.CABannerSimpleView;
import com.renriza.customads.banner.simple.OnBannerSimpleEventListener;
import com.renriza.customads.banner.simple.OnBannerSimpleRequestListener;
import com.renriza.customads.fragments.interstitial.listwithaction.CAInterstitialListWithActionFragment;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;
import com.renriza.customads.fragments.interstitial.simple.CAInterstitialSimpleDataObject;
import com.renriza.customads.fragments.interstitial.simple.CAInterstitialSimpleFragment;
import com.renriza.customads.fragments.interstitial.simple.CAInterstitialSimpleRequest;
import com.renriza.customads.fragments.interstitial.simple.OnInterstitialSimpleEventListener;
import com.renriza.customads.fragments.interstitial.simple.OnInterstitialSimpleRequestListener;
import com.renriza.customads.fragments.interstitial.yesornot.CAInterstitialYesOrNotFragment;
import com.renriza.customads.fragments.interstitial.yesornot.OnInterstitialYesOrNotEventListener;
import com.renriza.customads.slider.simple.CASliderSimple;
import com.renriza.customads.subscribe.SubscribeDialog;

import java.util.HashMap;

public class CustomAds {
	/**
	 * Base address that every get...Url method appends a path to; for example getTrackAdUrl yields
	 * the base followed by "/ads/track".
	 */
	public final static String ADS_SYSTEM_URL = "https://api.adsystem.example";
	/**
	 * Both fields stay null until init runs, and the methods below that read mobileData or the
	 * Application depend on that order.
	 */
	private static Application application;
	private static MobileData mobileData;

	/**
	 * Must be called before any load or show method here or ConfigurationSingleton.getInstance,
	 * since those read the fields set here.
	 */
	public static void init(Application appApplication) {
		CustomAds.application = appApplication;
		CustomAds.mobileData = new MobileData(application);
		// Forces the AsyncTask class to be loaded here
		try {
			  // Any failure while loading the class is swallowed, so init never throws from this
			  // step.
			  Class.forName("android.os.AsyncTask");
		} catch(Throwable e){
		}
	}
	
	/**
	 * Builds a fresh map on each call holding only utm_source, so a caller can add keys without
	 * affecting other callers.
	 */
	public static HashMap<String, String> getDefaultUTM() {
		HashMap<String, String> referrer = new HashMap<String, String>();
		referrer.put("utm_source", "ocads");
		
		return referrer;
	}
	
	public static String getStarredAppUrl() {
		return ADS_SYSTEM_URL + "/apps/starred_app";
	}
	
	public static String getAppOfTheDayUrl() {
		return ADS_SYSTEM_URL + "/apps/app_of_the_day";
	}
	
	public static String getBannerAppUrl() {
		return ADS_SYSTEM_URL + "/apps/banner_app";
	}
	
	public static String getRecommendationAppsUrl() {
		return ADS_SYSTEM_URL + "/apps/recommendations";
	}
	
	public static String getOfferwallAppsUrl() {
		return ADS_SYSTEM_URL + "/apps/offerwall";
	}
	
	public static String getReferrerRegisterUrl() {
		return ADS_SYSTEM_URL + "/referrer/register";
	}
	
	public static String getReportErrorUrl() {
		return ADS_SYSTEM_URL + "/ads/report_error";
	}
	
	public static String getTrackAdUrl() {
		return ADS_SYSTEM_URL + "/ads/track";
	}
	
	public static String getSubscribeUrl() {
		return ADS_SYSTEM_URL + "/data/email";
	}

	/**
	 * Returns null if init has not been called.
	 */
	public static Application getApplication() {
		return CustomAds.application;
	}
	
	/**
	 * Shows the simple interstitial through loadInterstitial with the same background flag and
	 * listener.
	 */
	public static void loadInterstitialSimple(final Activity activity, boolean loadInBackground, final OnInterstitialSimpleEventListener listener) {
		HashMap<String, String> referrerItems = new HashMap<String, String>();
		referrerItems.put("utm_campaign", "ocads");
		referrerItems.put("utm_source", "android");
		referrerItems.put("utm_medium", "interstitial-starred");
		referrerItems.put("utm_term", CustomAds.mobileData.getPackageName());
		
		CustomAds.loadInterstitial(activity, loadInBackground, listener);
	}
	
	/**
	 * A splash screen is the simple interstitial always loaded in the background, so it appears
	 * only after its request succeeds.
	 */
	public static void loadSplashScreen(final Activity activity, final OnInterstitialSimpleEventListener listener) {
		loadInterstitial(activity, true, listener);
	}
	
	/**
	 * With loadInBackground the ad data is fetched first and AdActivity starts only on success;
	 * without it AdActivity starts at once with a fragment that gets no data object.
	 */
	private static void loadInterstitial(final Activity activity, boolean loadInBackground, final OnInterstitialSimpleEventListener listener) {
		if(loadInBackground) {
			CAInterstitialSimpleRequest.createRequest(new OnInterstitialSimpleRequestListener() {
				
				@Override
				public void onInterstitialSimpleResponse(CAInterstitialSimpleDataObject interstitialSimpleDataObject) {
					// Runs inside the request callback, using the activity captured from the outer
					// call to start AdActivity.
					CAInterstitialSimpleFragment fragment = new CAInterstitialSimpleFragment(interstitialSimpleDataObject);
					
					if(listener != null) {
						fragment.setOnInterstitialSimpleEventListener(listener);
					}
					Intent intent = new Intent (activity,AdActivity.class);
					AdActivity.setFragment(fragment);
					activity.startActivity(intent);
				}
				
				@Override
				public void onInterstitialSimpleRequestError(CustomAdsError error) {
					if(listener != null) {
						listener.onInterstitialSimpleError(error);
					}
				}
			});
		} else {
			Intent intent = new Intent (activity,AdActivity.class);
			CAInterstitialSimpleFragment fragment = new CAInterstitialSimpleFragment(null);		
			if(listener != null) {
				fragment.setOnInterstitialSimpleEventListener(listener);
			}
			// The fragment travels through AdActivity's static setter rather than the Intent, so
			// it must be set before startActivity.
			AdActivity.setFragment(fragment);
			activity.startActivity(intent);
		}
	}
	
	public static void loadInterstitialListWithAction(Activity activity, String description, String buttonText, final OnInterstitialListWithActionEventListener listener) {
		HashMap<String, String> referrerItems = new HashMap<String, String>();
		referrerItems.put("utm_campaign", "ocads");
		referrerItems.put("utm_source", "android");
		referrerItems.put("utm_medium", "interstitial-list");
		referrerItems.put("utm_term", CustomAds.mobileData.getPackageName());
		
		// The description and button text are passed as given, together with the referrer map.
		CAInterstitialListWithActionFragment fragment = new CAInterstitialListWithActionFragment(description, buttonText, referrerItems);
		fragment.setOnInterstitialListWithActionEventListener(listener);
		
		AdActivity.setFragment(fragment);
		
		Intent intent = new Intent (activity,AdActivity.class);
		activity.startActivity(intent);
	}
	
	public static void loadInterstitialList(final Activity activity, final OnInterstitialListWithActionEventListener listener) {
		HashMap<String, String> referrerItems = new HashMap<String, String>();
		referrerItems.put("utm_campaign", "ocads");
		referrerItems.put("utm_source", "android");
		referrerItems.put("utm_medium", "interstitial-list");
		referrerItems.put("utm_term", CustomAds.mobileData.getPackageName());
		
		// Same fragment type as loadInterstitialListWithAction, but with empty description and
		// button text and an extra true argument.
		CAInterstitialListWithActionFragment fragment = new CAInterstitialListWithActionFragment("", "", referrerItems, true);
		fragment.setOnInterstitialListWithActionEventListener(listener);
		
		AdActivity.setFragment(fragment);
		
		Intent intent = new Intent (activity,AdActivity.class);
		activity.startActivity(intent);
	}
	
	public static void loadInterstitialYesOrNot(Activity activity, final OnInterstitialYesOrNotEventListener listener) {
		HashMap<String, String> referrerItems = new HashMap<String, String>();
		referrerItems.put("utm_campaign", "ocads");
		referrerItems.put("utm_source", "android");
		referrerItems.put("utm_medium", "interstitial-yesornot");
		referrerItems.put("utm_term", CustomAds.mobileData.getPackageName());
		
		CAInterstitialYesOrNotFragment fragment = new CAInterstitialYesOrNotFragment(referrerItems);
		fragment.setOnInterstitialYesOrNotEventListener(listener);
		
		AdActivity.setFragment(fragment);
		
		Intent intent = new Intent (activity,AdActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Shows the slider at once and returns it so the caller can keep a reference to it.
	 */
	public static CASliderSimple showSlider(final Activity activity) {
		HashMap<String, String> referrerItems = new HashMap<String, String>();
		referrerItems.put("utm_campaign", "ocads");
		referrerItems.put("utm_source", "android");
		referrerItems.put("utm_medium", "sidebar-left");
		referrerItems.put("utm_term", CustomAds.mobileData.getPackageName());
		
		CASliderSimple slider = new CASliderSimple(activity, referrerItems);
		slider.show();
		return slider;
	}
	
	/**
	 * Requests banner data; on success a CABannerSimpleView is built into the given layout with
	 * the listener, and on failure the error goes to the listener if present.
	 */
	public static void loadBanner(final Activity activity, final LinearLayout layout, final OnBannerSimpleEventListener listener) {
		CABannerSimpleRequest.createRequest(new OnBannerSimpleRequestListener() {
			
			@Override
			public void onBannerSimpleResponse(CABannerSimpleDataObject bannerSimpleDataObject) {
				CABannerSimpleView banner = new CABannerSimpleView(activity,layout, listener);
				
				if(listener != null) {
					banner.setOnBannerSimpleEventListener(listener);
				}
			}
			
			@Override
			public void onBannerSimpleRequestError(CustomAdsError error) {
				if(listener != null) {
					listener.onBannerSimpleError(error);
				}
			}
		});
	}
	
	/**
	 * Creates and shows a subscribe dialog on the given activity without any request beforehand.
	 */
	public static void loadSubscribe(final Activity activity) {
		SubscribeDialog sd = new SubscribeDialog(activity);
		sd.show();
	}
}
