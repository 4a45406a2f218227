// Stand-in for the AdColony SDK: no network; a request fills a second later on the main looper,
// or is not filled where the app id is empty or the zone was not configured.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class AdColony {

    private static String sAppId = "";
    private static List<String> sZoneIds = Arrays.asList();
    static AdColonyRewardListener sRewardListener;

    /**
     * Always true here, whereas AdColony returns false when configuration fails.
     */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        sAppId = appId;
        sZoneIds = Arrays.asList(zoneIds);
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    /**
     * A fixed string here, where AdColony returns its SDK's version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (sAppId.isEmpty() || zoneId.isEmpty() || !sZoneIds.contains(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        }, 1000);
        return true;
    }
}
