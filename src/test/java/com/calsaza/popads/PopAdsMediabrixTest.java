/*
 * Checks that the Mediabrix adapter loads its zone by itself after initialise, with no request
 * call: it is not ready at once, and it is ready after two simulated seconds on the paused main
 * looper.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopAdsMediabrixTest {

    @Test
    public void zonesAreRequestedOnceTheSDKHasStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopAdsMediabrix mediabrix = new PopAdsMediabrix();
        // The zone string also serves as the config, here a single zone.
        mediabrix.initialise(activity, activity, "mediabrix-app", "mediabrix-zone");
        assertFalse(mediabrix.isReady("mediabrix-zone"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(mediabrix.isReady("mediabrix-zone"));
    }
}
