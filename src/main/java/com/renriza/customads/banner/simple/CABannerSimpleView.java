/*
 * Fills a host LinearLayout with a single-ad banner. The constructor inflates the banner layout
 * into the host, collapses the host to zero height and starts a request. A successful response
 * stores the ad, builds its referrer map, restores the banner height, notifies the listener, fills
 * the views and starts rotating the text blocks. A tap on the banner container notifies the
 * listener, opens the ad's market page or direct URL with the referrer appended, collapses the
 * banner, pauses rotation and requests a new ad, so the same views and fields are reused for each
 * ad in turn. Listener calls are skipped whenever no listener is set.
 */
package com.renriza.customads.banner.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.referrer.ReferrerReceiver;

import java.util.HashMap;

public class CABannerSimpleView implements View.OnClickListener {

	/** activity */
	private Activity mActivity;

	/**
	 * Receives loaded, error and click callbacks; it may be null, so every call site checks it
	 * first.
	 */
	private OnBannerSimpleEventListener mOnBannerSimpleEventListener;

	/** banner views */
	private LinearLayout mLinearLayout;
	private ImageView mLogoImageView;
	private TextView mTitleTextView;
	private TextView mDescriptionTextView;
	private RelativeLayout mContainerRelativeLayout;
	private TextView mCTATextView;

	/** banner rotating text blocks */
	private RelativeLayout mTextBlockContainerRelativeLayout;
	private LinearLayout mTextBlock1LinearLayout;
	private LinearLayout mTextBlock2LinearLayout;
	private LinearLayout mTextBlock3LinearLayout;
	private TextView mTitleTextBlock2TextView;
	private TextView mLine1TextBlock3TextView;
	private TextView mLine2TextBlock3TextView;

	/**
	 * Ad from the latest successful response; read by show() and launchInstaller(), and replaced
	 * on each reload.
	 */
	private CABannerSimpleDataObject mBannerSimpleDataObject;

	/**
	 * Default referrer parameters plus this ad's ad_id; encoded and appended to the URL opened on
	 * a click.
	 */
	private HashMap<String, String> mReferrerItems;

	/**
	 * Created in the constructor so that the response callback can start it and a click can pause
	 * it.
	 */
	private CABannerSimpleRotation mCABannerSimpleRotation;

