/*
 * Main screen of the app. onCreate shows the launch interstitial and sets up ads, the persistent
 * notification, the rating prompt and a custom action bar. It then hands content selection to
 * ContentProviderResolver, passing any notification origin and item id found in the launch intent.
 * The lifecycle callbacks forward to AdMediator and EasyTracker. The action bar menu is built with
 * group and item ids that onOptionsItemSelected matches to open preferences or load an
 * interstitial.
 */
package com.welriren.frasesdelavida;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.welriren.frasesdelavida.fragment.preferences.FragmentPreferences;
import com.welriren.frasesdelavida.notification.CustomNotificationManager;
import com.welriren.frasesdelavida.rating.RatingDialog;
import com.renriza.customads.CustomAds;

public class MainActivity extends SherlockFragmentActivity{
	private Analytics analytics;
	private AdMediator adMediator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash runs before AdMediator is constructed, and both paths share the static init
		// guard, so AppBrain is initialised only once.
		AdMediator.showSplashScreen(MainActivity.this);
		adMediator = new AdMediator(this);

		// The layout must be in place before the resolver runs, because every fragment it loads
		// goes into containerFrameLayout.
		setContentView(R.layout.activity_main);

		analytics = new Analytics(getApplicationContext());

		//Requesting for sliding ad
		CustomAds.init(getApplication());
		CustomAds.showSlider(this);

		//Notifications
		CustomNotificationManager cnm = new CustomNotificationManager(getApplicationContext());
		// The notification is created only when notificationExists reports none, so repeated
		// launches do not add another.
		if(!cnm.notificationExists()){
			cnm.createNotification();
		}

		//Rating dialog
		RatingDialog rating = new RatingDialog(this);
		rating.show();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.action_bar_layout);
		
		//Content provider resolver
		ContentProviderResolver cpr = new ContentProviderResolver(this);
        Intent intent = getIntent();
        String notificationOrigin = intent.getStringExtra("notificationOrigin");
        String notificationItemId = intent.getStringExtra("notificationItemId");
        
        // An activity relaunched from recents gets its original intent back with the same extras.
        // Ignoring those relaunches stops an old notification item from being reopened.
        boolean notFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
                
        // Both the origin and the item id are required. Origin "local" or "external" sets the
        // matching flag, and any other origin leaves the default content path.
        if(notificationOrigin != null &&
        		notFromHistory &&
        		notificationItemId != null &&
        		notFromHistory){
            if(notificationOrigin.equals("local")){
                cpr.setIsFromLocalNotification(true);
                cpr.setNotificationItemId(notificationItemId);
            }
            
            if(notificationOrigin.equals("external")){
            	cpr.setIsFromExternalNotification(true);
                cpr.setNotificationItemId(notificationItemId);
            }
        }
        
		// The package_name and lang string resources become the POST parameters that pick the
		// external content.
		cpr.run(
				this.getResources().getString(R.string.package_name), 
				this.getResources().getString(R.string.lang));
	}

	//SHOW ACTIONBAR MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu layout: group 10 is an overflow submenu whose item 2 opens preferences, group 11 is
		// share, and group 12 is the important action. Item id 1 appears in several groups, so
		// handlers must check the group as well.
		SubMenu sub1 = menu.addSubMenu(10, 1, 3, "Menu");
		String prefs = this.getApplicationContext().getResources()
				.getString(R.string.menu_action_bar_preferences);
		sub1.add(10, 2, 2, prefs);
		MenuItem sub1Item = sub1.getItem();
		sub1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
		sub1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add(11, 1, 2, R.string.share_image_button).setIcon(R.drawable.ic_action_share)
		.setShowAsAction( 
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(12, 1, 1, R.string.menu_action_bar_important).setIcon(R.drawable.ic_action_important)
		.setShowAsAction( 
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// The ad mediator is called before super, because super.onBackPressed may finish the
		// activity.
		adMediator.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onResume(){
		super.onResume();
		adMediator.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
		adMediator.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// AdMediator.onStart compares now with the time stored at the last onPause to decide on a
		// returning-user interstitial.
		adMediator.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		//Intent referral
		Intent intentMap = getIntent();
		Uri data = intentMap.getData();
		// Sends an app-view hit carrying campaign fields from the intent's data URI; a null URI
		// adds none.
		EasyTracker.getInstance(this).send(MapBuilder.createAppView().setAll(analytics.getReferrerMapFromUri(data)).build());
	}

	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		// The group id is checked first because the item id alone is ambiguous.
		if(item.getGroupId() == 10){
			if(item.getItemId() == 2){
				showPreferences();
			}
		}else if(item.getGroupId() == 12){
			if(item.getItemId() == 1){
				CustomAds.loadInterstitialSimple(MainActivity.this, false, null);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void showPreferences(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		FragmentPreferences prefs = new FragmentPreferences();
		ft.replace(R.id.containerFrameLayout, prefs);
		// Adding to the back stack lets Back return from preferences to the content fragment.
		ft.addToBackStack(null);
		ft.commit();
	}
}
