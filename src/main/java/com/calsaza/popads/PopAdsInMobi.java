package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////
// InMobi SDK Implementation
///////////////////////////////////////////////////////////////////////////

public class PopAdsInMobi {

    //***********************************************************************
    // Members and Variables
    //***********************************************************************

    private static String TAG = "PopAdsInMobi";

    private PopAds.PopAdsListener listener;

    private Activity mActivity;
    InMobiInterstitial interstitialAd;

    int rewardRetryTimeout = 10;

    /**
     * Properties in config order. initialise replaces this list, but the maps below keep entries
     * from earlier calls.
     */
    List<String> mPropertyList = new ArrayList<String>();
    /**
     * Used only to skip properties that have already been added.
     */
    HashMap<String, Boolean> mPropertyHashMap = new HashMap<String, Boolean>();
    /**
     * Next retry delay per property, in seconds: starts at 10 and doubles up to 300; a load sets
     * it back to 10.
     */
    HashMap<String, Integer> mPropertyRetryHashMap = new HashMap<String, Integer>();
    /**
     * One InMobiInterstitial per property, created once. Callbacks find the property by matching
     * this object by reference.
     */
    HashMap<String, InMobiInterstitial> mPropertyAdHashMap = new HashMap<String, InMobiInterstitial>();
    HashMap<String, PopAds.AdRequestState> mPropertyRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();
    /**
     * Readiness flag that isReady returns instead of the SDK's own isReady.
     */
    HashMap<String, Boolean> mAdStatus = new HashMap<String, Boolean>();

    //***********************************************************************
    // Ad Listeners
    //***********************************************************************


    InMobiInterstitial.InterstitialAdListener2 mInterstitialListener =new InMobiInterstitial.InterstitialAdListener2() {

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onAdReceived");
        }

