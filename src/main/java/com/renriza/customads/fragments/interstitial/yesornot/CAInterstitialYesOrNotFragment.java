/*
 * Shows a yes-or-no interstitial inside the hosting activity and reports each step to an optional
 * OnInterstitialYesOrNotEventListener. When its view is created it first checks the network.
 * Without one it sends an error and finishes the activity; otherwise it sends the presented event.
 * Yes replaces this fragment with a list-with-action fragment built from the referrer map, and
 * that fragment's events are relayed to the same listener; No finishes the activity. The referrer
 * map survives recreation through the instance-state bundle, but the listener does not and must be
 * set again.
 */
package com.renriza.customads.fragments.interstitial.yesornot;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renriza.customads.CustomAds;
import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;
import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.fragments.interstitial.listwithaction.CAInterstitialListWithActionFragment;
import com.renriza.customads.fragments.interstitial.listwithaction.OnInterstitialListWithActionEventListener;
import com.renriza.customads.helpers.ConnectionHelper;

import java.util.HashMap;

public class CAInterstitialYesOrNotFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout yesRelativeLayout;
	private RelativeLayout notRelativeLayout;
	
	/**
	 * Every call through it is null-checked, so events are simply dropped while it is unset.
	 */
	private OnInterstitialYesOrNotEventListener mOnInterstitialYesOrNotEventListener;
	/**
	 * Passed on unchanged to the list fragment that Yes opens, and stored in the bundle as a
	 * Serializable under the "referrerItems" key.
	 */
	private HashMap<String, String> mReferrerItems;
	
	// the system recreates the fragment with this one; onCreate gives it back its referrer
	public CAInterstitialYesOrNotFragment(){
	}
	
	public CAInterstitialYesOrNotFragment(HashMap<String, String> referrerItems){
		mReferrerItems = referrerItems;
    }
	
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(savedInstanceState != null){
    		// The bundle is null on first creation, so the map from the constructor is kept; the
    		// key must match the one written in onSaveInstanceState.
    		mReferrerItems = (HashMap<String, String>) savedInstanceState.getSerializable("referrerItems");
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable("referrerItems", mReferrerItems);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	// Built in code rather than inflated so that onConfigurationChanged can empty and refill
    	// this same container, which getView later returns.
    	FrameLayout frameLayoutViewContainer = new FrameLayout(getActivity());
    	
    	populateViewForOrientation(inflater, frameLayoutViewContainer);
    	
    	// Runs after inflation and may finish the activity, which is why the presented event below
    	// is guarded by isFinishing.
    	checkInternetConnection();
    	
		// without a connection it closed with an error instead
		if(mOnInterstitialYesOrNotEventListener != null && !getActivity().isFinishing()){
			mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotPresented();
		}
        
    	return frameLayoutViewContainer;
    }
	
	private void checkInternetConnection(){
		boolean isInternetConnectionAvailable = ConnectionHelper.isInternetConnectionAvailable(getActivity().getApplicationContext());
		
		System.out.println("INTERNET CONNNECTION " + isInternetConnectionAvailable);
		
		if(!isInternetConnectionAvailable){
			if(mOnInterstitialYesOrNotEventListener != null){
				// The first text is a fixed English message; the second is read from the library's
				// string resources through CustomAds.getApplication().
				CustomAdsError error = new CustomAdsError(this.getClass(), "there is not internet connection, try later", CustomAds.getApplication().getString(R.string.custom_ads_error_internet_connection));
				mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotError(error);
			}
			
	        // Finishes even when no listener is set, so an offline start always closes the
	        // activity.
	        getActivity().finish();
		}
	}
    
    /**
     * Android calls this only when the host activity handles the change itself instead of being
     * recreated; re-inflating into the existing container lets the resource system pick the layout
     * variant for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
    	populateViewForOrientation(inflater, (ViewGroup) getView());
    }
    
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) 
    { 
		// Clears the previous inflation first; without this a configuration change would stack a
		// second copy of the layout in the container.
		viewGroup.removeAllViewsInLayout();
		// Passing the container as root attaches the layout and returns the container itself, so
		// the lookups below search inside it.
		View rootView = inflater.inflate(R.layout.fragment_custom_interstitial_ad_interstitial_yes_or_not, viewGroup); 
		yesRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.custom_ads_interstitial_yes_or_not_yes_relative_layout);
		notRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.custom_ads_interstitial_yes_or_not_not_relative_layout);
		// Listeners are set again on every inflation because the old views are discarded; both
		// areas share onClick, which tells them apart by view id.
		yesRelativeLayout.setOnClickListener(this);
		// Moves the yes area to the top of its parent's drawing order, so it receives touches
		// wherever it overlaps the no area.
		yesRelativeLayout.bringToFront();
		notRelativeLayout.setOnClickListener(this);
    }
    
    @Override
	public void onClick(View v) {
    	if(v.getId() == R.id.custom_ads_interstitial_yes_or_not_yes_relative_layout){
    		if(mOnInterstitialYesOrNotEventListener != null){
    			mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotButtonYesClick();
    		}
    		
    		// The listener hears the yes click before the fragment is replaced.
    		launchOfferwall();
    	} else if(v.getId() == R.id.custom_ads_interstitial_yes_or_not_not_relative_layout){
    		if(mOnInterstitialYesOrNotEventListener != null){
    			mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotButtonNotClick();
    		}
    		
    		getActivity().finish();
    	}
	}
    
    private void launchOfferwall(){
    	// Relays each list event to the matching yes-or-no callback; the list's button click has
    	// no counterpart and is dropped.
    	OnInterstitialListWithActionEventListener onInterstitialListWithActionEventListener = new OnInterstitialListWithActionEventListener(){

			@Override
			public void onInterstitialListWithActionItemClick() {
				if(mOnInterstitialYesOrNotEventListener != null){
					mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotItemClick();
				}
			}
			
			@Override
			public void onInterstitialListWithActionClosed() {
				if(mOnInterstitialYesOrNotEventListener != null){
					mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotClosed();
				}
			}
			
			@Override
			public void onInterstitialListWithActionClosedNoAction() {
				if(mOnInterstitialYesOrNotEventListener != null){
					mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotClosedNoAction();
				}			
			}
			
			@Override
			public void onInterstitialListWithActionButtonClick() {
			}

			@Override
			public void onInterstitialListWithActionError(CustomAdsError error) {
				if(mOnInterstitialYesOrNotEventListener != null){
					mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotError(error);
				}
			}

			@Override
			public void onInterstitialListWithActionPresented() {
				if(mOnInterstitialYesOrNotEventListener != null){
					mOnInterstitialYesOrNotEventListener.onInterstitialYesOrNotListPresented();
				}
			}
		};
		
		// The referrer map goes to the list fragment as given, even when it is null.
		CAInterstitialListWithActionFragment customInterstitialAdListWithActionFragment = new CAInterstitialListWithActionFragment("","", mReferrerItems, true);
		customInterstitialAdListWithActionFragment.setOnInterstitialListWithActionEventListener(onInterstitialListWithActionEventListener);
		customInterstitialAdListWithActionFragment.setAppsUrl(CustomAds.getOfferwallAppsUrl());
		// The relay above reads this fragment's listener field, so events keep arriving after the
		// switch to the list fragment.
		AdActivity.changeFragment(customInterstitialAdListWithActionFragment, getActivity().getSupportFragmentManager());
    }
    
	/**
	 * Must be called before the view is created for the presented or offline error events to reach
	 * it.
	 */
	public void setOnInterstitialYesOrNotEventListener(OnInterstitialYesOrNotEventListener eventListener){
		mOnInterstitialYesOrNotEventListener = eventListener;
	}
}
