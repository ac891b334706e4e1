/*
 * Shows a single-app interstitial ad in a fragment. When its view is created it either draws ad
 * data passed to the constructor or requests the data from CAInterstitialSimpleRequest, then fills
 * the inflated layout and reports the first display. A tap on install opens the store or a direct
 * link with referrer parameters, then finishes the host activity. The ad data sits in a static
 * field, so every instance shares it, it survives the system recreating the fragment through the
 * no-argument constructor, and onDetach clears it. On rotation the layout is inflated again and
 * redrawn from that same data.
 */
package com.renriza.customads.fragments.interstitial.simple;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.objects.AppObject;
import com.renriza.customads.referrer.ReferrerReceiver;
import com.renriza.customads.track.ad.TrackAdRequest;

import java.util.HashMap;

public class CAInterstitialSimpleFragment extends Fragment implements View.OnClickListener {

    /**
     * Static: set by the data constructor or by a request response, read after recreation, and
     * cleared in onDetach.
     */
    private static CAInterstitialSimpleDataObject interstitialSimpleDataObject = null;

    /**
     * Optional; each callback checks it for null, so events are dropped when no listener is set.
     */
    private OnInterstitialSimpleEventListener onInterstitialSimpleEventListener;

    private ProgressBar interstitialAdProgressBar;
    private LinearLayout customInterstitialAdLinearLayout;
    private RelativeLayout installButtonRelativeLayout;
    private TextView titlePreviewTextView;
    private TextView titleTextView;
    private TextView installTextView;
    private ImageView closeImageView;
    private ImageView logoImageView;
    private ImageView screenshotsImageView;
    private ImageView installIconImageView;
    private TextView descriptionTextView;

    /**
     * UTM parameters from CustomAds plus "ad_id", encoded into the referrer of the install link.
     */
    private HashMap<String, String> referrerItems;

    /**
     * Per instance, not static: it lets repeated show calls, such as the one after a rotation,
     * fire the show callback and the SHOWN tracking only once.
     */
    private boolean shown = false;

    // the system recreates the fragment with this one
    public CAInterstitialSimpleFragment()
    {
    }

    public CAInterstitialSimpleFragment(CAInterstitialSimpleDataObject object)
    {
        // Writes the static field, so this also replaces the data that any other instance would
        // draw.
        interstitialSimpleDataObject = object;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Empty container that the layout is inflated into, so onConfigurationChanged can replace
        // its children in place.
        FrameLayout frameLayoutViewContainer = new FrameLayout(getActivity());

        // Views must be bound before load, because load calls show at once when data is already
        // present.
        populateViewForOrientation(inflater, frameLayoutViewContainer);

        load();

        return frameLayoutViewContainer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rebinds every view field to the new layout, dropping the old views.
        populateViewForOrientation(inflater, (ViewGroup) getView());
        // while the ad is loading, load() shows it once it arrives
        if (interstitialSimpleDataObject != null)
            show();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that a later fragment starts a fresh request instead of drawing this ad
        // again.
        interstitialSimpleDataObject = null;

        // Fired on every detach, including after the close and install paths, which finish the
        // activity first.
        if(onInterstitialSimpleEventListener != null)
            onInterstitialSimpleEventListener.onInterstitialSimpleClosed();
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Removes the previous layout so that a rotation does not stack two copies.
        viewGroup.removeAllViewsInLayout();

        // With a non-null root the layout is attached to the container, and inflate returns the
        // container, so the lookups below search the new layout.
        View rootView = inflater.inflate(R.layout.fragment_custom_interstitial_ad_simple, viewGroup);

        closeImageView = (ImageView) rootView.findViewById(R.id.customInterstitialAdSimpleCloseImageView);
        // The close icon and the install button both route to onClick in this fragment.
        closeImageView.setOnClickListener(this);

        interstitialAdProgressBar = (ProgressBar) rootView.findViewById(R.id.customInterstitialAdSimpleProgressBar);

        logoImageView = (ImageView) rootView.findViewById(R.id.customInterstitialAdSimpleLogoImageView);
        screenshotsImageView = (ImageView) rootView.findViewById(R.id.customInterstitialAdSimplePreviewImageView);
        customInterstitialAdLinearLayout = (LinearLayout) rootView.findViewById(R.id.customInterstitialAdSimpleContainerLinearLayout);
        titleTextView = (TextView) rootView.findViewById(R.id.customInterstitialAdSimpleTitleTextView);

        titlePreviewTextView = (TextView) rootView.findViewById(R.id.customInterstitialAdSimpleTitle2TextView);

        installButtonRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.customInterstitialAdSimpleInstallButtonRelativeLayout);
        installButtonRelativeLayout.setOnClickListener(this);

        installIconImageView = (ImageView) rootView.findViewById(R.id.customInterstitialAdSimpleInstallIconImageView);
        descriptionTextView = (TextView) rootView.findViewById(R.id.customInterstitialAdSimpleDescriptionTextView);

