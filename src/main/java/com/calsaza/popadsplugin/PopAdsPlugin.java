/*
 * Bridges a Unity game to the PopAds ad SDK through one lazily created instance. initialise passes
 * the app ID to the SDK, turns on its debug logging and registers a listener. That listener
 * forwards each ad event to the Unity object PopAdsManager via UnitySendMessage. The other methods
 * log their argument and hand it straight to the SDK.
 */
package com.calsaza.popadsplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calsaza.popads.PopAds;
import com.unity3d.player.UnityPlayer;

public class PopAdsPlugin {

    /**
     * Set only by getInstance; the private constructor keeps callers from making other instances.
     */
    private static PopAdsPlugin sInstance;
    private static String TAG = "PopAdsPlugin";

    private PopAdsPlugin()
    {
    }

    public void initialise(Context context, Activity activity, String appID){

        Log.d(TAG, "initialise | AppID: " + appID);

        PopAds.getInstance().initialise(context, activity, appID);
        PopAds.getInstance().setDebugLogging(true);
        // Each callback calls a method of that name on the Unity object PopAdsManager, sending an
        // empty string when the event carries no data.
        PopAds.getInstance().setDelegate(new PopAds.PopAdsListener()
        {
            @Override
            public void onAdShown()
            {
                Log.d(TAG, "onAdShown");
                UnityPlayer.UnitySendMessage("PopAdsManager", "onRewardedVideoShown", "");
            }

            @Override
            public void onAdFailed()
            {
                Log.d(TAG, "onAdFailed");
                UnityPlayer.UnitySendMessage("PopAdsManager", "onRewardedVideoFailed", "");
            }

            @Override
            public void onAdClosed(boolean rewarded)
            {
                Log.d(TAG, "onAdClosed | Rewarded: " + rewarded);
                // Unity receives a small JSON text: rewarded true gives {"rewarded":true}, and any
                // other case keeps the false default.
                String params = "{\"rewarded\":false}";
                if (rewarded)
                {
                    params = "{\"rewarded\":true}";
                }
                UnityPlayer.UnitySendMessage("PopAdsManager", "onRewardedVideoClosed", params);
            }

            @Override
            public void onRewardCompleted(String adNetwork)
            {
                Log.d(TAG, "onRewardCompleted | adNetwork: " + adNetwork);
                // The network name is sent as given, not wrapped in JSON.
                UnityPlayer.UnitySendMessage("PopAdsManager", "onRewardedVideoRewardCompleted", adNetwork);
            }

            @Override
            public void onAdLoaded()
            {
                Log.d(TAG, "onAdLoaded");
                UnityPlayer.UnitySendMessage("PopAdsManager", "onRewardedVideoLoaded", "");
            }
        });
    }

    public void showAd(String placementID){
        Log.d(TAG, "showAd | PlacementID: " + placementID);
        PopAds.getInstance().showAd(placementID);
    }

    public boolean isReady(String placementID){
        Log.d(TAG, "isReady | PlacementID: " + placementID);
        // The answer comes from the SDK on each call; nothing is cached here.
        return PopAds.getInstance().isAdReady(placementID);
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized PopAdsPlugin getInstance()
    {
        if (sInstance == null )
        {
            sInstance = new PopAdsPlugin();
        }
        return sInstance;
    }

    public void setDebugPosition(int positionInAdapterArray)
    {
        Log.d(TAG, "setDebugPosition | Position: " + positionInAdapterArray);
        PopAds.getInstance().setDebugWaterfallPosition(positionInAdapterArray);
    }
}
