/*
 * Asks the user to rate the app, gated by RatingHelper's stored flag. show() displays the dialog
 * only while mustShowDialog() is true. Rate opens the app's market page and clears the flag, and
 * Never clears the flag without opening anything. Not now changes nothing, so a later show() can
 * display the dialog again.
 */
package com.welriren.frasesdelavida.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriren.frasesdelavida.R;

public class RatingDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private Activity mActivity;
	private RatingHelper mRatingHelper;

	public RatingDialog(Activity activity)
	{
		super(activity);
		mActivity = activity;
		mRatingHelper = new RatingHelper(activity);

		setTitle(activity.getString(R.string.rating_dialog_title));
		setMessage(activity.getString(R.string.rating_dialog_message));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.rating_dialog_rate), this);
		setButton(BUTTON_NEUTRAL, activity.getString(R.string.rating_dialog_not_now), this);
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.rating_dialog_never), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == BUTTON_POSITIVE)
		{
			// The flag is cleared only after startActivity returns, so if the launch throws, the
			// dialog stays eligible.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
			mRatingHelper.updateMustShowDialog(false);
		} else if(which == BUTTON_NEGATIVE)
		{
			mRatingHelper.updateMustShowDialog(false);
		}
	}

	@Override
	public void show()
	{
		// The framework's show() is skipped entirely once the flag is cleared, so callers may call
		// show() every time.
		if(mRatingHelper.mustShowDialog())
		{
			super.show();
		}
	}
}
