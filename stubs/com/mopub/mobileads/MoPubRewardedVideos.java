// Stand-in for the MoPub SDK: no network. A load answers a second later on the main looper,
// failing where the ad unit id is empty; a loaded video can be shown once, and a show without one
// is a playback error.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sLoaded = new HashSet<String>();

    public static void initializeRewardedVideo(Activity activity) {
        sLoaded.clear();
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (adUnitId.isEmpty()) {
                    sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                } else {
                    sLoaded.add(adUnitId);
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        }, 1000);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!sLoaded.remove(adUnitId)) {
            sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                sListener.onRewardedVideoStarted(adUnitId);
                // The reward here is always the label Coins, whereas MoPub gives the reward set
                // for the ad unit.
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("Coins"));
                sListener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
