/*
 * Shows ad fragments in a full-screen activity with no title bar. The fragment comes in through a
 * static field: a caller stores it with setFragment before launching. onCreate then adds it to the
 * container on first creation only.
 */
package com.renriza.customads.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.renriza.customads.R;

public class AdActivity extends FragmentActivity {
    private static Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_custom_ads_ad);

        // a recreated activity gets its fragment back from the saved state
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds whatever fragment was last stored statically, so one must be set before the
        // activity starts.
        fragmentTransaction.add(R.id.customAdsAdActivityFragmentContainer, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Adds the new fragment into the same container through the caller's manager, rather than
     * replacing the old one, and records it as current. commitAllowingStateLoss lets this run even
     * after state was saved.
     */
    public static void changeFragment(Fragment fragment, FragmentManager fragmentManager) {
        mFragment = fragment;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.customAdsAdActivityFragmentContainer, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
