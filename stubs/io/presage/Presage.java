// Stand-in for the Ogury Presage SDK: no network. Once started, a load answers a second later on
// the main looper; canShow() is true from a load until a show.
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Presage {

    private static Presage sInstance;

    private boolean mStarted;
    private boolean mLoaded;

    public static synchronized Presage getInstance() {
        if (sInstance == null) {
            sInstance = new Presage();
        }
        return sInstance;
    }

    public void setContext(Context context) {
    }

    public void start() {
        mStarted = true;
        mLoaded = false;
    }

    public void load(final IADHandler handler) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!mStarted) {
                    handler.onAdNotAvailable();
                    return;
                }
                mLoaded = true;
                handler.onAdAvailable();
                handler.onAdLoaded();
            }
        }, 1000);
    }

    public boolean canShow() {
        return mLoaded;
    }

    public void show(final IADHandler handler) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                handler.onAdDisplayed();
                handler.onAdClosed();
            }
        });
    }
}
