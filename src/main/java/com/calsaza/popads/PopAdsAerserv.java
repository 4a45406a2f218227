/*
 * Wraps AerServ interstitial placements behind the same calls as the other ad wrappers. initialise
 * starts the SDK and builds one preloading interstitial per new placement. Each interstitial gets
 * its own listener, which records its placement in activeConfig and then forwards the event to the
 * shared aerListener. aerListener updates the ready flag, request state and retry delay, and
 * notifies the delegate. show plays a placement whose flag is set. A dismissal then builds a fresh
 * interstitial through request, and retryRequest does the same after a growing delay.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopAdsAerserv {

    private static String TAG = "PopAdsAerserv";

    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    List<String> mPropertyList = new ArrayList<>();
    /**
     * Ready flag per placement: set on PRELOAD_READY and cleared by show. show and isReady read
     * it.
     */
    HashMap<String, Boolean> mPropertyHashMap = new HashMap<String, Boolean>();
    HashMap<String, Integer> mPropertyRetryHashMap = new HashMap<String, Integer>();
    /**
     * The current interstitial per placement; each request replaces it with a new preloading one.
     */
    HashMap<String, AerServInterstitial> mPropertyAdHashMap = new HashMap<String, AerServInterstitial>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();

    private Activity mActivity;
    /**
     * The placement the next shared event applies to, set by the per-placement listeners, by show
     * and by initialise.
     */
    String activeConfig;

    public void initialise(Context context, Activity activity, String appId, String config) {
        mActivity = activity;
        // The SDK is started before any interstitial is built below.
        AerServSdk.init(mActivity, appId);

        // As in the other wrappers, a comma-only config yields no parts and registers nothing.
        String[] configParts = config.split(",");
        if (configParts.length >= 1) {
            for (int i = 0; i < configParts.length; i++) {
                if (!mPropertyHashMap.containsKey(configParts[i])) {
                    Log.d(TAG, "Add PLC: " + configParts[i]);
                    mPropertyList.add(configParts[i]);
                    mPropertyHashMap.put(configParts[i], false);
                    mPropertyRetryHashMap.put(configParts[i], 10);
                    mZoneRequestStateHashMap.put(configParts[i], PopAds.AdRequestState.IDLE);

                    // Preloading makes each interstitial load ahead of show and report
                    // PRELOAD_READY when it can be played.
                    AerServConfig aerConfig = new AerServConfig(mActivity, configParts[i]).setEventListener(placementListener(configParts[i])).setPreload(true);
                    mPropertyAdHashMap.put(configParts[i], new AerServInterstitial(aerConfig));
                    // After the loop this names the last new placement, until an event or show
                    // changes it.
                    activeConfig = configParts[i];
                }
            }
        }
    }

    public void show(String config) {
        // State is set to IDLE before the flag check, so it changes even when nothing is shown.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.IDLE);
        Log.d(TAG, "Show PLC: " + config);
        activeConfig = config;

        // Shows only once PRELOAD_READY set the flag, and clears it until the replacement has
        // preloaded. config must come from initialise, since a missing entry unboxes null and
        // throws.
        if (mPropertyHashMap.get(config)) {
            mPropertyHashMap.put(config, false);
            mPropertyAdHashMap.get(config).show();
        }
    }

    public void request(String config) {
        // The ready flag is not touched here; it stays as show left it until the new interstitial
        // reports PRELOAD_READY.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);
        AerServConfig aerConfig = new AerServConfig(mActivity, config).setEventListener(placementListener(config)).setPreload(true);
        mPropertyAdHashMap.put(config, new AerServInterstitial(aerConfig));
    }

    AerServEventListener aerListener = new AerServEventListener() {
        @Override
        public void onAerServEvent(AerServEvent event, List args) {
            // Events carry no placement, so each is applied to activeConfig, which the
            // interstitial's own listener below sets first.
            Log.d(TAG, "Active PLC: " + activeConfig + " | " + event.toString());
            switch (event) {
                case PRELOAD_READY:
                    Log.d(TAG, "onAerServEvent_PRELOAD_READY");
                    mPropertyHashMap.put(activeConfig, true);
                    mZoneRequestStateHashMap.put(activeConfig, PopAds.AdRequestState.LOADED);
                    mPropertyRetryHashMap.put(activeConfig, 10);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    break;
                case AD_FAILED:
                    Log.d(TAG, "onAerServEvent_AD_FAILED");
                    // Unlike the other wrappers, a failure is also reported to the delegate
                    // through onAdFailed.
                    mZoneRequestStateHashMap.put(activeConfig, PopAds.AdRequestState.IDLEFAILED);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    break;
                case AD_DISMISSED:
                    Log.d(TAG, "onAerServEvent_AD_COMPLETED");
                    if (listener != null) {
                        listener.onAdClosed(true);
                    }
                    // A dismissed placement reloads immediately, without the retry delay.
                    request(activeConfig);
                    break;
                case AD_IMPRESSION:
                    Log.d(TAG, "onAerServEvent_AD_IMPRESSION");
                    if (listener != null) {
                        listener.onAdShown();
                    }
                    break;
                case AD_LOADED:
                    // Only logged; events not listed in the switch are ignored.
                    Log.d(TAG, "onAerServEvent_AD_LOADED");
                    break;
            }
        }
    };

    AerServEventListener placementListener(final String config) {
        // The closure ties each interstitial to its placement, so activeConfig names that
        // placement while the shared handler runs.
        return new AerServEventListener() {
            @Override
            public void onAerServEvent(AerServEvent event, List args) {
                activeConfig = config;
                aerListener.onAerServEvent(event, args);
            }
        };
    }

    public void retryRequest(final String config) {
        // Unboxes the stored delay, so config must be a placement from initialise. Delays run 10,
        // 20, 40, 80, 160, then 300 s per call, and 10 again after PRELOAD_READY.
        int timeout = mPropertyRetryHashMap.get(config);

        Log.d(TAG, "retryRequest | Placement: " + config + " | Timeout: " + timeout);
        // The Handler binds to the calling thread's Looper, as in retryRequest elsewhere.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                request(config);
            }
        }, timeout * 1000);
        timeout *= 2;
        if (timeout > 300)
            timeout = 300;

        mPropertyRetryHashMap.put(config, timeout);
    }

    public boolean isReady(String config) {
        // Unboxes the flag, so a placement that initialise never registered throws instead of
        // returning false.
        return mPropertyHashMap.get(config);
    }

    public PopAds.AdRequestState getRequestState(String config) {
        // Null for a placement that initialise never registered.
        return mZoneRequestStateHashMap.get(config);
    }
}
