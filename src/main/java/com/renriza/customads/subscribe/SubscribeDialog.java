/*
 * Shows a subscribe prompt that cannot be cancelled, with the email field pre-filled from an
 * account found on the device. Yes sends the typed address through SubscribeRequest when the field
 * is non-empty, and No skips sending. Either button makes SubscribeHelper record the opt-out,
 * after which show() suppresses later displays. The request's result arrives asynchronously and is
 * reported with a Toast built from the stored context.
 */
package com.renriza.customads.subscribe;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renriza.customads.CustomAdsError;
import com.renriza.customads.R;

public class SubscribeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private EditText mEmailEditText;
    private Button mYesButton, mNoButton;

    private SubscribeHelper mSubscribeHelper;

    public SubscribeDialog(Context context) {
        super(context);
        mContext = context;
        mSubscribeHelper = new SubscribeHelper(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_ads_subscribe);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mEmailEditText = (EditText)findViewById(R.id.dialog_custom_ads_subscribe_email_edit_text);
        mYesButton = (Button)findViewById(R.id.dialog_custom_ads_subscribe_yes_button);
        mNoButton = (Button)findViewById(R.id.dialog_custom_ads_subscribe_no_button);

        mYesButton.setOnClickListener(this);
        mNoButton.setOnClickListener(this);

        // getEmail may return null when no account name matches the email pattern, so the field
        // can start out empty.
        String email = SubscribeHelper.getEmail(mContext);
        mEmailEditText.setText(email);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_custom_ads_subscribe_yes_button) {
             // An empty field makes Yes do nothing: the dialog stays open and the opt-out flag is
             // not set.
             if (mEmailEditText.getText().length() >= 1) {
                 SubscribeRequest.createRequest(mEmailEditText.getText().toString(), new OnSubscribeRequestListener() {
                     @Override
                     public void onSubscribeRequestSuccessfullySent() {
                         Toast.makeText(mContext, mContext.getString(R.string.custom_ads_subscribe_successfully_subscribe), Toast.LENGTH_SHORT).show();
                     }

                     @Override
                     public void onSubscribeRequestError(CustomAdsError error) {
                         Toast.makeText(mContext, error.getErrorForUser(), Toast.LENGTH_SHORT).show();
                     }
                 });
                 // The flag is set and the dialog dismissed right after the request is queued,
                 // before the server answers. The Toast callbacks therefore run after dismissal
                 // and use mContext rather than the dialog.
                 mSubscribeHelper.setNotShowDialogAgain();
                 dismissDialog();
             }
        } else if (v.getId() == R.id.dialog_custom_ads_subscribe_no_button) {
            mSubscribeHelper.setNotShowDialogAgain();
            dismissDialog();
        }
    }

    @Override
    public void show() {
        // Once either button has been pressed, the stored flag makes show() a no-op for every
        // later instance as well.
        if (mSubscribeHelper.mustShowDialog()) {
            super.show();
        }
    }

    private void dismissDialog() {
        super.dismiss();
    }
}
