/*
 * Each test clears the three singletons by reflection, sends System.out into a buffer that the
 * UnityPlayer class prints to, and builds a resumed Activity. It then drives the plugin with the
 * app ids demo, failing, zones or unknown. The main looper stays paused, so polls, delayed loads
 * and posted shows run only when a test idles or advances it. Results are read from the buffer,
 * from Log lines through ShadowLog and from the per-network event counters.
 */
package com.calsaza.popadsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsaza.popads.PopAds;
import com.calsaza.popads.PopAdsSQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Drives PopAdsPlugin as a Unity game does, over the SDK stand-ins; what Unity receives is read
 * from the UnityPlayer stand-in's output.
 */
@RunWith(RobolectricTestRunner.class)
public class PopAdsPluginTest {

    /**
     * Listed in the demo waterfall's order: tests use each index as that network's debug position,
     * e.g. 9 for Mopub.
     */
    private static final String[] DEMO_NETWORKS = {"AdColony", "Aerserv", "Applovin", "Chartboost", "FAN",
            "InMobi", "IronSource", "Loopme", "Mediabrix", "Mopub", "Ogury"};

    private final ByteArrayOutputStream mUnity = new ByteArrayOutputStream();
    private PrintStream mOut;
    private ActivityController<Activity> mController;
    private PopAdsPlugin mPlugin;

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new game would, with no instance left from an earlier test.
        for (Class<?> singleton : new Class<?>[]{PopAds.class, PopAdsPlugin.class, PopAdsSQLiteHelper.class}) {
            // Each of these classes must keep its instance in a static field named sInstance.
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        mOut = System.out;
        System.setOut(new PrintStream(mUnity, true));
        // setup() takes the Activity through create, start and resume before the plugin registers
        // its lifecycle callbacks.
        mController = Robolectric.buildActivity(Activity.class).setup();
        mPlugin = PopAdsPlugin.getInstance();
    }

    @After
    public void tearDown() {
        System.setOut(mOut);
    }

    // AdColony, first in the demo waterfall, loads through its retryRequest, 10 s later.
    private void start(String appID) {
        mPlugin.initialise(mController.get(), mController.get(), appID);
        advance(12);
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String unity() {
        return mUnity.toString();
    }

    /**
     * Each message, with the "UnitySendMessage PopAdsManager " prefix, must be found at or after
     * the place where the previous one was found; a missing message gives -1 and fails.
     */
    private void assertInOrder(String... messages) {
        int from = 0;
        for (String message : messages) {
            int at = unity().indexOf("UnitySendMessage PopAdsManager " + message, from);
            assertTrue(message + " in " + unity(), at >= from);
            from = at;
        }
    }

    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key that was never counted, or that a reset zeroed, is absent from the read and gives 0.
     */
    private int counter(String key) {
        Integer counter = PopAdsSQLiteHelper.getInstance(mController.get()).getAllEventLogs().get(key);
        return counter == null ? 0 : counter;
    }

    @Test
    public void startLoadsTheWaterfallAndShowReachesUnity() {
        mPlugin.initialise(mController.get(), mController.get(), "demo");
        // Nothing has run yet: initialise's setup is still posted on the paused looper.
        assertFalse(mPlugin.isReady("Rewarded"));
        // Two seconds let some network's request fill, well before AdColony's retry.
        advance(2);
        assertInOrder("onRewardedVideoLoaded ");
        assertTrue(mPlugin.isReady("Rewarded"));
        // Ten more seconds bring AdColony, first in the waterfall, to ready, so the show goes to
        // it.
        advance(10);

        mUnity.reset();
        mPlugin.showAd("Rewarded");
        // idle runs the posted show and the tasks it posts, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertInOrder("onRewardedVideoShown ", "onRewardedVideoClosed {\"rewarded\":true}",
                "onRewardedVideoRewardCompleted AdColony");
        // Its next retryRequest loads it again.
        advance(22);
        assertEquals(2, counter("AdColony|onAdLoaded"));
    }

    @Test
    public void debugPositionLimitsReadinessAndShowsToOneNetwork() {
        start("demo");
        // Position 9 is Mopub, so only Mopub is asked and it shows.
        mPlugin.setDebugPosition(9);
        mPlugin.showAd("Rewarded");
        shadowOf(Looper.getMainLooper()).idle();
        assertInOrder("onRewardedVideoRewardCompleted Mopub");

        // AdColony serves no "Video", so nothing can be shown for it there.
        mPlugin.setDebugPosition(0);
        assertFalse(mPlugin.isReady("Video"));
        mPlugin.showAd("Video");
        shadowOf(Looper.getMainLooper()).idle();
        assertInOrder("onRewardedVideoFailed ");

        mPlugin.setDebugPosition(-1);
        assertTrue(mPlugin.isReady("Video"));
    }