        /**
         * Called when the ad has failed to load.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         * @param adRequestStatus The status of the failed request.
         */
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus adRequestStatus) {
            Log.d(TAG,  "onAdLoadFailed");

            // Reverse lookup by reference; an ad not in the map changes nothing.
            Iterator it = mPropertyAdHashMap.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, InMobiInterstitial> pair = (Map.Entry) it.next();
                String key = pair.getKey();
                InMobiInterstitial value = pair.getValue();

                if (value == inMobiInterstitial) {
                    mAdStatus.put(key, false);
                    mPropertyRequestStateHashMap.put(key, PopAds.AdRequestState.IDLEFAILED);
                }
            }
        }

        /**
         * Called when the ad has successfully loaded.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         **/
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

            Log.d(TAG,  "onAdLoadSucceeded");

            // The listener is told once, even if no property matches.
            Iterator it = mPropertyAdHashMap.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, InMobiInterstitial> pair = (Map.Entry) it.next();
                String key = pair.getKey();
                InMobiInterstitial value = pair.getValue();

                if (value == inMobiInterstitial) {
                    Log.d(TAG,  "onAdLoadSucceeded | Property: "+key);
                    mPropertyRequestStateHashMap.put(key, PopAds.AdRequestState.LOADED);
                    mAdStatus.put(key, true);
                    mPropertyRetryHashMap.put(key, 10);
                }

            }

            if (listener != null)
                listener.onAdLoaded();

        }

        /**
         * Called when the ad is completed and rewards the user.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         * @param hashMap      the collection of rewards
         */
        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> hashMap) {
            Log.d(TAG,  "onAdRewardActionCompleted");
        }

        /**
         * Called when the ad has failed to display.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         */
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onAdDisplayFailed");

            // A display failure clears the ready flag, sets the state back to IDLE so the property
            // is requested again, and reports onAdFailed.
            Iterator it = mPropertyAdHashMap.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, InMobiInterstitial> pair = (Map.Entry) it.next();
                String key = pair.getKey();
                InMobiInterstitial value = pair.getValue();

                if (value == inMobiInterstitial) {
                    mAdStatus.put(key, false);
                    mPropertyRequestStateHashMap.put(key, PopAds.AdRequestState.IDLE);
                }
            }

            if (listener != null)
                listener.onAdFailed();

        }

        /**
         * Called before the ad is displayed.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         */
        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onAdWillDisplay");
        }

        /**
         * Called when the ad has been displayed.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         */
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onAdDisplayed");

            if (listener != null)
                listener.onAdShown();
        }

        /**
         * Called when the user interacted with the ad.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         * @param hashMap Parameters passed with the interaction.
         */
        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> hashMap) {
            Log.d(TAG,  "onAdInteraction");
        }

        /**
         * Called when the ad is dismissed.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         */
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onAdDismissed");
            Iterator it = mPropertyAdHashMap.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, InMobiInterstitial> pair = (Map.Entry)it.next();
                String key = pair.getKey();
                InMobiInterstitial value = pair.getValue();

                if (value == inMobiInterstitial) {
                    Log.d(TAG,  "onAdDismissed | Property: "+key);
                    // mAdStatus needs no update here; show already cleared it.
                    mPropertyRequestStateHashMap.put(key, PopAds.AdRequestState.IDLE);
                }

            }

            if (listener != null)
                listener.onAdClosed(true);

        }

        /**
         * Called when the user would be leaving the app
         * when ad is interacted.
         *
         * @param inMobiInterstitial The ad unit sending the callback.
         */
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            Log.d(TAG,  "onUserLeftApplication");
        }
    };

    //***********************************************************************
    // PopAds Interface Methods
    //***********************************************************************

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(Context _context, Activity _activity, String _appId, String _config) {
        mActivity = _activity;

        Log.d(TAG, "initialise | Config: "+_config);

        if (PopAds.getInstance().getDebugLogging()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }
        else {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
        }

        // The SDK is initialised before any InMobiInterstitial is built below.
        InMobiSdk.init(_activity, _appId);

        //  Parse config and add properties to HashMap
        mPropertyList = new ArrayList<String>();

        // Each part must be a decimal long placement ID.
        String[] configParts = _config.split(",");

        //Fill property list in order specified by config string
        if (configParts.length >= 1) {
            for (int i = 0; i < configParts.length; i++) {

                // Add property if it doesn't already exists
                if(!mPropertyHashMap.containsKey(configParts[i])) {

                    Log.d(TAG,  "Add Property: " + configParts[i]);

                    mPropertyList.add(configParts[i]);
                    mPropertyHashMap.put(configParts[i], false);

                    // First retry waits 10 seconds.
                    mPropertyRetryHashMap.put(configParts[i], 10);
                    mPropertyRequestStateHashMap.put(configParts[i], PopAds.AdRequestState.IDLE);

                    // The entries above are stored before parsing, so a non-numeric part throws
                    // NumberFormatException after they are added and before an ad is stored. Parts
                    // already handled stay.
                    long placementID = Long.parseLong(configParts[i]);
                    InMobiInterstitial ad = new InMobiInterstitial(mActivity, placementID, mInterstitialListener);

                    mPropertyAdHashMap.put(configParts[i], ad);
                    mAdStatus.put(configParts[i], false);
                }
            }
        }
    }

    public void request(String config) {
        Log.d(TAG, "request | Placement: "+config);

        // The flag is cleared before load, so isReady is false until onAdLoadSucceeded sets it.
        mAdStatus.put(config, false);
        mPropertyRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);
        // Precondition: the property must come from initialise, or get returns null.
        mPropertyAdHashMap.get(config).load();
    }

    /**
     * Retry the request for the same ad zone.
     * @param config - The specified property to request from InMobi.
     */
    public void retryRequest(final String config) {

        // Precondition: an unknown property gives null here, and unboxing throws.
        int timeout = mPropertyRetryHashMap.get(config);

        Log.d(TAG, "retryRequest | Placement: "+config+" | Timeout: "+timeout);

        // Retry Request after delay
        Handler handler = new Handler();
        // new Handler() needs a Looper on the calling thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                request(config);
            }
        }, (timeout * 1000));

        // Double timeout for next attempt
        timeout *= 2;
        // Successive waits are 10, 20, 40, 80, 160, 300, 300... seconds, until a load succeeds.
        if (timeout > 300) // Max 5 minutes (300 seconds)
            timeout = 300;

        // Save Timeout
        mPropertyRetryHashMap.remove(config);
        mPropertyRetryHashMap.put(config, timeout);

    }

    public void show(String config) {

        Log.d(TAG, "show | Placement: "+config);

        // The flag is cleared at once, so isReady is false even before the ad displays.
        mAdStatus.put(config, false);

        // show() runs later on the UI thread, possibly after this method returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPropertyAdHashMap.get(config).show();
            }
        });


    }

    public boolean isReady(String _config) {

        // Logs the SDK's readiness next to the flag so the two can be compared.
        Log.d(TAG, "isReady | Placement: "+_config+" | isReady="+mPropertyAdHashMap.get(_config).isReady()+" | mAdStatus="+mAdStatus.get(_config));

        // A property not from initialise has no flag, so unboxing null throws.
        return mAdStatus.get(_config);
    }

    public PopAds.AdRequestState getRequestState(String _config) {
        return mPropertyRequestStateHashMap.get(_config);
    }
}
