/*
 * Wraps AdColony interstitial zones behind initialise, retryRequest, isReady, show and
 * getRequestState, with per-zone state in maps keyed by the zone id string. initialise registers
 * the comma-separated zones and configures the SDK with them. Loading starts only through
 * retryRequest, which waits the zone's current delay and then calls the private request. request's
 * listener stores a filled ad and marks the zone LOADED. show takes that ad out of the map and
 * plays it, and closing it returns the zone to IDLE. The same listener re-requests zones whose ads
 * expire.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopAdsAdColony {

    private static String TAG = "PopAdsAdColony";

    /**
     * Optional receiver of load, show and close callbacks; every call is guarded by a null check.
     */
    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    AdColonyInterstitial mAd;
    List<String> mZoneList = new ArrayList<>();
    /**
     * initialise uses this as the set of known zones, so a zone repeated in config, or given again
     * in a later call, is registered once.
     */
    HashMap<String, Boolean> mZoneHashMap = new HashMap<String, Boolean>();
    /**
     * Seconds to wait before the next delayed request for each zone, starting at 10.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    /**
     * Filled ads waiting to be shown, one per zone; a later fill replaces an earlier one.
     */
    HashMap<String, AdColonyInterstitial> mZoneAdHashMap = new HashMap<String, AdColonyInterstitial>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    public void initialise(Context context, Activity activity, String appId, String config) {
        // Rebuilt on each call, so it holds only the zones that were new in this call, while the
        // maps keep zones from earlier calls.
        mZoneList = new ArrayList<>();
        // A config made only of commas splits to an empty array and skips SDK configuration; an
        // empty string gives one empty zone id.
        String[] configParts = config.split(",");
        if (configParts.length >= 1) {
            for (int i = 0; i < configParts.length; i++) {
                if (!mZoneHashMap.containsKey(configParts[i])) {
                    Log.d(TAG, "Add Zone: " + configParts[i]);
                    mZoneList.add(configParts[i]);
                    mZoneHashMap.put(configParts[i], false);
                    mZoneRetryHashMap.put(configParts[i], 10);
                    mZoneRequestStateHashMap.put(configParts[i], PopAds.AdRequestState.IDLE);
                }
            }

            // The SDK receives every part as given, including duplicates that the loop skipped.
            AdColony.configure(activity, appId, configParts);

            AdColony.setRewardListener(rewardListener);
            Log.d(TAG, "AdColony VERSION: " + AdColony.getSDKVersion());
        }
    }

    AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            Log.d(TAG, "onReward");
        }
    };

    private void request(final String config) {
        // Marked before the SDK call, so getRequestState reports INPROGRESS until one of the
        // callbacks below changes it.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);

        AdColonyInterstitialListener adColonylistener = new AdColonyInterstitialListener() {
            // Ad passed back in request filled callback, ad can now be shown
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d(TAG, "onRequestFilled");
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // Keyed by the zone the ad reports so show and isReady find it; show removes it.
                mZoneAdHashMap.put(ad.getZoneID(), ad);
                mZoneRequestStateHashMap.put(ad.getZoneID(), PopAds.AdRequestState.LOADED);
                // Resetting to 10 makes the next failure back off from the shortest delay again.
                mZoneRetryHashMap.put(ad.getZoneID(), 10);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled: " + zone.getZoneID());
                // No listener callback is made here, so a no-fill is visible only through
                // getRequestState.
                mZoneRequestStateHashMap.put(zone.getZoneID(), PopAds.AdRequestState.IDLEFAILED);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened");
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                Log.d(TAG, "onClosed");

                // show has already removed the ad, so isReady stays false until a new request is
                // filled.
                mZoneRequestStateHashMap.put(ad.getZoneID(), PopAds.AdRequestState.IDLE);

                if (listener != null) {
                    listener.onAdClosed(true);
                }
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                Log.d(TAG, "onExpiring");
                // Re-requests the zone at once, without the retry delay; the expiring ad stays in
                // the map until a new fill replaces it.
                request(ad.getZoneID());
            }
        };

        Log.d(TAG, "Request Zone: " + config);
        AdColony.requestInterstitial(config, adColonylistener);
    }

    public void retryRequest(final String config) {
        try {
            int timeout = 30;
            if(mZoneRetryHashMap.get(config) != null)
                timeout = mZoneRetryHashMap.get(config);

            Log.d(TAG, "retryRequest | Zone: " + config + " | Timeout: " + timeout);
            // A Handler made this way posts to the calling thread's Looper, so retryRequest must
            // run on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    request(config);
                }
            }, timeout * 1000);
            // The old delay is the one scheduled; the next call waits twice as long, capped at 300
            // s: 10, 20, 40, 80, 160, 300, and 10 again once a request is filled. Unregistered
            // zones start at 30.
            timeout *= 2;
            if (timeout > 300)
                timeout = 300;

            mZoneRetryHashMap.put(config, timeout);
        }
        catch(Exception e) {

        }
    }

    public void show(String config) {
        // Needs a filled ad for this zone; otherwise remove returns null and show throws.
        mZoneAdHashMap.remove(config).show();
    }

    public boolean isReady(String config) {
        boolean returnValue = false;

        // True from a fill until show removes the ad, including after onExpiring has fired.
        if (mZoneAdHashMap.get(config) != null) {
            returnValue = true;
        }

        return returnValue;
    }

    public PopAds.AdRequestState getRequestState(String config) {
        // Returns null for a zone that initialise never registered.
        return mZoneRequestStateHashMap.get(config);
    }
}
