// Stand-in for the Mediabrix SDK: told of the SDK's start and of each zone's loads and shows.
package com.mediabrix.android.api;

public interface IAdEventsListener {
    void onStarted(String status);
    void onAdReady(String target);
    void onAdUnavailable(String target);
    void onAdShown(String target);
    void onAdRewardConfirmation(String target);
    void onAdClicked(String target);
    void onAdClosed(String target);
}
