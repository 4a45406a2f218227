/*
 * Wraps one LoopMe interstitial and reports its load, show and close events to a
 * PopAds.PopAdsListener set through setDelegate. initialise must run first, because request, show
 * and isReady all use the interstitial it creates. A single request state moves from IDLE or
 * IDLEFAILED to INPROGRESS on request, then to LOADED or IDLEFAILED from the SDK callbacks, and
 * back to IDLE on show or hide.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopme.LoopMeInterstitial;
import com.loopme.common.LoopMeError;

public class PopAdsLoopme implements LoopMeInterstitial.Listener {

    private static String TAG = "PopAdsLoopme";

    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    private LoopMeInterstitial mInterstitial;
    /**
     * Starts IDLE so the first request() is allowed to load.
     */
    private PopAds.AdRequestState requestState = PopAds.AdRequestState.IDLE;

    public PopAdsLoopme() {

    }
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(final Context context, final Activity activity, final String appId, final String configuration) {

        mActivity = activity;

        mInterstitial = LoopMeInterstitial.getInstance(appId, mActivity);
        // Registering this object routes every SDK callback below into the shared request state.
        mInterstitial.setListener(this);

        Log.d(TAG, "Allowing mobile use of caching.");
        mInterstitial.useMobileNetworkForCaching(true);

    }

    public void request(final String configuration) {

        // Loads only from IDLE or IDLEFAILED, so repeated calls while a load is running or an ad
        // is loaded start nothing new.
        if (requestState == PopAds.AdRequestState.IDLE ||
            requestState == PopAds.AdRequestState.IDLEFAILED) {
            requestState = PopAds.AdRequestState.INPROGRESS;

            Log.d(TAG, "request: load");
            mInterstitial.load();
        }
    }

    public void show(final String configuration) {
        Log.d(TAG, "show");
        // Resetting to IDLE before showing means a request() made while the ad is on screen can
        // start a new load.
        requestState = PopAds.AdRequestState.IDLE;
        mInterstitial.show();
    }
    public boolean isReady(final String configuration) {
        // Asks the SDK directly, so the answer can differ from requestState.
        return mInterstitial.isReady();
    }

    @Override
    public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialLoadSuccess");
        requestState = PopAds.AdRequestState.LOADED;
        if (listener != null ) {
            listener.onAdLoaded();
        }
    }
    @Override
    public void onLoopMeInterstitialLoadFail(LoopMeInterstitial loopMeInterstitial, LoopMeError loopMeError) {
        Log.d(TAG, "onLoopMeInterstitialLoadFail | Error: " + loopMeError.getMessage());
        // IDLEFAILED keeps a failed load requestable by the next request().
        requestState = PopAds.AdRequestState.IDLEFAILED;
        if (listener != null ) {
            listener.onAdFailed();
        }
    }
    @Override
    public void onLoopMeInterstitialShow(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialShow");
        if (listener != null ) {
            listener.onAdShown();
        }
    }
    @Override
    public void onLoopMeInterstitialHide(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialHide");
        requestState = PopAds.AdRequestState.IDLE;
        if (listener != null ) {
            // Every hide is reported as rewarded.
            listener.onAdClosed(true);
        }
    }
    @Override
    public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialClicked");
    }

    @Override
    public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialLeaveApp");
    }

    @Override
    public void onLoopMeInterstitialExpired(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialExpired");
    }

    @Override
    public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial loopMeInterstitial) {
        Log.d(TAG, "onLoopMeInterstitialVideoDidReachEnd");
    }

    public PopAds.AdRequestState getRequestState(final String configuration) {
        return requestState;
    }

}
