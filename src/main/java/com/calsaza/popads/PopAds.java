/*
 * Builds an adapter for each network listed in the app id's JSON settings and starts it. It then
 * polls every zone on the main thread every 500 ms to send loads and retries. Readiness and shows
 * take the first entry, in list order, that reports ready for the placement, or only the entry at
 * the debug position when one is set. Every adapter call goes through reflection, which picks a
 * public method by name and by the most arguments it accepts. Each adapter's events pass through
 * an EntryListener, which counts them and forwards them to the app's listener.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

/**
 * The mediation core. For an app id it holds a waterfall ("adapter array") of network adapters,
 * read from the settings popads/<appID>.json, starts and loads them, answers readiness, shows the
 * first ready one and passes their events on to its listener. The adapters share no type, so
 * they are called by method name.
 */
public class PopAds {

    /**
     * These are the values an adapter's getRequestState returns. The request loop acts only on
     * IDLE and IDLEFAILED, and treats any other value, null included, as a zone that needs
     * nothing.
     */
    public enum AdRequestState {
        INIT, IDLE, INPROGRESS, LOADED, IDLEFAILED
    }

    /**
     * EntryListener implements this same interface and is what each adapter gets as its delegate,
     * so adapter events and app events have one shape.
     */
    public interface PopAdsListener {
        void onAdShown();
        void onAdFailed();
        void onAdClosed(boolean rewarded);
        void onRewardCompleted(String adNetwork);
        void onAdLoaded();
    }

    private static String TAG = "PopAds";
    // How often every zone's request state is read, in milliseconds.
    private static final int REQUEST_INTERVAL = 500;

    private static PopAds sInstance;

    /**
     * One network of the waterfall: its adapter and, per PopAds placement, the network's zone.
     */
    private static class Entry {
        /**
         * The settings' "network" name, which is the suffix of the adapter class, e.g. "Mopub" for
         * PopAdsMopub, and the prefix of its request-state keys and event counters.
         */
        String network;
        Object adapter;
        /**
         * Kept in the order keys() gave them, so the comma-joined config passed to initialise
         * lists the zones in that order.
         */
        LinkedHashMap<String, String> zones = new LinkedHashMap<String, String>();
    }

    /**
     * Null until setDelegate is called; every forward checks it, so events that come before then
     * are counted and then dropped.
     */
    private PopAdsListener listener;
    private boolean mDebugLogging;
    /**
     * Only readyEntry reads this; a value at or past the list's size leaves every placement not
     * ready.
     */
    private int mDebugPosition = -1;
    private Activity mActivity;
    private PopAdsSQLiteHelper mDBHelper;
    /**
     * initialise, showAd and the request loop all run on this main-looper handler, so they never
     * overlap each other.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until initialise's posted task replaces it whole, so calls made before then find
     * nothing ready and loop over nothing.
     */
    private List<Entry> mAdapterArray = new ArrayList<Entry>();
    // The state in which each zone was last requested; a zone leaves once it is loading or loaded.
    private HashMap<String, AdRequestState> mRequestedZones = new HashMap<String, AdRequestState>();

    private PopAds() {
    }

    public static synchronized PopAds getInstance() {
        if (sInstance == null) {
            sInstance = new PopAds();
        }
        return sInstance;
    }

    public void setDelegate(PopAdsListener listener) {
        this.listener = listener;
    }

    public void setDebugLogging(boolean debugLogging) {
        mDebugLogging = debugLogging;
    }

    public boolean getDebugLogging() {
        return mDebugLogging;
    }

    /**
     * Unity calls from its own thread and the adapters build Handlers, so the adapters are set up
     * on the main thread, after the calls that follow this one.
     */
    public void initialise(final Context context, final Activity activity, final String appID) {
        Log.d(TAG, "initialise | AppID: " + appID);
        // Everything below runs later on the main looper, so an isAdReady called right after
        // initialise may still see the previous list, which is empty the first time.
        mHandler.post(new Runnable() {
            public void run() {
                mActivity = activity;
                // The helper is set before the adapters are built because EntryListener counts
                // into it as soon as an adapter raises an event.
                mDBHelper = PopAdsSQLiteHelper.getInstance(context);
                mAdapterArray = loadAdapterArray(context, activity, appID);
                activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
                // Removing any pending run first keeps a second initialise from starting a second
                // poll loop; run() then polls at once and reposts itself.
                mHandler.removeCallbacks(mRequestLoop);
                mRequestLoop.run();
            }
        });
    }

