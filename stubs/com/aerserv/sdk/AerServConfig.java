// Stand-in for the AerServ SDK: the placement, listener and preload flag of one interstitial.
package com.aerserv.sdk;

import android.app.Activity;

public class AerServConfig {

    final String mPlacement;
    AerServEventListener mListener;
    boolean mPreload;

    public AerServConfig(Activity activity, String placement) {
        mPlacement = placement;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        mListener = listener;
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        mPreload = preload;
        return this;
    }
}
