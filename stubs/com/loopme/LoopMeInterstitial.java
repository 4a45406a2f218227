// Stand-in for the LoopMe SDK: one interstitial per app key. A load answers a second later on the
// main looper, failing where the app key is empty; the ad is ready until it is shown.
package com.loopme;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.loopme.common.LoopMeError;

public class LoopMeInterstitial {

    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialLoadFail(LoopMeInterstitial interstitial, LoopMeError error);
        void onLoopMeInterstitialShow(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialHide(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialClicked(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialExpired(LoopMeInterstitial interstitial);
        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial interstitial);
    }

    private final String mAppKey;
    private Listener mListener;
    private boolean mReady;

    private LoopMeInterstitial(String appKey) {
        mAppKey = appKey;
    }

    public static LoopMeInterstitial getInstance(String appKey, Activity activity) {
        return new LoopMeInterstitial(appKey);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    // The stand-in caches nothing, so the network to cache over does not matter.
    public void useMobileNetworkForCaching(boolean use) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // Only an empty app key fails here; LoopMe can also fail a load when no ad is
                // found or the network fails.
                if (mAppKey.isEmpty()) {
                    mListener.onLoopMeInterstitialLoadFail(LoopMeInterstitial.this, new LoopMeError("No ads found"));
                } else {
                    mReady = true;
                    mListener.onLoopMeInterstitialLoadSuccess(LoopMeInterstitial.this);
                }
            }
        }, 1000);
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onLoopMeInterstitialShow(LoopMeInterstitial.this);
                mListener.onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial.this);
                mListener.onLoopMeInterstitialHide(LoopMeInterstitial.this);
            }
        });
    }
}
