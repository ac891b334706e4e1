/*
 * Counts app launches in a "rateus" preferences file and decides once per construction whether a
 * rating prompt should appear: from the second launch on, unless the opt-out flag is stored. Each
 * construction counts as one launch and is committed at the end of the constructor.
 */
package com.welriren.frasesdelavida.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingHelper {
	private final static int LAUNCHES_UNTIL_PROMPT = 2;
	private long launchCounter = 0; 
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private boolean mustShowDialog;
	
	public RatingHelper(Context mContext)
	{
		prefs = mContext.getSharedPreferences("rateus",Context.MODE_PRIVATE);
		editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		launchCounter = launch_count;
		// Stored only on the first launch and never overwritten afterwards.
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if(date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		if(prefs.getBoolean("dontshowagain", false))
		{
			mustShowDialog = false;
		} else
		{
			if(launch_count >= LAUNCHES_UNTIL_PROMPT)
			{
				mustShowDialog = true;	
			} else
			{
				mustShowDialog = false;
			}
		}
		
		editor.commit();
	}
	
	/**
	 * Only false has an effect, storing the opt-out; the current mustShowDialog value stays as
	 * computed until the next construction.
	 */
	public void updateMustShowDialog(boolean mustShow)
	{
		if(!mustShow)
		{
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
	
	public boolean mustShowDialog()
	{
		return mustShowDialog;
	}

	public boolean isFirstTime()
	{
		boolean result = false;
		if(launchCounter == 1)
		{
			result = true;
		}
		
		return result;
	}
}
