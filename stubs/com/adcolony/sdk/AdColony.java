// Stand-in for the AdColony SDK: no network; a request fills a second later on the main looper,
// or is not filled where the app id or the zone is empty.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    private static String sAppId = "";
    static AdColonyRewardListener sRewardListener;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        sAppId = appId;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (sAppId.isEmpty() || zoneId.isEmpty()) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        }, 1000);
        return true;
    }
}
