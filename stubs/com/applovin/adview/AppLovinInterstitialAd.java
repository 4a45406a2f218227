// Stand-in for the AppLovin SDK: the app's one interstitial dialog, whose readiness static calls read.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    private static AppLovinInterstitialAdDialog sDialog;

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        sDialog = new AppLovinInterstitialAdDialog();
        return sDialog;
    }

    public static boolean isAdReadyToDisplay(Activity activity) {
        return sDialog != null && sDialog.isAdReady();
    }
}
