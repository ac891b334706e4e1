/*
 * Animates three text blocks of the simple banner: every four seconds one block slides out
 * downward while another slides in from above. A Handler keeps reposting one Runnable, and each
 * tick calls chooseRotation. App banners use a three-step cycle through all blocks, while other
 * banners use two steps between blocks 1 and 3; mBannerCounter tracks the step. Below Honeycomb
 * nothing is scheduled or animated.
 */
package com.renriza.customads.banner.simple;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public class CABannerSimpleRotation {
    private boolean isApp = true;
    private LinearLayout mTextBlock1LinearLayout;
    private LinearLayout mTextBlock2LinearLayout;
    private LinearLayout mTextBlock3LinearLayout;
    /**
     * Bound to the Looper of the thread that constructs this object, so ticks and view changes run
     * there; it must be the UI thread.
     */
    private Handler mHandler = new Handler();
    private int mMiliseconds = 4000;
    /**
     * Step index shared by both cycles; it is not reset when isApp changes.
     */
    private int mBannerCounter = 0;

    public CABannerSimpleRotation(LinearLayout textBlock1LinearLayout,
                                  LinearLayout textBlock2LinearLayout,
                                  LinearLayout textBlock3LinearLayout) {
        mTextBlock1LinearLayout = textBlock1LinearLayout;
        mTextBlock2LinearLayout = textBlock2LinearLayout;
        mTextBlock3LinearLayout = textBlock3LinearLayout;
    }

    /**
     * The first tick comes after a full 4000 ms delay, not immediately.
     */
    public void startBannerRotation(boolean isApp) {
        this.isApp = isApp;

        if (isHigherThanHoneycomb()) {
            mHandler.postDelayed(mRunnable, mMiliseconds);
        }
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (isHigherThanHoneycomb()) {
                // Reposts itself before animating, so the chain keeps ticking every 4000 ms until
                // pauseBannerRotation removes it.
                mHandler.postDelayed(mRunnable, mMiliseconds);

                chooseRotation();
            }
        }
    };

    private void chooseRotation() {
        if (isApp) {
            threeSidesRotation();
        } else {
            twoSidesRotation();
        }
    }

    /**
     * Block 2 stays hidden here. Step 0 moves block 1 out and block 3 in, and step 1 does the
     * reverse. The counter wraps after 1, so steps run 0, 1, 0, 1.
     */
    private void twoSidesRotation() {
        mTextBlock1LinearLayout.setVisibility(View.INVISIBLE);
        mTextBlock2LinearLayout.setVisibility(View.INVISIBLE);
        mTextBlock3LinearLayout.setVisibility(View.INVISIBLE);

        switch (mBannerCounter) {
            case 0: {
                mTextBlock1LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock1LinearLayout);

                mTextBlock3LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock3LinearLayout);

                break;
            }
            case 1: {
                mTextBlock1LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock1LinearLayout);

                mTextBlock3LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock3LinearLayout);

                break;
            }

            case 2: {
                mTextBlock1LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock1LinearLayout);

                mTextBlock3LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock3LinearLayout);

                break;
            }

            default: {
                break;
            }
        }

        mBannerCounter++;
        if (mBannerCounter > 1) {
            mBannerCounter = 0;
        }
    }

    /**
     * All blocks are hidden, then the outgoing block is shown moving down and the incoming one
     * moving in. Step 0 is 1 out, 2 in; step 1 is 2 out, 3 in; step 2 is 3 out, 1 in. The counter
     * then wraps to 0.
     */
    private void threeSidesRotation() {
        mTextBlock1LinearLayout.setVisibility(View.INVISIBLE);
        mTextBlock2LinearLayout.setVisibility(View.INVISIBLE);
        mTextBlock3LinearLayout.setVisibility(View.INVISIBLE);

        switch (mBannerCounter) {
            case 0: {
                mTextBlock1LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock1LinearLayout);

                mTextBlock2LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock2LinearLayout);

                break;
            }
            case 1: {
                mTextBlock2LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock2LinearLayout);

                mTextBlock3LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock3LinearLayout);

                break;
            }

            case 2: {
                mTextBlock1LinearLayout.setVisibility(View.VISIBLE);
                upToCenterMovement(mTextBlock1LinearLayout);

                mTextBlock3LinearLayout.setVisibility(View.VISIBLE);
                centerToDownMovement(mTextBlock3LinearLayout);

                break;
            }

            default: {
                break;
            }
        }

        mBannerCounter++;
        if (mBannerCounter > 2) {
            mBannerCounter = 0;
        }
    }

    /**
     * removeCallbacks drops any pending tick. A later startBannerRotation resumes after a fresh
     * 4000 ms delay, with the counter where it stopped.
     */
    public void pauseBannerRotation() {
        if (isHigherThanHoneycomb()) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * translationY runs from -200 to 0 pixels over 500 ms, bringing the block down into its
     * resting place.
     */
    @SuppressLint("NewApi")
    private void upToCenterMovement(LinearLayout block) {
        if (isHigherThanHoneycomb()) {
		    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    block, "translationY",
                    -200, 0);
		    objectAnimator.setDuration(500);
		    objectAnimator.start();
        }
    }

    /**
     * translationY runs from 0 to 200 pixels over 500 ms. The block stays offset below its place
     * until its next entry animation restarts it from -200.
     */
    @SuppressLint("NewApi")
    private void centerToDownMovement(LinearLayout block) {
        if (isHigherThanHoneycomb()) {
		    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    block, "translationY",
                    0, 200);
		    objectAnimator.setDuration(500);
		    objectAnimator.start();
        }
    }

    private boolean isHigherThanHoneycomb() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

}
