/*
 * Runs Presage ads through a single IADHandler built in initialise, which forwards the SDK's
 * loaded, shown, closed and failure events to a PopAds.PopAdsListener. initialise sets the
 * context, starts ad delivery, builds the handler and requests the first ad. No request state is
 * kept: request and isReady both ask Presage's canShow, and after each close a reload is posted 7
 * seconds later.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.presage.IADHandler;
import io.presage.Presage;

public class PopAdsOgury {


    private static String TAG = "PopAdsOgury";

    private PopAds.PopAdsListener listener;
    private Activity mActivity;
    private Context mContext;
    private IADHandler handler;

    public PopAdsOgury() {

    }
    public void setDelegate(PopAds.PopAdsListener listener) {
        this.listener = listener;
    }

    public void initialise(final Context context, final Activity activity, final String appId, final String configuration) {
        Log.d(TAG, "initialise");
        mActivity = activity;
        mContext = context;

        Presage.getInstance().setContext(mContext);
        Presage.getInstance().start(); //turn on presage ads delivery

        // request and show pass this handler, so they depend on initialise having run first.
        handler = new IADHandler()
        {

            @Override
            public void onAdAvailable()
            {
                // Only logged; the listener learns of a successful load through onAdLoaded.
                Log.d(TAG, "onAdAvailable");
            }

            @Override
            public void onAdNotAvailable()
            {
                // Failures are reported but not retried here; the only automatic loads are the
                // first one in initialise and the one after a close.
                Log.d(TAG, "onAdNotAvailable");
                if (listener != null ) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded()
            {
                Log.d(TAG, "onAdLoaded");
                if (listener != null ) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed()
            {
                Log.d(TAG, "onAdClosed");
                if (listener != null ) {
                    listener.onAdClosed(true);
                }

                // Load the next ad after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                request();
                            }
                        },
                        7 * 1000
                );
            }

            @Override
            public void onAdError(int code)
            {

                Log.d(TAG, String.format("onAdError: %d", code));
                if (listener != null ) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdDisplayed() {
                Log.d(TAG, "onAdDisplayed");
                if (listener != null ) {
                    listener.onAdShown();
                }
            }
        };

        // Load the first ad.
        request();
    }

    public void request() {
        // Skips the load when an ad can already be shown, so repeated calls do not stack loads on
        // a ready ad.
        if (!isReady()) {
            Log.d(TAG, "request load");
            Presage.getInstance().load(handler);
        }
    }

    public boolean isReady() {
        boolean ready = Presage.getInstance().canShow();
        Log.d(TAG, "isReady: result=" + ready);
        return ready;
    }

    public void show(final String configuration) {
        Presage.getInstance().show(handler);
        Log.d(TAG, "adToServe (ad request)");
    }
}
