// Stand-in for the Mediabrix SDK: no network; the manifest URL is only a string. initialize
// answers with onStarted on the main looper; a load answers a second later, with onAdUnavailable
// where the app id or the zone is empty; a ready zone can be shown once.
package com.mediabrix.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MediabrixAPI {

    private static MediabrixAPI sInstance;

    private String mAppId = "";
    private IAdEventsListener mListener;
    private final Set<String> mReadyZones = new HashSet<String>();

    public static synchronized MediabrixAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MediabrixAPI();
        }
        return sInstance;
    }

    // The stand-in writes no log, so there is nothing for the flag to switch.
    public static void setDebug(boolean debug) {
    }

    public void initialize(Activity activity, String manifestUrl, String appId, final IAdEventsListener listener) {
        mAppId = appId;
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onStarted("started");
            }
        });
    }

    public void load(Context context, final String target) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (mAppId.isEmpty() || target.isEmpty()) {
                    mListener.onAdUnavailable(target);
                } else {
                    mReadyZones.add(target);
                    mListener.onAdReady(target);
                }
            }
        }, 1000);
    }

    public void show(Context context, final String target) {
        if (!mReadyZones.remove(target)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onAdShown(target);
                mListener.onAdRewardConfirmation(target);
                mListener.onAdClosed(target);
            }
        });
    }

    // The stand-in keeps no views or sessions, so the lifecycle calls have nothing to do.
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
