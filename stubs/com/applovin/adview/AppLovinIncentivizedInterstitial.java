// Stand-in for the AppLovin SDK: a rewarded ad that a preload makes ready a second later on the
// main looper, until it is shown.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {

    private AppLovinAd mAd;

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                mAd = new AppLovinAd();
                listener.adReceived(mAd);
            }
        }, 1000);
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    /**
     * This stub ignores rewardListener and playbackListener, so no reward or playback callback is
     * ever made; AppLovin reports those events to these listeners.
     */
    public void show(Activity activity, Object rewardListener, Object playbackListener, final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = mAd;
        if (ad == null) {
            return;
        }
        mAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                displayListener.adDisplayed(ad);
                displayListener.adHidden(ad);
            }
        });
    }
}
