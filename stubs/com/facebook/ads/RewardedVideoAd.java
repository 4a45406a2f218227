// Stand-in for the Audience Network SDK: a rewarded video for one placement. A load answers a
// second later on the main looper, with an error where the placement is empty; the ad is loaded
// until it is shown or destroyed, and a destroyed ad lets its listener go.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Only an empty placement id fails here; Audience Network can also fail for no fill or a
        // network error.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (mPlacementId.isEmpty()) {
                    mListener.onError(RewardedVideoAd.this, new AdError("No fill"));
                } else {
                    mLoaded = true;
                    mListener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        }, 1000);
    }

    public void destroy() {
        mLoaded = false;
        mListener = null;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onLoggingImpression(RewardedVideoAd.this);
                mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
