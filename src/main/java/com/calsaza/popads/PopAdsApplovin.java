/*
 * Adapts two AppLovin formats, keyed by the names "Rewarded" and "Video", to the shared wrapper
 * calls. initialise starts the SDK, builds the video dialog with its listeners, and creates the
 * rewarded ad only when config lists "Rewarded". request, retryRequest and getRequestState act
 * only on "Rewarded". show and isReady handle both names. Any other name falls through every
 * switch and does nothing, or returns false or null.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Wraps AppLovin: a "Rewarded" incentivized interstitial tracked through request state, and a
 * "Video" interstitial dialog whose readiness the static AppLovinInterstitialAd API reads.
 */
public class PopAdsApplovin {

    private static String TAG = "PopAdsApplovin";

    private PopAds.PopAdsListener listener;

    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    private Activity mActivity;
    AppLovinIncentivizedInterstitial applovinRewardedAd;
    /**
     * Seconds before the next delayed rewarded request; it doubles per retryRequest and is reset
     * by a received ad.
     */
    int rewardRetryTimeout = 10;
    /**
     * In initialise this is the set of registered names. Only "Rewarded" is ever added, so any
     * other name in config is logged as added on every call.
     */
    HashMap<String, Integer> mZoneRetryHashMap = new HashMap<String, Integer>();
    HashMap<String, PopAds.AdRequestState> mZoneRequestStateHashMap = new HashMap<String, PopAds.AdRequestState>();
    AppLovinSdk sdk;
    AppLovinInterstitialAdDialog adDialog;

    public void initialise(Context context, Activity activity, String appId, String config) {
        mActivity = activity;

        // The SDK instance is fetched after initialisation and used to create the dialog.
        AppLovinSdk.initializeSdk(context);
        sdk = AppLovinSdk.getInstance(context);

        // The dialog is kept for show; its listeners log loads and forward display and hide.
        // Video closes report onAdClosed(false), rewarded closes report true.
        adDialog = AppLovinInterstitialAd.create(sdk, mActivity);
        adDialog.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
                Log.d(TAG, "adReceived | Video");
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Code 204 is logged as a no-fill and any other code is logged with its value;
                // neither case reaches the delegate or the request state.
                if (errorCode == 204) {
                    Log.d(TAG, "failedToReceiveAd | Video | No-fill: No ads are currently available for this device/country");
                } else {
                    Log.d(TAG, "failedToReceiveAd | Video | Interstitial failed to load with error code " + errorCode);
                }
            }
        });

        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Log.d(TAG, "adDisplayed | Video");
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Log.d(TAG, "adHidden | Video");
                if (listener != null) {
                    listener.onAdClosed(false);
                }
            }
        });

        String[] configParts = config.split(",");
        if (configParts.length >= 1) {
            for (int i = 0; i < configParts.length; i++) {
                if (!mZoneRetryHashMap.containsKey(configParts[i])) {
                    Log.d(TAG, "Add Zone: " + configParts[i]);

                    // Only "Rewarded" creates the incentivized ad. When config omits it,
                    // applovinRewardedAd stays null, so the "Rewarded" branches of request, show
                    // and isReady require config to have listed it.
                    if (configParts[i].equals("Rewarded")) {
                        mZoneRetryHashMap.put(configParts[i], 10);
                        mZoneRequestStateHashMap.put(configParts[i], PopAds.AdRequestState.IDLE);
                        applovinRewardedAd = AppLovinIncentivizedInterstitial.create(activity);
                    }
                }
            }
        }
    }

    public void request(final String config) {
        Log.d(TAG, "request | Placement: " + config);
        // Any name is marked INPROGRESS, but only "Rewarded" starts a load below, so no other name
        // leaves that state through this class.
        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.INPROGRESS);

        switch (config) {
            case "Rewarded": {
                applovinRewardedAd.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        Log.d(TAG, "adReceived | Rewarded");
                        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.LOADED);
                        // Resetting the shared delay lets the next failure start again from 10 s.
                        rewardRetryTimeout = 10;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        Log.d(TAG, "failedToReceiveAd | Rewarded | Error Code: " + errorCode);
                        // A failure changes only the request state; the delegate is not told.
                        mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.IDLEFAILED);
                    }
                });
                break;
            }
        }
    }

    public void retryRequest(final String config) {
        // Names other than "Rewarded" schedule nothing.
        switch (config) {
            case "Rewarded": {
                // One delay field shared by the rewarded ad rather than the per-zone map: 10, 20,
                // 40, 80, 160, then 300 s on each call, and 10 again once an ad is received.
                Log.d(TAG, "retryRequest | Placement: " + config + " | Timeout: " + rewardRetryTimeout);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        request(config);
                    }
                }, rewardRetryTimeout * 1000);
                rewardRetryTimeout *= 2;
                if (rewardRetryTimeout > 300)
                    rewardRetryTimeout = 300;
                break;
            }
        }
    }

    public void show(final String config) {
        switch (config) {
            case "Rewarded": {
                if (applovinRewardedAd.isAdReadyToDisplay()) {
                    // The two nulls pass no reward or playback listener; this display listener is
                    // built for each show and captures config.
                    applovinRewardedAd.show(mActivity, null, null, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            Log.d(TAG, "adDisplayed | Rewarded");
                            if (listener != null) {
                                listener.onAdShown();
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            Log.d(TAG, "adHidden | Rewarded");
                            // Returning to IDLE on hide marks the rewarded slot as needing a new
                            // request.
                            mZoneRequestStateHashMap.put(config, PopAds.AdRequestState.IDLE);
                            if (listener != null) {
                                listener.onAdClosed(true);
                            }
                        }
                    });
                }
                break;
            }
            case "Video": {
                // The static API checks readiness against the activity; "Video" is shown through
                // the dialog that holds the listeners.
                if (AppLovinInterstitialAd.isAdReadyToDisplay(mActivity)) {
                    adDialog.show();
                }
                break;
            }
        }
    }

    public boolean isReady(final String config) {
        boolean returnValue = false;

        switch (config) {
            case "Rewarded": {
                // Readiness comes from the SDK object, not from the request state, so it can
                // differ from getRequestState.
                returnValue = applovinRewardedAd.isAdReadyToDisplay();
                break;
            }
            case "Video": {
                returnValue = AppLovinInterstitialAd.isAdReadyToDisplay(mActivity);
                break;
            }
        }

        return returnValue;
    }

    public PopAds.AdRequestState getRequestState(String config) {
        // "Video" is never put in the map, so it and any unregistered name return null.
        return mZoneRequestStateHashMap.get(config);
    }
}