    /**
     * Returns an empty list when the resource is missing. On a malformed entry, a missing key or a
     * class that can't be built, parsing stops there and the networks already started are
     * returned.
     */
    private List<Entry> loadAdapterArray(Context context, Activity activity, String appID) {
        List<Entry> adapterArray = new ArrayList<Entry>();
        InputStream settings = PopAds.class.getResourceAsStream("/popads/" + appID + ".json");
        if (settings == null) {
            Log.d(TAG, "initialise | No settings for AppID: " + appID);
            return adapterArray;
        }
        try {
            // The \A delimiter makes next() return the whole stream as one token; an empty file
            // throws, and the catch below turns that into an empty list.
            JSONArray networks = new JSONArray(new Scanner(settings, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < networks.length(); i++) {
                JSONObject network = networks.getJSONObject(i);
                Entry entry = new Entry();
                entry.network = network.getString("network");
                entry.adapter = Class.forName("com.calsaza.popads.PopAds" + entry.network).getDeclaredConstructor().newInstance();
                JSONObject zones = network.getJSONObject("zones");
                Iterator<String> placements = zones.keys();
                while (placements.hasNext()) {
                    String placement = placements.next();
                    entry.zones.put(placement, zones.getString(placement));
                }
                Log.d(TAG, "initialise | Network: " + entry.network + " | Zones: " + entry.zones);

                String config = TextUtils.join(",", entry.zones.values());
                // The delegate is set before initialise so that events the adapter raises while
                // starting already reach EntryListener.
                call(entry.adapter, "setDelegate", new EntryListener(entry.network));
                // PopAdsChartboost also needs "appSignature", so it is called directly; a missing
                // key throws JSONException and ends the list before this entry is added.
                if (entry.adapter instanceof PopAdsChartboost) {
                    ((PopAdsChartboost) entry.adapter).initialise(context, activity, network.getString("appId"), network.getString("appSignature"), config);
                } else {
                    // Exceptions thrown inside the adapter's own initialise are swallowed by call,
                    // so only settings errors keep an entry out of the list.
                    call(entry.adapter, "initialise", context, activity, network.getString("appId"), config);
                }
                adapterArray.add(entry);
            }
        } catch (Exception e) {
            Log.d(TAG, "initialise | Settings: " + e);
        }
        return adapterArray;
    }

    /**
     * Reads each zone's request state: an IDLE zone is requested and an IDLEFAILED one retried,
     * once each time the zone comes to that state, since retryRequest leaves the state as it is
     * until its delay is over and its back-off grows with each call. Adapters that have no
     * request state, or never report IDLE, load by themselves.
     */
    private final Runnable mRequestLoop = new Runnable() {
        public void run() {
            for (Entry entry : mAdapterArray) {
                for (String zone : entry.zones.values()) {
                    // Null when the adapter has no getRequestState or that method throws; an
                    // adapter whose getRequestState takes no argument gives one state for all its
                    // zones.
                    Object state = call(entry.adapter, "getRequestState", zone);
                    String key = entry.network + "|" + zone;
                    // put returns the previous state, so a load is sent only when a zone first
                    // reaches IDLE or IDLEFAILED, or switches between them. For example, the reads
                    // IDLE, IDLE, INPROGRESS, IDLE send two requests, at the first and fourth
                    // reads.
                    if (state != AdRequestState.IDLE && state != AdRequestState.IDLEFAILED) {
                        mRequestedZones.remove(key);
                    } else if (mRequestedZones.put(key, (AdRequestState) state) != state) {
                        // AdColony's only public load is retryRequest; adapters without
                        // retryRequest are requested again and their own guard decides.
                        if (state == AdRequestState.IDLE) {
                            load(entry.adapter, zone, "request", "retryRequest");
                        } else {
                            load(entry.adapter, zone, "retryRequest", "request");
                        }
                    }
                }
            }
            mHandler.postDelayed(this, REQUEST_INTERVAL);
        }
    };

    /**
     * Uses method if the adapter has one of that name taking at most one argument, and otherMethod
     * otherwise; if neither exists, call returns null and nothing is loaded.
     */
    private static void load(Object adapter, String zone, String method, String otherMethod) {
        call(adapter, find(adapter, method, 1) != null ? method : otherMethod, zone);
    }

    /**
     * Runs on the caller's thread and calls the adapters' isReady there, unlike showAd, which
     * posts its work.
     */
    public boolean isAdReady(String placementID) {
        boolean isReady = readyEntry(placementID) != null;
        Log.d(TAG, "isAdReady | PlacementID: " + placementID + " | Ready: " + isReady);
        return isReady;
    }

    /**
     * Readiness is checked again when the posted task runs, so an ad that stopped being ready in
     * between, or a placement that no network serves, gives onAdFailed.
     */
    public void showAd(final String placementID) {
        mHandler.post(new Runnable() {
            public void run() {
                Entry entry = readyEntry(placementID);
                if (entry == null) {
                    Log.d(TAG, "showAd | Nothing ready for PlacementID: " + placementID);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    return;
                }
                Log.d(TAG, "showAd | PlacementID: " + placementID + " | Network: " + entry.network);
                // Only Mediabrix takes the second argument, its reward: "r" for rewarded.
                call(entry.adapter, "show", entry.zones.get(placementID), placementID.equals("Rewarded") ? "r" : "");
            }
        });
    }

    /**
     * A negative position, the default, means the whole waterfall.
     */
    public void setDebugWaterfallPosition(int positionInAdapterArray) {
        Log.d(TAG, "setDebugWaterfallPosition | Position: " + positionInAdapterArray);
        mDebugPosition = positionInAdapterArray;
    }

    private Entry readyEntry(String placementID) {
        // A local reference, so a list swapped in by initialise during the walk doesn't change
        // size under the loop.
        List<Entry> adapterArray = mAdapterArray;
        for (int i = 0; i < adapterArray.size(); i++) {
            Entry entry = adapterArray.get(i);
            String zone = entry.zones.get(placementID);
            // Boolean.TRUE.equals counts a null result, from a missing isReady or one that threw,
            // as not ready; entries without a zone for the placement are skipped before any call
            // is made.
            if ((mDebugPosition < 0 || mDebugPosition == i) && zone != null
                    && Boolean.TRUE.equals(call(entry.adapter, "isReady", zone))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Calls the adapter's public method of that name that takes the most of args, from the first,
     * and returns its result: null where there is no such method or it throws.
     */
    private static Object call(Object adapter, String name, Object... args) {
        // For example, call(a, "getRequestState", zone) on an adapter whose getRequestState takes
        // no parameters finds that method at count 0 and invokes it with no arguments.
        Method method = find(adapter, name, args.length);
        if (method == null) {
            return null;
        }
        try {
            // copyOf keeps the leading arguments up to the method's parameter count. Types are not
            // checked first, so a mismatch throws IllegalArgumentException, which is caught below.
            return method.invoke(adapter, Arrays.copyOf(args, method.getParameterTypes().length));
        } catch (Exception e) {
            Log.d(TAG, "call | " + adapter.getClass().getSimpleName() + "." + name + ": " + e.getCause());
            return null;
        }
    }

    /**
     * Tries counts from maxArgs down to 0 and returns the first public method, inherited ones
     * included, with that name and count; between overloads with the same count, the order of
     * getMethods decides.
     */
    private static Method find(Object adapter, String name, int maxArgs) {
        for (int count = maxArgs; count >= 0; count--) {
            for (Method method : adapter.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Start, resume, pause, stop and destroy of the activity reach the adapters that have them.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
            lifecycle("onStart", activity);
        }

        public void onActivityResumed(Activity activity) {
            lifecycle("onResume", activity);
        }

        public void onActivityPaused(Activity activity) {
            lifecycle("onPause", activity);
        }

        public void onActivityStopped(Activity activity) {
            lifecycle("onStop", activity);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            lifecycle("onDestroy", activity);
        }
    };

    private void lifecycle(String method, Activity activity) {
        // The callbacks are registered on the Application and fire for every activity, so only the
        // activity given to initialise is passed on.
        if (activity != mActivity) {
            return;
        }
        for (Entry entry : mAdapterArray) {
            call(entry.adapter, method, activity);
        }
    }

    /**
     * An adapter's delegate: counts each event under its network and passes it on to the
     * listener; a rewarded close also completes the reward with the network's name.
     */
    private class EntryListener implements PopAdsListener {

        private final String mNetwork;

        EntryListener(String network) {
            mNetwork = network;
        }

        private void count(String event) {
            mDBHelper.addEventLog(mNetwork + "|" + event, 1);
        }

        @Override
        public void onAdShown() {
            count("onAdShown");
            if (listener != null) {
                listener.onAdShown();
            }
        }

        @Override
        public void onAdFailed() {
            count("onAdFailed");
            if (listener != null) {
                listener.onAdFailed();
            }
        }

        @Override
        public void onAdClosed(boolean rewarded) {
            count("onAdClosed");
            if (listener != null) {
                listener.onAdClosed(rewarded);
            }
            if (rewarded) {
                // Goes through this class's own onRewardCompleted, so the reward is counted too
                // and is credited with the settings' network name, after the close has been
                // forwarded.
                onRewardCompleted(mNetwork);
            }
        }

        @Override
        public void onRewardCompleted(String adNetwork) {
            count("onRewardCompleted");
            if (listener != null) {
                listener.onRewardCompleted(adNetwork);
            }
        }

        @Override
        public void onAdLoaded() {
            count("onAdLoaded");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }
}