	/** 
	 * @param activity activity where the simple banner is placed 
	 * @param linearLayout layout that holds the simple banner
	 * @param onBannerSimpleEventListener event for returning loaded, error or click
	 */
	@SuppressLint("InflateParams")
	public CABannerSimpleView(Activity activity, LinearLayout linearLayout, OnBannerSimpleEventListener onBannerSimpleEventListener) {

		mActivity = activity;
		mLinearLayout = linearLayout;
		mOnBannerSimpleEventListener = onBannerSimpleEventListener;

		// Keeps the host at zero height until an ad arrives, so a pending or failed banner takes
		// no space; the success callback restores the height.
		mLinearLayout.getLayoutParams().height = 0;

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout parameters on the XML root are not applied;
		// addView below attaches it with default parameters generated by the host.
		View layoutView = layoutInflater.inflate(R.layout.view_custom_banner_ad_simple, null);

		linearLayout.addView(layoutView);

		mLogoImageView = (ImageView) layoutView.findViewById(R.id.customBannerAdSimpleLogoImageView);
		mTitleTextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleBlock1TitleTextView);
		mDescriptionTextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleBlock1DescriptionTextView);
		mContainerRelativeLayout = (RelativeLayout) layoutView.findViewById(R.id.customBannerAdSimpleContainerRelativeLayout);
		mCTATextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleCTATextView);
		// Only the container gets this listener, and onClick checks for its id.
		mContainerRelativeLayout.setOnClickListener(this);

		/** loading TextBlock structure holder */
		mTextBlockContainerRelativeLayout = (RelativeLayout) layoutView.findViewById(R.id.customBannerAdSimpleTextBlockContainerRelativeLayout);

		/** loading block 1 */
		mTextBlock1LinearLayout = (LinearLayout) layoutView.findViewById(R.id.customBannerAdSimpleTextBlock1LinearLayout);

		/** loading block 2 */
		mTextBlock2LinearLayout = (LinearLayout) layoutView.findViewById(R.id.customBannerAdSimpleTextBlock2LinearLayout);

		/** loading block 3 */
		mTextBlock3LinearLayout = (LinearLayout) layoutView.findViewById(R.id.customBannerAdSimpleTextBlock3LinearLayout);

		/** loading block 2 */
		mTitleTextBlock2TextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleBlock2TitleTextView);

		/** loading block 3 */
		mLine1TextBlock3TextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleBlock3Line1TextView);
		mLine2TextBlock3TextView = (TextView) layoutView.findViewById(R.id.customBannerAdSimpleBlock3Line2TextView);

		// Built before load() so the response callback finds it ready.
		mCABannerSimpleRotation = new CABannerSimpleRotation(mTextBlock1LinearLayout, mTextBlock2LinearLayout, mTextBlock3LinearLayout);

		load();

	}

	/**
	 * return all banner request and return data object ready to be used
	 */
	private void load() {

		// Each call issues a new request; it runs from the constructor and again after every
		// click.
		CABannerSimpleRequest.createRequest(new OnBannerSimpleRequestListener() {

			@Override
			public void onBannerSimpleResponse(CABannerSimpleDataObject bannerSimpleDataObject) {

				// Must be stored before show() runs and before any click, since both read this
				// field.
				mBannerSimpleDataObject = bannerSimpleDataObject;

				/** calling default referrers */
				mReferrerItems = CustomAds.getDefaultUTM();
				/** putting a specific tracking in the url of the banner */
				mReferrerItems.put("ad_id", bannerSimpleDataObject.getAppObject().getAdId());

				// getDimension returns pixels as a float; the cast drops the fraction, e.g. 50.6
				// becomes 50.
				int banner_height = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_height);

				// Undoes the zero height set in the constructor or by the last click.
				mLinearLayout.getLayoutParams().height = banner_height;

				if (mOnBannerSimpleEventListener != null) {

					mOnBannerSimpleEventListener.onBannerSimpleLoaded();

				}

				// Runs after onBannerSimpleLoaded, so the listener hears about the load before the
				// views are filled.
				show();

				// The ad's is-app flag is passed through unchanged to the rotation.
				mCABannerSimpleRotation.startBannerRotation(bannerSimpleDataObject.getAppObject().getIsApp());

			}

			@Override
			public void onBannerSimpleRequestError(CustomAdsError error) {

				// On failure the banner keeps zero height and no rotation is started.
				if (mOnBannerSimpleEventListener != null) {

					mOnBannerSimpleEventListener.onBannerSimpleError(error);

				}

			}

		});

	}

	/**
	 * showing banner in view object with data object, if sth is missing, response ad doesn't have it, it is not loaded
	 */
	private void show() {

		if (mBannerSimpleDataObject != null) {

			// A field that fails its check below is left untouched, so its view keeps whatever
			// text it already shows, including text from an earlier ad after a reload.
			AppObject appObject = mBannerSimpleDataObject.getAppObject();

			// Accepts only a non-null value that is neither empty nor the literal text null; the
			// same test guards the description and both detail lines.
			if (appObject.getCTATitle() != null && !appObject.getCTATitle().equals("") && !appObject.getCTATitle().equals("null")) {
				mCTATextView.setText(appObject.getCTATitle());
			}

			if (appObject.getDescription() != null && !appObject.getDescription().equals("") && !appObject.getDescription().equals("null")) {
				mDescriptionTextView.setText(appObject.getDescription());
			}

			/** block 3 */
			if (appObject.getBannerDetailLine1() != null && !appObject.getBannerDetailLine1().equals("") && !appObject.getBannerDetailLine1().equals("null")) {
				mLine1TextBlock3TextView.setText(appObject.getBannerDetailLine1());
			}

			if (appObject.getBannerDetailLine2() != null && !appObject.getBannerDetailLine2().equals("") && !appObject.getBannerDetailLine2().equals("null")) {
				mLine2TextBlock3TextView.setText(appObject.getBannerDetailLine2());
			}

			// All five values are pixel sizes from dimension resources, truncated to int.
			int logoPaddingLeft = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_left);
			int logoPaddingTop = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_top);
			int logoPaddingRight = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_right);
			int logoPaddingBottom = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_logo_padding_bottom);
			int mTextBlockContainerLeftPadding = (int) mActivity.getResources().getDimension(R.dimen.custom_banner_ad_simple_text_container_padding_left);

			// An opaque logo fills its view with no padding and the text container takes over the
			// logo's left padding; a logo with transparency keeps padding on all sides. With a
			// logo left padding of 8 and a text padding of 4, the opaque case gives the logo 0 and
			// the text 12, the other case gives 8 and 4.
			if (!appObject.getLogoHasAlpha()) {

				mLogoImageView.setPadding(0, 0, 0, 0);
				mTextBlockContainerRelativeLayout.setPadding(logoPaddingLeft + mTextBlockContainerLeftPadding, 0, 0, 0);

			} else {

				mLogoImageView.setPadding(logoPaddingLeft, logoPaddingTop, logoPaddingRight, logoPaddingBottom);
				mTextBlockContainerRelativeLayout.setPadding(mTextBlockContainerLeftPadding, 0, 0, 0);

			}

			// The title is set on block 1 and block 2 without the checks above, so a null title
			// leaves both empty.
			mTitleTextView.setText(appObject.getTitle());
			mTitleTextBlock2TextView.setText(appObject.getTitle());

			mLogoImageView.setImageBitmap(mBannerSimpleDataObject.getLogoBitmap());

		} else {

			// Reported through the listener as an error carrying the unknown-error message from
			// the resources.
			if (mOnBannerSimpleEventListener != null) {

				mOnBannerSimpleEventListener.onBannerSimpleError(new CustomAdsError(this.getClass(), "app object is null", CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));

			}

		}

	}

	/**
	 * onClick listener, banner for now
	 */
	@Override
	public void onClick(View view) {

		// After the listener and the launch, the banner collapses, rotation pauses and a fresh ad
		// is requested, so each tap replaces the ad shown.
		if (view.getId() == R.id.customBannerAdSimpleContainerRelativeLayout) {

			if (mOnBannerSimpleEventListener != null) {

				mOnBannerSimpleEventListener.onBannerSimpleButtonClick();

			}

			// Runs before the reload starts, so it still reads the ad and referrer map of the
			// banner that was tapped.
			launchInstaller();

			mLinearLayout.getLayoutParams().height = 0;

			mCABannerSimpleRotation.pauseBannerRotation();

			load();

		}

	}

	/** 
	 * Once the click is done, it opens Google Play, or direct URL 
	 * referrer information provided will be passed to market
	 */
	private void launchInstaller() {

		String url = "";

		String referrer = ReferrerReceiver.getReferrerEncodedUrl(mReferrerItems);

		// A null or empty market id goes straight to the direct URL.
		if (mBannerSimpleDataObject.getAppObject().getMarketUrl() != null && mBannerSimpleDataObject.getAppObject().getMarketUrl().length() > 0) {

			// startActivity throws ActivityNotFoundException when no installed app handles the
			// market scheme; the catch then opens the direct URL instead.
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				url = "market://details?id=" + mBannerSimpleDataObject.getAppObject().getMarketUrl() + referrer;
				intent.setData(Uri.parse(url));
				mActivity.startActivity(intent);

			} catch (Exception e) {

				/**
				 * if something went wrong, opening url direct
				 */
				Intent intent = new Intent(Intent.ACTION_VIEW);
				url = mBannerSimpleDataObject.getAppObject().getDirectUrl() + referrer;
				intent.setData(Uri.parse(url));
				mActivity.startActivity(intent);

			}

		} else {

			/**
			 * if isn't a Google Play App, opening url direct
			 */
			Intent intent = new Intent(Intent.ACTION_VIEW);
			url = mBannerSimpleDataObject.getAppObject().getDirectUrl() + referrer;
			intent.setData(Uri.parse(url));
			mActivity.startActivity(intent);

		}

	}

	/**
	 * set an OnBannerSimpleEventListener
	 * @param listener
	 */
	public void setOnBannerSimpleEventListener(OnBannerSimpleEventListener listener) {

		// Replaces any listener given to the constructor; with null, all callbacks are skipped.
		mOnBannerSimpleEventListener = listener;

	}

}
