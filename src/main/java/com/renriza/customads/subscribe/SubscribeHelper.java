/*
 * Keeps the prompt's shown-once state in the private "subscribeus" preferences file, and picks a
 * candidate email from the device accounts. mustShowDialog reads the flag, which defaults to false
 * and so means "show" until setNotShowDialogAgain writes it.
 */
package com.renriza.customads.subscribe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import java.util.regex.Pattern;

public class SubscribeHelper {

    private Context mContext;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static String SETTINGS_NAME_SUBSCRIBE_US = "subscribeus";
    private static String SETTINGS_DONT_SHOW_AGAIN = "dontshowagain";

    public SubscribeHelper(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences(SETTINGS_NAME_SUBSCRIBE_US, Context.MODE_PRIVATE);
    }

    public boolean mustShowDialog() {
        return !prefs.getBoolean(SETTINGS_DONT_SHOW_AGAIN, false);
    }

    public void setNotShowDialogAgain() {
        editor = prefs.edit();
        editor.putBoolean(SETTINGS_DONT_SHOW_AGAIN, true);
        // commit writes synchronously, so the flag is stored before the caller goes on to dismiss
        // the dialog.
        editor.commit();
    }

    /**
     * Returns the first account name matching Patterns.EMAIL_ADDRESS. It returns null when none
     * matches or the account lookup throws.
     */
    public static String getEmail(Context context) {
        String possibleEmail = null;
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    possibleEmail = account.name;
                    break;
                }
            }
            return possibleEmail;
        } catch (Exception ex) {
            return possibleEmail;
        }
    }
}
