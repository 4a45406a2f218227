/*
 * Wraps one Facebook Audience Network rewarded video placement behind the PopAds listener,
 * tracking a single request state. request() only starts a load from IDLE or IDLEFAILED, building
 * a fresh RewardedVideoAd that reports back to this object. onAdLoaded marks LOADED and starts a
 * one-hour expiry timer, onError marks IDLEFAILED, and closing the video returns to IDLE. When the
 * timer fires, it discards the loaded ad and requests a new one. initialise must run before
 * request, because each ad is built from the activity and placement it stores.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class PopAdsFAN implements RewardedVideoAdListener {

    //***********************************************************************
    // Members And Variables
    //***********************************************************************

    private static String TAG = "PopAdsFAN";

    private Activity mActivity;

    private Timer adExpirationTimer;
    /**
     * Starts at IDLE so the first request() is accepted; it then moves to INPROGRESS, then LOADED
     * or IDLEFAILED, and back to IDLE after a close or an expiry.
     */
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;
    private RewardedVideoAd rewardedVideoAd;

    private String mPlacement;

    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    //***********************************************************************
    // Public Interface Methods
    //***********************************************************************

    public void initialise(Context _context, Activity _activity, String _appId, String _config) {
        mActivity = _activity;

        // The value passed as the app id is used as the placement id for every RewardedVideoAd
        // built in request().
        mPlacement = _appId;
    }

    public void request() {
        // Already have ad or in process of acquiring one
        if (requestState != PopAds.AdRequestState.IDLE && requestState != PopAds.AdRequestState.IDLEFAILED)
            return;

        // A new ad object replaces the previous one, destroyed, on each accepted request.
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy();
        rewardedVideoAd = new RewardedVideoAd(mActivity, mPlacement);
        rewardedVideoAd.setAdListener(this);

        // The state is set before loadAd, so a second request() made while this load is pending
        // returns early.
        requestState = PopAds.AdRequestState.INPROGRESS;
        rewardedVideoAd.loadAd();
    }


    public void show(String _config) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public boolean isReady() {
        return rewardedVideoAd.isAdLoaded();
    }

    public PopAds.AdRequestState getRequestState() {
        return requestState;
    }

    // Start a timer that will determine when the ad expires.
    public void resetAdExpirationTimer() {
        Log.d(TAG, "resetAdExpirationTimer");
        // Cancelling the previous timer keeps a second load from leaving two expiry tasks queued.
        if (adExpirationTimer != null) {
            adExpirationTimer.cancel();
            adExpirationTimer = null;
        }

        adExpirationTimer = new Timer();
        // The delay of 3600000 ms is one hour, counted from the most recent successful load.
        adExpirationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the invalidation is
                // posted to the activity's UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "resetAdExpirationTimer:  Timer Expired:  invalidating ads.");
                        //  invalidate current ad
                        requestState = PopAds.AdRequestState.IDLE;
                        // The state was reset to IDLE just above, so the request() below passes
                        // its guard and loads a replacement.
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                        //  request a fresh ad
                        request();
                    }
                });
            }
        }, 3600000);
    }

    //***********************************************************************
    // FaceBook - RewardedVideoAdListener Implementation
    //***********************************************************************

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d(TAG, "onError: "+error.getErrorMessage());

        // IDLEFAILED lets request() be accepted again; no listener event is raised for a load
        // failure.
        requestState = PopAds.AdRequestState.IDLEFAILED;
    }

    @Override
    public void onAdLoaded(Ad ad) {

        Log.d(TAG, "onAdLoaded");

        requestState = PopAds.AdRequestState.LOADED;

        // Each successful load restarts the one-hour expiry window.
        resetAdExpirationTimer();

        if (listener != null)
            listener.onAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        Log.d(TAG, "onLoggingImpression");

        // The listener's onAdShown is raised when the impression is logged.
        if (listener != null)
            listener.onAdShown();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoClosed() {

        Log.d(TAG, "onRewardedVideoClosed");

        // Returning to IDLE after the close lets the next request() load a fresh ad.
        requestState = PopAds.AdRequestState.IDLE;

        if (listener != null)
            listener.onAdClosed(true);
    }
}
