// Stand-in for the InMobi SDK: an interstitial for one placement. A load answers a second later on
// the main looper, failing where the account id is empty; the ad is ready until it is shown.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {
        void onAdReceived(InMobiInterstitial ad);
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
        void onAdDisplayFailed(InMobiInterstitial ad);
        void onAdWillDisplay(InMobiInterstitial ad);
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onAdDismissed(InMobiInterstitial ad);
        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final InterstitialAdListener2 mListener;
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mListener = listener;
    }

    public void load() {
        // This stub ignores placementId and never calls onAdReceived; InMobi loads for the given
        // placement and calls onAdReceived before onAdLoadSucceeded.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (InMobiSdk.getAccountId().isEmpty()) {
                    mListener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus());
                } else {
                    mReady = true;
                    mListener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
            }
        }, 1000);
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            mListener.onAdDisplayFailed(this);
            return;
        }
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onAdDisplayed(InMobiInterstitial.this);
                mListener.onAdRewardActionCompleted(InMobiInterstitial.this, new HashMap<Object, Object>());
                mListener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
