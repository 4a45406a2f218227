// Stand-in for the AerServ SDK: keeps the app id that interstitials load for.
package com.aerserv.sdk;

import android.app.Activity;

public class AerServSdk {

    static String sAppId = "";

    public static void init(Activity activity, String appId) {
        sAppId = appId;
    }
}