        installTextView = (TextView) rootView.findViewById(R.id.customInterstitialAdSimpleInstallTextView);
    }

    private void load()
    {
        // A fresh map on each load; "ad_id" is added only once the ad data is known.
        referrerItems = CustomAds.getDefaultUTM();

        // With no data passed in or left from an earlier instance, the ad is fetched, and show
        // draws it when the response arrives.
        if(interstitialSimpleDataObject == null){
            OnInterstitialSimpleRequestListener listener = new OnInterstitialSimpleRequestListener() {
                @Override
                public void onInterstitialSimpleResponse(CAInterstitialSimpleDataObject interstitialObject) {
                    // the user left before the answer
                    if (getActivity() == null)
                        return;
                    interstitialSimpleDataObject = interstitialObject;
                    referrerItems.put("ad_id", interstitialSimpleDataObject.getAppObject().getAdId());
                    show();
                }

                @Override
                public void onInterstitialSimpleRequestError(CustomAdsError error) {
                    if (getActivity() == null)
                        return;
                    if (onInterstitialSimpleEventListener != null)
                        onInterstitialSimpleEventListener.onInterstitialSimpleError(error);
                    // A failed request closes the host activity outright, with no retry.
                    getActivity().finish();
                }
            };
            CAInterstitialSimpleRequest.createRequest(listener);
        } else {
            // Data that is already present, for example from the constructor, is drawn at once
            // without a network call.
            referrerItems.put("ad_id", interstitialSimpleDataObject.getAppObject().getAdId());
            show();
        }
    }

    /**
     * Fills the views from the static data. With no data it reports an error and finishes the
     * activity instead.
     */
    public void show()
    {
        if(interstitialSimpleDataObject != null) {

            AppObject app = interstitialSimpleDataObject.getAppObject();

            // The CTA title and the description replace the layout's default text only when they
            // are non-null, non-empty and not the literal text "null".
            if(app.getCTATitle() != null && !app.getCTATitle().equals("") && !app.getCTATitle().equals("null"))
                installTextView.setText(app.getCTATitle());

            if(app.getDescription() != null && !app.getDescription().equals("") && !app.getDescription().equals("null"))
                descriptionTextView.setText(app.getDescription());

            // Keeps the layout's default icon when no CTA image was loaded.
            if(interstitialSimpleDataObject.getCtaBitmap() != null)
                installIconImageView.setImageBitmap(interstitialSimpleDataObject.getCtaBitmap());

            // INVISIBLE, not GONE, so the bar keeps its space in the layout.
            interstitialAdProgressBar.setVisibility(View.INVISIBLE);

            titleTextView.setText(app.getTitle());
            titlePreviewTextView.setText(app.getTitle());

            // Logo and preview are set even when null, which leaves those image views empty.
            logoImageView.setImageBitmap(interstitialSimpleDataObject.getLogoBitmap());

            screenshotsImageView.setImageBitmap(interstitialSimpleDataObject.getPreviewBitmap());

            installIconImageView.setVisibility(View.VISIBLE);
            customInterstitialAdLinearLayout.setVisibility(View.VISIBLE);

            // a rotation draws the ad again: it was shown once
            if (!shown) {
                shown = true;
                if (onInterstitialSimpleEventListener != null)
                    onInterstitialSimpleEventListener.onInterstitialShow();

                // SHOWN is tracked once per fragment instance.
                TrackAdRequest.create(interstitialSimpleDataObject.getAppObject().getAdId(), TrackAdRequest.SHOWN, null);
            }
        } else {
            if (onInterstitialSimpleEventListener != null)
                onInterstitialSimpleEventListener.onInterstitialSimpleError(new CustomAdsError(this.getClass(), "app object is null" , CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Compared by view id; both if blocks are checked, but an id can match at most one of
        // them.
        int id = v.getId();

        // close button
        if (id == R.id.customInterstitialAdSimpleCloseImageView)
        {
            if (onInterstitialSimpleEventListener != null)
                onInterstitialSimpleEventListener.onInterstitialSimpleListClosedNoAction();
            getActivity().finish();
        }

        // install with button
        if (id == R.id.customInterstitialAdSimpleInstallButtonRelativeLayout)
        {
            if (onInterstitialSimpleEventListener != null)
                onInterstitialSimpleEventListener.onInterstitialSimpleButtonClick();

            // The click is tracked before the install intent starts, and the activity finishes
            // afterwards.
            TrackAdRequest.create(interstitialSimpleDataObject.getAppObject().getAdId(), TrackAdRequest.CLICKED, null);

            launchInstaller();

            getActivity().finish();
        }

    }

    private void launchInstaller()
    {
        String referrer = ReferrerReceiver.getReferrerEncodedUrl(referrerItems);

        // A null market id and an empty one, such as "" with length 0, both take the direct path.
        if(interstitialSimpleDataObject.getAppObject().getMarketUrl() == null || interstitialSimpleDataObject.getAppObject().getMarketUrl().length() <= 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(interstitialSimpleDataObject.getAppObject().getDirectUrl() + referrer));
            getActivity().startActivity(intent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + interstitialSimpleDataObject.getAppObject().getMarketUrl() + referrer));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                // Any exception from the store link, for example no app handling market links,
                // falls back to the direct URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(interstitialSimpleDataObject.getAppObject().getDirectUrl() + referrer));
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Set this before the view is created, since load may call show and fire onInterstitialShow
     * during onCreateView.
     */
    public void setOnInterstitialSimpleEventListener(OnInterstitialSimpleEventListener listener)
    {
        onInterstitialSimpleEventListener = listener;
    }
}
