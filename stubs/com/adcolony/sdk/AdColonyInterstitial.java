// Stand-in for the AdColony SDK: a filled ad that can be shown once.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final String mZoneId;
    private final AdColonyInterstitialListener mListener;
    private boolean mShown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        mZoneId = zoneId;
        mListener = listener;
    }

    public String getZoneID() {
        return mZoneId;
    }

    public boolean show() {
        if (mShown) {
            return false;
        }
        mShown = true;
        // Opens, rewards and closes at once, whereas AdColony plays a video first and rewards only
        // rewarded zones.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onOpened(AdColonyInterstitial.this);
                if (AdColony.sRewardListener != null) {
                    AdColony.sRewardListener.onReward(new AdColonyReward());
                }
                mListener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
