package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

///////////////////////////////////////////////////////////////////////////
// Chartboost Implementation
///////////////////////////////////////////////////////////////////////////

public class PopAdsChartboost {


    //***********************************************************************
    // Members and Variables
    //***********************************************************************

    private static String TAG = "PopAdsChartboost";

    /**
     * Zone names in the order given to initialise. Calling initialise again appends them again,
     * duplicates included.
     */
    List<String> mZoneList = new ArrayList<String>();
    /**
     * Next retry delay per zone, in seconds. It starts at 10 and retryRequest doubles it up to
     * 300. Only initialise sets it back to 10.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    /**
     * Request state per zone, keyed by the Chartboost location string. The delegate writes it
     * under the location the SDK reports, so a zone name must match the location passed to
     * request.
     */
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    private PopAds.PopAdsListener listener;


    //***********************************************************************
    // ChartBoost Set-up & Initialization
    //***********************************************************************

    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        // -------------------------------------------------
        // Interstitial Ads
        // -------------------------------------------------

        @Override
        public boolean shouldRequestInterstitial(String location) {
            Log.d(TAG, "shouldRequestInterstitial: " + location);
            // Returning true lets the SDK go ahead with every interstitial cache request; false
            // would block it.
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Log.d(TAG, "shouldDisplayInterstitial: "+location);
            // Returning true allows every cached interstitial to be shown when show is called.
            return true;
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(TAG, "didDisplayInterstitial: "+location);

            if (listener != null)
                listener.onAdShown();
        }

        @Override
        public void didCacheInterstitial(String location) {

            Log.d(TAG, "didCacheInterstitial: "+location);
            // The state is set before the listener is told, so a listener that checks
            // getRequestState sees LOADED.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.LOADED);

            if (listener != null)
                listener.onAdLoaded();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.d(TAG, "didFailToLoadInterstitial: "+location);
            // No listener callback on failure; it is visible only through getRequestState, which
            // lets a caller decide to use retryRequest.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLEFAILED);
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.d(TAG, "didDismissInterstitial: "+location);
        }

        @Override
        public void didCloseInterstitial(String location) {

            Log.d(TAG, "didCloseInterstitial: "+location);

            // IDLE marks the zone as ready to be requested again after it is closed.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLE);

            if (listener != null)
                listener.onAdClosed(true);
        }

        @Override
        public void didClickInterstitial(String location) {
            Log.d(TAG, "didClickInterstitial: "+location);
        }

        // -------------------------------------------------
        // Rewarded Video Ads
        // -------------------------------------------------

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: "+location);
            return true;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.d(TAG, "didDisplayRewardedVideo: "+location);

