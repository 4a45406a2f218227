package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * A single rewarded video stream with one state; the _config arguments are not used.
 */
public class PopAdsIronSource {

    private static String TAG = "PopAdsIronSource";

    private Activity mActivity;

    /**
     * Starts as INPROGRESS, not IDLE. There is no request method, so only callbacks change the
     * state.
     */
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.INPROGRESS;

    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(Context _context, Activity _activity, String _appId, String _config) {

        Log.d(TAG, "initialise | AppID: "+_appId);

        mActivity = _activity;

        // The listener is set before init, so availability events raised during init reach it.
        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.init(mActivity, _appId);

        // validateIntegration
        IntegrationHelper.validateIntegration(_activity);
    }

    public void show(String _config) {

        if (IronSource.isRewardedVideoAvailable()) {
            // The placement name is fixed; _config does not select it.
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }
    }

    public boolean isReady(String _config) {
        // Reads SDK availability, not requestState.
        return IronSource.isRewardedVideoAvailable();
    }
    
    public void onResume(Activity _activity ) {
        IronSource.onResume(_activity);
    }
    
    public void onPause(Activity _activity ) {
        IronSource.onPause(_activity);
    }

    public PopAds.AdRequestState getRequestState() {
        return requestState;
    }

    // <editor-fold defaultstate="collapsed" desc="IronSource RewardedVideoListener Implementation">

    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {

            Log.d(TAG, "onRewardedVideoAdOpened");

            // Opening an ad moves the state off LOADED while it plays.
            requestState = PopAds.AdRequestState.INPROGRESS;

            if (listener != null)
                listener.onAdShown();
        }

        /**
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {

            Log.d(TAG, "onRewardedVideoAdClosed");

            // Closing leaves the state as it was; only an availability callback sets LOADED again.
            if (listener != null)
                listener.onAdClosed(true);

        }

        /** Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available, false otherwise.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {

            Log.d(TAG, "onRewardedVideoAvailabilityChanged: "+available);

            // When availability becomes false, the state is left unchanged.
            if (available) {
                requestState = PopAds.AdRequestState.LOADED;

                if (listener != null)
                    listener.onAdLoaded();
            }
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {

            Log.d(TAG, "onRewardedVideoAdStarted");

        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {

            Log.d(TAG, "onRewardedVideoAdEnded");

        }

        /**
         * Invoked when the user should receive the reward for the video ad.
         *
         * @param placement - The placement holding the reward name and amount.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

            Log.d(TAG, "onRewardedVideoAdRewarded | Reward: "+placement.getRewardName()+" | Amount: "+placement.getRewardAmount());

        }

        /**
         * Invoked when a call to show a rewarded video has failed.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {

            Log.d(TAG, "onRewardedVideoAdShowFailed: "+error.getErrorMessage());

        }
    };
    
    // </editor-fold>
}
