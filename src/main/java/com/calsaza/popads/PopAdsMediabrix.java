/*
 * Manages MediaBrix ads for a set of zones taken from a comma-separated configuration string, with
 * per-zone maps for a ready flag, a retry delay and a request state. initialise registers new
 * zones in INIT state and starts the SDK. onStarted opens the zones to requests and starts a timer
 * that, every 30 seconds, requests each zone whose ready flag is false. request loads only zones
 * in IDLE or IDLEFAILED, the SDK callbacks move them to LOADED, IDLEFAILED or IDLE, and show
 * clears the ready flag. mRewarded is what onAdClosed reports to the listener.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PopAdsMediabrix implements IAdEventsListener {

    private static String TAG = "PopAdsMediabrix";

    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    private Context mContext;
    private String mAppId;
    private boolean mNeedsRewarding;
    /**
     * Set true by a non-rewarded show, by onAdShown or by a reward confirmation, then passed to
     * the listener on close.
     */
    private boolean mRewarded;

    // Zones
    List<String> mZoneList = new ArrayList<>();
    /**
     * Zone to ready flag: false when first added, true after onAdReady, and false again when the
     * zone is shown.
     */
    HashMap<String, Boolean> mZoneHashMap = new HashMap<>();
    /**
     * Zone to retry delay in seconds, starting at 10.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<>();

    private Timer requestTimer;
    private boolean sdkInitialised = false;

    public PopAdsMediabrix() {

    }
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStarted(String status) {
        Log.d(TAG, "onStarted | Status: " + status);
        // The SDK has started, so every known zone becomes requestable. Zones that were INPROGRESS
        // or LOADED are also reset to IDLE, because initialise runs again on every onResume.
        // The request timer then requests every zone that is not ready.
        sdkInitialised = true;
        for(int i=0; i < mZoneList.size(); i++) {
            mZoneRequestStateHashMap.put(mZoneList.get(i), PopAds.AdRequestState.IDLE);
        }
        startRequestTimer();
    }

    @Override
    public void onAdReady(String target) {
        Log.d(TAG, "onAdReady | Target: " + target);
        mZoneHashMap.put(target, true);
        mZoneRequestStateHashMap.put(target, PopAds.AdRequestState.LOADED);
        if (listener != null ) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdUnavailable(String target) {
        Log.d(TAG, "onAdUnavailable | Target: " + target);
        // IDLEFAILED lets the next timer pass request this zone again, since its ready flag is
        // still false.
        mZoneRequestStateHashMap.put(target, PopAds.AdRequestState.IDLEFAILED);
    }

    @Override
    public void onAdShown(String target) {
        Log.d(TAG, "onAdShown | Target: " + target);
        if (listener != null ) {
            listener.onAdShown();
        }
        mRewarded = true;
    }

    @Override
    public void onAdRewardConfirmation(String target) {
        Log.d(TAG, "onAdRewardConfirmation | Target: " + target);
        mRewarded = true;
    }

    @Override
    public void onAdClicked(String target) {
        Log.d(TAG, "onAdClicked | Target: " + target);
    }

    @Override
    public void onAdClosed(String target) {
        Log.d(TAG, "onAdClosed | Target: " + target);
        mZoneRequestStateHashMap.put(target, PopAds.AdRequestState.IDLE);
        if (listener != null ) {
            listener.onAdClosed(mRewarded);
        }
    }

    public void initialise(final Context context, final Activity activity, final String appId, final String configuration) {
        mContext = context;
        mActivity = activity;
        mAppId = appId;

        // Zones
        String[] zones = configuration.split(",");
        if (zones.length >= 1) {
            for(int i =0; i <= (zones.length -1); i++) {
                // Zones already known are skipped, so repeated initialise calls or a list like
                // "a,b,a" keep each zone once, along with its existing flag, delay and state.
                if (!mZoneHashMap.containsKey(zones[i])) {
                    Log.d(TAG, "Add Zone: " + zones[i]);
                    mZoneList.add(zones[i]);
                    mZoneHashMap.put(zones[i], false);
                    mZoneRetryHashMap.put(zones[i], 10);
                    // request() refuses INIT, so no zone loads before onStarted sets it to IDLE.
                    mZoneRequestStateHashMap.put(zones[i], PopAds.AdRequestState.INIT);
                }
            }
        }
        Log.d(TAG, "initialize");
        MediabrixAPI.setDebug(PopAds.getInstance().getDebugLogging());
        MediabrixAPI.getInstance().initialize(mActivity, "https://mobile.mediabrix.com/v2/manifest/", mAppId, this);
    }

    public void retryRequest(final String target) {
        // Unboxing the map value throws NullPointerException for a zone that initialise never
        // added.
        int retryTimeout = mZoneRetryHashMap.get(target);
        Log.d(TAG, "retryRequest | Target: " + target + " | Timeout: " + retryTimeout);

        // new Handler() binds to the calling thread's Looper, so the delayed request runs on that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.d(TAG, "retryRequest | Start Request");
                request(target);
            }
        }, retryTimeout *1000);

        retryTimeout = retryTimeout * 2; // Double it
        if (retryTimeout > 60) {
            retryTimeout = 60;
        }

        mZoneRetryHashMap.put(target, retryTimeout);
    }

    private void startRequestTimer() {

        // Cancelling the old timer keeps repeated onStarted calls from leaving several timers
        // running.
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }

        if (sdkInitialised) {
            Log.d(TAG, "Retry Ad Load:");
            for (int i = 0; i < mZoneList.size(); i++) {
                if (!mZoneHashMap.get(mZoneList.get(i))) {
                    Log.d(TAG, "Request Zone: " + mZoneList.get(i));
                    request(mZoneList.get(i));
                }
            }
        }

        requestTimer = new Timer ();
        // The timer's first run has delay 0, so it follows the pass above at once; zones that pass
        // put in INPROGRESS are skipped by request().
        requestTimer.schedule (new TimerTask () {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not the thread that called
                // startRequestTimer.
                if (sdkInitialised) {
                    Log.d(TAG, "Retry Ad Load:");
                    for(int i=0; i <  mZoneList.size(); i++) {
                        if (!mZoneHashMap.get(mZoneList.get(i))) {
                            Log.d(TAG, "Request Zone: " + mZoneList.get(i));
                            request(mZoneList.get(i));
                        }
                    }
                }
            }
        }, 0, 30 * 1000);
    }

    public void request(final String target) {
        // A zone missing from the map gives null, which matches neither state, so nothing loads.
        if (mZoneRequestStateHashMap.get(target) == PopAds.AdRequestState.IDLE ||
            mZoneRequestStateHashMap.get(target) == PopAds.AdRequestState.IDLEFAILED) {
            mZoneRequestStateHashMap.put(target, PopAds.AdRequestState.INPROGRESS);
            MediabrixAPI.getInstance().load(mContext, target);
        }
    }

    public void show(final String target, final String reward) {
        // Rewarded - Video
        if (reward.equals("r")) {
            mNeedsRewarding = true;
        } else {
            mNeedsRewarding = false;
            mRewarded = true;
        }
        // The ready flag goes false now, but the zone stays LOADED until onAdClosed sets IDLE, so
        // the timer cannot reload it while it shows.
        mZoneHashMap.put(target, false);
        MediabrixAPI.getInstance().show(mContext, target);
    }

    public boolean isReady(final String target) {
        // Unboxing throws NullPointerException for a zone that was never added.
        return mZoneHashMap.get(target);
    }

    // Activity Lifecycle
    public void onPause(Activity activity)
    {
        Log.d(TAG, "onPause: " + activity);
        MediabrixAPI.getInstance().onPause(activity);
    }

    public void onResume(Activity activity)
    {
        Log.d(TAG, "onResume: " + activity);

        MediabrixAPI.getInstance().onResume(activity);
        // Initialising again on each resume lets onStarted reset the zones and restart the request
        // timer.
        MediabrixAPI.getInstance().initialize(activity, "https://mobile.mediabrix.com/v2/manifest/", mAppId, this);
    }

    public void onDestroy(Activity activity)
    {
        Log.d(TAG, "onDestroy: " + activity);
        MediabrixAPI.getInstance().onDestroy(activity);
    }

    public PopAds.AdRequestState getRequestState(final String configuration) {
        // Returns null for a zone that was never added.
        return mZoneRequestStateHashMap.get(configuration);
    }
}
