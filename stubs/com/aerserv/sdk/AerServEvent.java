// Stand-in for the AerServ SDK: the events an interstitial reports.
package com.aerserv.sdk;

public enum AerServEvent {
    PRELOAD_READY, AD_FAILED, AD_DISMISSED, AD_IMPRESSION, AD_LOADED
}
