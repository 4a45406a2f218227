// Stand-in for the AerServ SDK: with preload on, an interstitial loads once built and is ready a
// second later on the main looper, or fails where the app id or the placement is empty.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class AerServInterstitial {

    private final AerServConfig mConfig;
    private boolean mReady;

    public AerServInterstitial(AerServConfig config) {
        mConfig = config;
        // With preload off, this stub loads nothing and never calls the listener, whereas AerServ
        // then loads the ad and shows it at once.
        if (config.mPreload) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (AerServSdk.sAppId.isEmpty() || mConfig.mPlacement.isEmpty()) {
                        send(AerServEvent.AD_FAILED);
                    } else {
                        mReady = true;
                        send(AerServEvent.PRELOAD_READY);
                    }
                }
            }, 1000);
        }
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                send(AerServEvent.AD_IMPRESSION);
                send(AerServEvent.AD_DISMISSED);
            }
        });
    }

    private void send(AerServEvent event) {
        if (mConfig.mListener != null) {
            mConfig.mListener.onAerServEvent(event, Collections.emptyList());
        }
    }
}
