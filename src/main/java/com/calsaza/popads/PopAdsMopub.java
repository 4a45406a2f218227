/*
 * Drives MoPub rewarded video for one ad unit, whose id arrives as the appId argument of
 * initialise, and reports load, start and close events to a PopAds.PopAdsListener. request loads
 * only from IDLE or IDLEFAILED and sets INPROGRESS; the SDK listener then sets LOADED, IDLEFAILED
 * or IDLE. isReady asks MoPub rather than reading that state. The lifecycle methods pass each
 * activity event on to MoPub.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public class PopAdsMopub {

    private static String TAG = "PopAdsMopub";

    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    private String mPlacement;
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;

    /**
     * Registered with MoPub in initialise; apart from request(), its callbacks are the only code
     * that changes requestState.
     */
    private MoPubRewardedVideoListener rewardedVideoListener = new MoPubRewardedVideoListener() {

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            Log.d(TAG, "onRewardedVideoLoadSuccess: " + adUnitId);
            requestState = PopAds.AdRequestState.LOADED;
            if (listener != null ) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            Log.d(TAG, "onRewardedVideoLoadFailure: " + adUnitId + " | Error: " + errorCode);
            // IDLEFAILED lets the next request() try again.
            requestState = PopAds.AdRequestState.IDLEFAILED;
            if (listener != null ) {
                listener.onAdFailed();
            }
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            Log.d(TAG, "onRewardedVideoStarted: " + adUnitId);
            if (listener != null ) {
                listener.onAdShown();
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            Log.d(TAG, "onRewardedVideoPlaybackError: " + adUnitId);
            // The video is gone and no close follows, so IDLE lets the next request() load again.
            requestState = PopAds.AdRequestState.IDLE;
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            Log.d(TAG, "onRewardedVideoClosed: " + adUnitId);
            // The state returns to IDLE here or on a playback error, so no reload can start while
            // a video is showing. The close is always reported as rewarded.
            requestState = PopAds.AdRequestState.IDLE;
            if (listener != null) {
                listener.onAdClosed(true);
            }
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            // The reward is only logged; the listener hears of it only through onAdClosed(true).
            Log.d(TAG, "onRewardedVideoCompleted: " + reward.getLabel());
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            Log.d(TAG, "onRewardedVideoClicked: " + adUnitId);
        }
    };

    public PopAdsMopub() {

    }
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(final Context context, final Activity activity, final String appId, final String configuration) {
        mActivity = activity;
        // initialise must run before request, show or isReady, because all three pass this ad unit
        // id to MoPub.
        mPlacement = appId;

        MoPubRewardedVideos.initializeRewardedVideo(mActivity);
        // Registering the listener here ties later MoPub rewarded video callbacks to this
        // instance's state and delegate.
        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);

        MoPub.onCreate(activity);
    }

    public void request() {
        // Calls made while a load is running, or while a video is loaded or showing, do nothing,
        // because the state is then INPROGRESS or LOADED.
        if (requestState == PopAds.AdRequestState.IDLE ||
            requestState == PopAds.AdRequestState.IDLEFAILED) {
            requestState = PopAds.AdRequestState.INPROGRESS;
            MoPubRewardedVideos.loadRewardedVideo(mPlacement);
        }
    }

    public void show(final String target) {
        // Showing leaves the state at LOADED; it returns to IDLE only on close or on a playback
        // error.
        MoPubRewardedVideos.showRewardedVideo(mPlacement);
    }

    public boolean isReady() {
        // MoPub's answer can differ from requestState, which only the callbacks and request()
        // update.
        return MoPubRewardedVideos.hasRewardedVideo(mPlacement);
    }

    public PopAds.AdRequestState getRequestState() {
        return requestState;
    }

    // Activity Lifecycle
    public void onStart(Activity activity)
    {
        Log.d(TAG, "onStart: " + activity);
        // Each lifecycle method here forwards the activity to the matching MoPub static call.
        MoPub.onStart(activity);
    }

    public void onStop(Activity activity)
    {
        Log.d(TAG, "onStop: " + activity);
        MoPub.onStop(activity);
    }

    public void onPause(Activity activity)
    {
        Log.d(TAG, "onPause: " + activity);
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity)
    {
        Log.d(TAG, "onResume: " + activity);
        MoPub.onResume(activity);
    }

    public void onDestroy(Activity activity)
    {
        Log.d(TAG, "onDestroy: " + activity);
        MoPub.onDestroy(activity);
    }
}
