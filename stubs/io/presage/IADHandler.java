// Stand-in for the Ogury Presage SDK: told of a load's and a show's progress.
package io.presage;

public interface IADHandler {
    void onAdAvailable();
    void onAdNotAvailable();
    void onAdLoaded();
    void onAdClosed();
    void onAdError(int code);
    void onAdDisplayed();
}
