// Stand-in for the Chartboost SDK: no network. A cache asks the delegate first and answers a
// second later on the main looper through the delegate set last; it fails where the app id, the
// signature or the location is empty. A cached location can be shown once. The SDK logs under
// the tag "Chartboost" only at logging level ALL.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static String sAppId = "";
    private static String sAppSignature = "";
    private static CBLogging.Level sLevel = CBLogging.Level.NONE;
    private static ChartboostDelegate sDelegate;
    private static final Set<String> sInterstitials = new HashSet<String>();
    private static final Set<String> sRewardedVideos = new HashSet<String>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
        sAppSignature = appSignature;
        sInterstitials.clear();
        sRewardedVideos.clear();
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        sLevel = level;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    // The stand-in keeps no views or sessions, so the lifecycle calls have nothing to do.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        if (sDelegate != null && !sDelegate.shouldRequestInterstitial(location)) {
            return;
        }
        log("cacheInterstitial " + location);
        later(new Runnable() {
            public void run() {
                if (failed(location)) {
                    sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    sInterstitials.add(location);
                    sDelegate.didCacheInterstitial(location);
                }
            }
        }, 1000);
    }

    public static void cacheRewardedVideo(final String location) {
        log("cacheRewardedVideo " + location);
        later(new Runnable() {
            public void run() {
                if (failed(location)) {
                    sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    sRewardedVideos.add(location);
                    sDelegate.didCacheRewardedVideo(location);
                }
            }
        }, 1000);
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    /**
     * This stub reports only display and close and never calls didDismissInterstitial, whereas
     * Chartboost also reports a dismissal when the ad closes.
     */
    public static void showInterstitial(final String location) {
        if (!hasInterstitial(location) || (sDelegate != null && !sDelegate.shouldDisplayInterstitial(location))) {
            return;
        }
        sInterstitials.remove(location);
        later(new Runnable() {
            public void run() {
                sDelegate.didDisplayInterstitial(location);
                sDelegate.didCloseInterstitial(location);
            }
        }, 0);
    }

    public static void showRewardedVideo(final String location) {
        if (!hasRewardedVideo(location) || (sDelegate != null && !sDelegate.shouldDisplayRewardedVideo(location))) {
            return;
        }
        sRewardedVideos.remove(location);
        later(new Runnable() {
            public void run() {
                sDelegate.didDisplayRewardedVideo(location);
                // The reward is always 1 here, whereas Chartboost reports the amount set for the
                // location.
                sDelegate.didCompleteRewardedVideo(location, 1);
                sDelegate.didCloseRewardedVideo(location);
            }
        }, 0);
    }

    private static boolean failed(String location) {
        return sAppId.isEmpty() || sAppSignature.isEmpty() || location.isEmpty();
    }

    private static void later(final Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (sDelegate != null) {
                    answer.run();
                }
            }
        }, delayMillis);
    }

    private static void log(String message) {
        if (sLevel == CBLogging.Level.ALL) {
            Log.d("Chartboost", message);
        }
    }
}
