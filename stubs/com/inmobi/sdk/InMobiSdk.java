// Stand-in for the InMobi SDK: keeps the account id that interstitials load for.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    /**
     * InMobi also has an ERROR level, absent here.
     */
    public enum LogLevel {
        NONE, DEBUG
    }

    private static String sAccountId = "";

    public static void init(Context context, String accountId) {
        sAccountId = accountId;
    }

    // The stand-in writes no log, so there is nothing for the level to gate.
    public static void setLogLevel(LogLevel logLevel) {
    }

    public static String getAccountId() {
        return sAccountId;
    }
}
