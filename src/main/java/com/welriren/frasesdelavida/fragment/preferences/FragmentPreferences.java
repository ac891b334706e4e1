/*
 * Lets the user choose how often notifications arrive: daily, weekly or none. The current setting
 * from CustomNotificationManager is pre-checked when the view is built. Pressing save stores the
 * checked choice, shows a confirmation toast and pops the back stack. The manager is created once
 * per view and captured by the click listener, so reading and saving go through the same instance.
 */
package com.welriren.frasesdelavida.fragment.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.welriren.frasesdelavida.R;
import com.welriren.frasesdelavida.notification.CustomNotificationManager;

public class FragmentPreferences extends SherlockFragment { 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.activity_preferences, container, false);
		
		Button saveButton 				= (Button) rootView.findViewById(R.id.saveButton);
		
		final RadioButton radioNotificationDaily = (RadioButton) rootView.findViewById(R.id.radioNotificationDaily);
		final RadioButton radioNotificationWeekly = (RadioButton) rootView.findViewById(R.id.radioNotificationWeekly);
		final RadioButton radioNotificationNone = (RadioButton) rootView.findViewById(R.id.radioNotificationNone);
		// Clear all three first, so that if the stored value matches no case below, no button is
		// checked.
		radioNotificationDaily.setChecked(false);
		radioNotificationWeekly.setChecked(false); 
		radioNotificationNone.setChecked(false); 
		
		final CustomNotificationManager notificationManager = new CustomNotificationManager(getSherlockActivity().getApplicationContext());
		
		// There is no default branch; an unknown stored value leaves every button unchecked.
		switch( notificationManager.getCurrentNotificationFrecuency() ) {
			case CustomNotificationManager.DAILY:
				radioNotificationDaily.setChecked(true);
				break;
			case CustomNotificationManager.WEEKLY:
				radioNotificationWeekly.setChecked(true);
				break;
			case CustomNotificationManager.NONE:
				radioNotificationNone.setChecked(true);
				break;
		}
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// If none is checked, nothing is written, but the toast and the back-stack pop
				// still happen.
				if( radioNotificationDaily.isChecked() ) {
					notificationManager.setNotificationDailyFrecuency();
				}else if( radioNotificationWeekly.isChecked() ) {
					notificationManager.setNotificationWeeklyFrecuency();
				}else if( radioNotificationNone.isChecked() ) {
					notificationManager.setNotificationNoneFrecuency();
				}
				
				Toast.makeText(getSherlockActivity().getApplicationContext(), getResources().getString(R.string.preferences_successfully_saved), Toast.LENGTH_SHORT).show();
				// Pops the top back-stack entry, returning to the previous screen when this
				// fragment was added with one; with an empty stack nothing changes.
				getSherlockActivity().getSupportFragmentManager().popBackStack();
				
			}
		});
		
		return rootView;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add or handle action bar menu items while it is shown.
        setHasOptionsMenu(true);
    }
	
}
