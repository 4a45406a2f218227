// Stand-in for the AppLovin SDK: an interstitial that loads once created, a second later on the
// main looper, and loads again after each hide.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAd mAd;

    AppLovinInterstitialAdDialog() {
        load();
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    boolean isAdReady() {
        return mAd != null;
    }

    private void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                mAd = new AppLovinAd();
                if (mLoadListener != null) {
                    mLoadListener.adReceived(mAd);
                }
            }
        }, 1000);
    }

    public void show() {
        final AppLovinAd ad = mAd;
        if (ad == null) {
            return;
        }
        mAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mDisplayListener != null) {
                    // Displayed and hidden fire back to back because nothing is drawn, whereas in
                    // the AppLovin SDK adHidden comes only once the user closes the ad.
                    mDisplayListener.adDisplayed(ad);
                    mDisplayListener.adHidden(ad);
                }
                load();
            }
        });
    }
}
