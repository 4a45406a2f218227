/*
 * Runs the InMobi and Mopub adapters directly, without PopAds. Each is initialised, asked to load,
 * given two simulated seconds, then shown twice in a row. The InMobi case records its delegate's
 * events, while the Mopub case only reads its request state.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A show that the SDK cannot carry out, here a second show of an ad already being shown, is
 * reported as failed and leaves the zone to be requested again.
 */
@RunWith(RobolectricTestRunner.class)
public class PopAdsShowFailureTest {

    /**
     * Set up, so created, started and resumed, once per test instance.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    private void loadFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void inMobiDisplayFailureIsReportedAndRequestedAgain() {
        final List<String> events = new ArrayList<String>();
        PopAdsInMobi inMobi = new PopAdsInMobi();
        inMobi.setDelegate(new PopAds.PopAdsListener() {
            public void onAdShown() {
                events.add("shown");
            }

            public void onAdFailed() {
                events.add("failed");
            }

            public void onAdClosed(boolean rewarded) {
                events.add("closed");
            }

            public void onRewardCompleted(String adNetwork) {
            }

            public void onAdLoaded() {
                events.add("loaded");
            }
        });
        inMobi.initialise(mActivity, mActivity, "inmobi-account", "1000000000001");
        inMobi.request("1000000000001");
        loadFor(2);
        inMobi.show("1000000000001");
        inMobi.show("1000000000001");
        // No looper turn follows the shows, so only events delivered during the calls themselves,
        // before the test reads the list, are in it.
        assertEquals(Arrays.asList("loaded", "failed"), events);
        // Back at IDLE, so PopAds' poll loop would request the zone again.
        assertEquals(PopAds.AdRequestState.IDLE, inMobi.getRequestState("1000000000001"));
    }

    @Test
    public void mopubPlaybackErrorIsRequestedAgain() {
        PopAdsMopub mopub = new PopAdsMopub();
        mopub.initialise(mActivity, mActivity, "mopub-adunit", "");
        // This adapter's request and getRequestState take no zone, so it keeps one state for the
        // whole adapter.
        mopub.request();
        loadFor(2);
        mopub.show("");
        mopub.show("");
        assertEquals(PopAds.AdRequestState.IDLE, mopub.getRequestState());
    }
}
