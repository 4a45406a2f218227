// Stand-in for the AdColony SDK: the callbacks of one interstitial request.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);
    public abstract void onRequestNotFilled(AdColonyZone zone);
    public abstract void onOpened(AdColonyInterstitial ad);
    public abstract void onClosed(AdColonyInterstitial ad);
    public abstract void onExpiring(AdColonyInterstitial ad);
}
