// Stand-in for the IronSource SDK: no network. After init with an app key, a rewarded video
// becomes available a second later on the main looper, and again a second after each close.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static RewardedVideoListener sListener;
    private static boolean sAvailable;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        sAvailable = false;
        if (!appKey.isEmpty()) {
            becomeAvailable();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    /**
     * This stub ignores placementName and always rewards the fixed placement below, whereas
     * IronSource rewards the placement named here.
     */
    public static void showRewardedVideo(String placementName) {
        if (!sAvailable) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show"));
            return;
        }
        sAvailable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                sListener.onRewardedVideoAvailabilityChanged(false);
                sListener.onRewardedVideoAdOpened();
                sListener.onRewardedVideoAdRewarded(new Placement("Virtual Item", 1));
                sListener.onRewardedVideoAdClosed();
                becomeAvailable();
            }
        });
    }

    private static void becomeAvailable() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                sAvailable = true;
                sListener.onRewardedVideoAvailabilityChanged(true);
            }
        }, 1000);
    }

    // The stand-in keeps no session, so the lifecycle calls have nothing to do.
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