            if (listener != null)
                listener.onAdShown();
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.d(TAG, "didCacheRewardedVideo: "+location);
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.LOADED);

            if (listener != null)
                listener.onAdLoaded();
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.d(TAG, "didFailToLoadRewardedVideo: "+location+" | Error: "+error);
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLEFAILED);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.d(TAG, "didDismissRewardedVideo: "+location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.d(TAG, "didCloseRewardedVideo: "+location);
            // IDLE marks the rewarded zone as ready to be requested again after it is closed.
            mZoneRequestStateHashMap.put(location, PopAds.AdRequestState.IDLE);

            if (listener != null)
                listener.onAdClosed(true);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: "+location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.d(TAG, "shouldDisplayRewardedVideo: "+location);
        }

        // Other
        @Override
        public void willDisplayVideo(String location) {
            Log.d(TAG, "shouldDisplayRewardedVideo: "+location);
        }
    };

    /**
     * Set the delegate to be called back when events to the ads happen.
     * @param listener - The PopAdsListener object that will be called back.
     */
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Initialize any variables and start up the Chartboost SDK.
     * @param context - The current context.
     * @param activity - The current activity.
     * @param appId - The Chartboost App ID to initialize the SDK with.
     * @param appSignature - The Chartboost App Signature to initialize the SDK with.
     * @param config - The configuration of the zones for the Chartboost ads,
     *              separated by ",". The zone "Rewarded" is handled as rewarded video.
     */
    public void initialise(Context context, Activity activity, String appId, String appSignature, String config) {

        // A plain split with no trimming: "A, B" gives the zones "A" and " B", and the space stays
        // part of the name. A null config throws.
        String[] configParts = config.split(",");

        //Fill zone list in order specified by config string
        if (configParts.length >= 1) {

            for (int i = 0; i < configParts.length; i++) {
                Log.d(TAG, "Add Zone: "+configParts[i]);

                mZoneList.add(configParts[i]);
                // First retry waits 10 seconds.
                mZoneRetryHashMap.put(configParts[i], 10);
                mZoneRequestStateHashMap.put(configParts[i], PopAds.AdRequestState.IDLE);
            }
        }


        //Configure Chartboost
        Chartboost.startWithAppId(activity, appId, appSignature);

        if (PopAds.getInstance().getDebugLogging()) {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }
        else {
            Chartboost.setLoggingLevel(CBLogging.Level.NONE);
        }

        // The SDK's lifecycle is replayed in Activity order (create, start, resume) after the
        // delegate is registered.
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);
    }

    //***********************************************************************
    // ChartBoost Ad Request Methods
    //***********************************************************************

    /**
     * Immediately request the specified ad zone with Chartboost.
     * @param config - The specified zone to request from Chartboost.
     */
    public void request(String config) {
        // INPROGRESS is set before caching; the delegate later replaces it with LOADED or
        // IDLEFAILED for this location.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);

        // Only an exact, case-sensitive "Rewarded" uses rewarded video; every other zone is an
        // interstitial. The zone name doubles as the Chartboost location.
        if (config.equals("Rewarded")) {
            Log.d(TAG, "cacheRewardedVideo");
            Chartboost.cacheRewardedVideo(config);
        }
        else {
            Log.d(TAG, "cacheInterstitial");
            Chartboost.cacheInterstitial(config);
        }
    }

    /**
     * Retry the request for the same ad zone.
     * @param config - The specified zone to request from Chartboost.
     */
    public void retryRequest(final String config) {

        // Precondition: config must be a zone from initialise. Otherwise get returns null and
        // unboxing throws NullPointerException.
        int timeout = mZoneRetryHashMap.get(config);

        Log.d(TAG, "retryRequest | Zone: "+config+" | Timeout: "+timeout);

        // Retry Request after delay
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {

                // The delayed request uses the delay read before doubling.
                request(config);
            }
        }, (timeout * 1000));

        // Double timeout for next attempt
        timeout *= 2;
        // Successive waits are 10, 20, 40, 80, 160, 300, 300... seconds, since 160 doubled to 320
        // is capped.
        if (timeout > 300) // Max 5 minutes (300 seconds)
            timeout = 300;

        // Save Timeout
        mZoneRetryHashMap.remove(config);
        mZoneRetryHashMap.put(config, timeout);

    }

    //***********************************************************************
    // ChartBoost Ad Interface Methods
    //***********************************************************************

    /**
     * Shows the supplied ad zone.
     * @param config - The specified zone to show.
     */
    public void show(String config) {
        Log.d(TAG, "show | Config: "+config);

        if (config.equals("Rewarded")) {
            Chartboost.showRewardedVideo(config);
        }
        else {
            Chartboost.showInterstitial(config);
        }
    }

    /**
     * Checks to see if there is a loaded video ready to show.
     * @param config - The specified which zone to check if its ready.
     * @return - true if ready, false otherwise.
     */
    public boolean isReady(String config) {
        boolean isReady = false;

        if (config.equals("Rewarded")) {
            // Readiness comes from the SDK cache, not from mZoneRequestStateHashMap, so the two
            // can disagree.
            isReady = Chartboost.hasRewardedVideo(config);
        }
        else {
            isReady = Chartboost.hasInterstitial(config);
        }

        Log.d(TAG, "isReady | Config: "+config+" | Ready: "+isReady);

        return isReady;
    }

    /**
     * This method is used to notify Chartboost when an activity has started.
     * @param activity - The current activity.
     */
    public void onStart(Activity activity ) {
        Log.d(TAG, "onStart: "+activity);
        Chartboost.onStart(activity);
    }

    /**
     * This method is used to notify Chartboost when an activity has resumed.
     * @param activity - The current activity.
     */
    public void onResume(Activity activity ) {
        Log.d(TAG, "onResume: "+activity);
        Chartboost.onResume(activity);
        // The Chartboost delegate is static and single, so whichever instance resumed last
        // receives all callbacks.
        Chartboost.setDelegate(chartboostDelegate);
    }

    /**
     * This method is used to notify Chartboost when an activity has paused.
     * @param activity - The current activity.
     */
    public void onPause(Activity activity ) {
        Log.d(TAG, "onPause: "+activity);
        Chartboost.onPause(activity);
    }

    /**
     * This method is used to notify Chartboost when an activity has stopped.
     * @param activity - The current activity.
     */
    public void onStop(Activity activity ) {
        Log.d(TAG, "onStop: "+activity);
        Chartboost.onStop(activity);
    }

    /**
     * This method is used to notify Chartboost when an activity has been destroyed.
     * @param activity - The current activity.
     */
    public void onDestroy(Activity activity ) {
        Log.d(TAG, "onDestroy: "+activity);
        Chartboost.onDestroy(activity);
    }

    /**
     * Is used to return the internal current state of the Chartboost interface SDK.
     * @param config - The specified which zone to check the state for.
     * @return - AdRequestState enum value from the PopAds API.
     */
    public PopAds.AdRequestState getRequestState(String config) {
        // Returns null for a zone not listed in initialise.
        return mZoneRequestStateHashMap.get(config);
    }
}