    @Test
    public void failedLoadReachesUnityAndIsRetriedWithBackOff() {
        // The failing settings give Aerserv a placement that is never filled.
        mPlugin.initialise(mController.get(), mController.get(), "failing");
        advance(2);
        assertInOrder("onRewardedVideoFailed ");
        assertTrue(logged("PopAdsAerserv", "retryRequest | Placement: failing-placement | Timeout: 10"));
        // At 10 s there is no second retry yet; by 14 s it has run, with its timeout grown from 10
        // to 20.
        advance(8);
        assertFalse(logged("PopAdsAerserv", "retryRequest | Placement: failing-placement | Timeout: 20"));
        advance(4);
        assertTrue(logged("PopAdsAerserv", "retryRequest | Placement: failing-placement | Timeout: 20"));
        assertFalse(mPlugin.isReady("Rewarded"));
    }

    @Test
    public void everyZoneOfANetworkLoads() {
        // Two networks, each with Rewarded and Video zones; both zones being ready at both
        // positions shows that the poll loop requests every zone, not just the first.
        start("zones");
        for (int i = 0; i < 2; i++) {
            mPlugin.setDebugPosition(i);
            assertTrue(i + " Rewarded", mPlugin.isReady("Rewarded"));
            assertTrue(i + " Video", mPlugin.isReady("Video"));
        }
    }

    @Test
    public void appIDWithoutSettingsLoadsNothing() {
        // With no settings the waterfall is empty, so no load message ever appears and a show
        // fails.
        start("unknown");
        mPlugin.showAd("Rewarded");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unity().contains("onRewardedVideoLoaded"));
        assertInOrder("onRewardedVideoFailed ");
    }

    @Test
    public void debugLoggingReachesTheSDKs() {
        start("demo");
        // Expects the plugin's initialise to have turned debug logging on, and the Chartboost SDK
        // class to have logged under its own tag.
        assertTrue(PopAds.getInstance().getDebugLogging());
        assertFalse(ShadowLog.getLogsForTag("Chartboost").isEmpty());
    }

    @Test
    public void activityLifecycleReachesTheAdapters() {
        start("demo");
        // Pause, then stop, on the same Activity that was given to initialise, which is the only
        // one PopAds forwards.
        mController.pause().stop();
        assertTrue(logged("PopAdsChartboost", "onPause: "));
        assertTrue(logged("PopAdsMopub", "onStop: "));
        assertTrue(logged("PopAdsMediabrix", "onPause: "));
    }

    @Test
    public void adEventsAreCountedPerNetwork() {
        start("demo");
        mPlugin.showAd("Rewarded");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, counter("AdColony|onAdShown"));
        assertEquals(1, counter("AdColony|onAdClosed"));
        assertEquals(1, counter("AdColony|onRewardCompleted"));
        assertEquals(1, counter("Mopub|onAdLoaded"));
    }

    @Test
    public void everyNetworkLoadsShowsClosesAndLoadsAgain() {
        start("demo");
        for (int i = 0; i < DEMO_NETWORKS.length; i++) {
            String network = DEMO_NETWORKS[i];
            mPlugin.setDebugPosition(i);
            // Position i is DEMO_NETWORKS[i], so each network in turn must be ready, show, credit
            // the reward to itself, be not ready, then load again.
            assertTrue(network, mPlugin.isReady("Rewarded"));
            int loaded = counter(network + "|onAdLoaded");
            mUnity.reset();
            mPlugin.showAd("Rewarded");
            shadowOf(Looper.getMainLooper()).idle();
            assertInOrder("onRewardedVideoShown ", "onRewardedVideoClosed {\"rewarded\":true}",
                    "onRewardedVideoRewardCompleted " + network);
            // A shown ad is used up, so the zone is not ready until it reloads.
            assertFalse(network, mPlugin.isReady("Rewarded"));
            // AdColony loads again through its retryRequest, 10 s later.
            advance(22);
            assertTrue(network, counter(network + "|onAdLoaded") > loaded);
            assertTrue(network, mPlugin.isReady("Rewarded"));
        }
    }

    // Applovin's Video closes unrewarded, Chartboost's rewarded.
    @Test
    public void interstitialsAreShownLoadAgainAndAreShownAgain() {
        start("demo");
        String[] networks = {"Applovin", "Chartboost"};
        for (int i = 0; i < networks.length; i++) {
            // Positions 2 and 3 are Applovin and Chartboost.
            mPlugin.setDebugPosition(2 + i);
            for (int show = 0; show < 2; show++) {
                assertTrue(networks[i], mPlugin.isReady("Video"));
                mUnity.reset();
                mPlugin.showAd("Video");
                shadowOf(Looper.getMainLooper()).idle();
                // (i == 1) prints true only for Chartboost, the rewarded one.
                assertInOrder("onRewardedVideoShown ", "onRewardedVideoClosed {\"rewarded\":" + (i == 1) + "}");
                advance(2);
            }
            assertEquals(2, counter(networks[i] + "|onAdShown"));
        }
    }
}
