/*
 * Decides which main fragment fills the activity's container. It POSTs the package name and
 * language to the external content API through Ion and expects a JSON array of content ids. A
 * non-empty array hands the ids to ExternalContentManager and loads FragmentExternalMain. An empty
 * array, a malformed response or any failure loads the local FragmentMain instead. A
 * non-cancelable progress dialog is shown from construction until one of the two fragments is
 * loaded. The notification flags and item id are read only when the fragment is built, so they
 * must be set before run's callback arrives, which is why the caller sets them before calling run.
 */
package com.welriren.frasesdelavida;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welriren.frasesdelavida.fragment.main.FragmentMain;
import com.welriren.frasesdelavida.fragment.main.external.ExternalContentManager;
import com.welriren.frasesdelavida.fragment.main.external.FragmentExternalMain;

import java.util.ArrayList;

public class ContentProviderResolver {
	private SherlockFragmentActivity activity;
	private ProgressDialog mainProgressDialog;
	private boolean isFromLocalNotification = false;
	private boolean isFromExternalNotification = false;
	/**
	 * Empty by default, and forwarded to a fragment only when the flag for that fragment's origin
	 * is set.
	 */
	private String notificationItemId = "";
	private ExternalContentManager externalContentManager;

	public ContentProviderResolver(SherlockFragmentActivity activity){
		this.activity = activity;
		this.externalContentManager =  new ExternalContentManager();
		// The dialog appears as soon as the resolver is constructed and cannot be cancelled, so
		// the user waits until a fragment loader hides it.
		this.initProgressDialog();
	}

	public ContentProviderResolver(SherlockFragmentActivity activity, 
			String notificationItemId){
		this.activity = activity;
		this.notificationItemId = notificationItemId;
		this.externalContentManager =  new ExternalContentManager();
		this.initProgressDialog();
	}


	private void initProgressDialog(){
		mainProgressDialog = new ProgressDialog(activity);
		mainProgressDialog.setIndeterminate(true);
		mainProgressDialog.setMessage(activity.getResources().getString(R.string.loading));
		mainProgressDialog.setCancelable(false);
		mainProgressDialog.setCanceledOnTouchOutside(false);
		mainProgressDialog.show();
	}

	private void hideProgressDialog(){
		mainProgressDialog.hide();
		this.destroyProgressDialog();
	}

	private void destroyProgressDialog() {
		if (mainProgressDialog != null) {
			mainProgressDialog.dismiss();
		}
	}

	public void setIsFromLocalNotification(boolean isFromLocalNotification){
		this.isFromLocalNotification = isFromLocalNotification;
	}

	public void setIsFromExternalNotification(boolean isFromExternalNotification){
		this.isFromExternalNotification = isFromExternalNotification;
	}

	public void setNotificationItemId(String notificationItemId){
		this.notificationItemId = notificationItemId;
	}

	/**
	 * Returns at once; the result arrives later in onCompleted. This outer catch only covers
	 * exceptions thrown while building or starting the request.
	 */
	public void run(String packageName, String lang){
		try{
			Ion.with(activity)
			.load("POST", externalContentManager.getApiAppUrl())
			.setBodyParameter("package", packageName)
			.setBodyParameter("lang", lang)
			.asJsonArray()
			.setCallback(new FutureCallback<JsonArray>() {

				@Override
				public void onCompleted(Exception e, JsonArray result) {
					// The error is only logged and processing continues. Reading the result then
					// decides, and any exception from it selects local content.
					if(e != null)
						e.printStackTrace();

					try{
						ArrayList<String> externalContentIds = new ArrayList<String>();
						for(int i = 0;  i < result.size(); i++){
							JsonElement result_part = result.get(i);
							// Each element must be a JSON primitive; any other element throws and
							// routes to the local fragment.
							String content = result_part.getAsString();
							externalContentIds.add(content);
						}

						// Example: a response of ["a","b"] yields two ids and the external
						// fragment, while [] yields the local fragment.
						if(externalContentIds.size() > 0){
							externalContentManager.setIds(externalContentIds);
							loadExternalContentFragment();
						}else{
							loadLocalContentFragment();
						}
					}catch(Exception ex){
						loadLocalContentFragment();
					}
				}
			});
		}catch(Exception ex){
			loadLocalContentFragment();
		}
	}

	private void loadLocalContentFragment(){
		hideProgressDialog();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		FragmentMain fragmentMain = new FragmentMain();
		if(isFromLocalNotification)
			fragmentMain.setFromNotificationPostId(notificationItemId);
		ft.replace(R.id.containerFrameLayout, fragmentMain);
		// commitAllowingStateLoss is used because the network callback may arrive after the
		// activity saved its state, when a plain commit would throw IllegalStateException.
		ft.commitAllowingStateLoss();
	}

	private void loadExternalContentFragment(){
		hideProgressDialog();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		FragmentExternalMain fragmentContentViewPager = new FragmentExternalMain();
		if(isFromExternalNotification)
			fragmentContentViewPager.setFromNotificationItemId(notificationItemId);
		ft.replace(R.id.containerFrameLayout, fragmentContentViewPager);
		ft.commitAllowingStateLoss();
	}
}
