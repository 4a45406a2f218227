/*
 * main runs this test class through JUnit so that Robolectric can host an Activity, and it hands
 * the command-line arguments over in a system property. run() initialises the plugin and lets
 * twelve simulated seconds pass. It then takes the remaining arguments in order: a number sets the
 * debug position, and anything else has its readiness printed and is shown, followed by two more
 * seconds.
 */
package com.calsaza.popadsplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The example: does Unity's part and no more. Under Robolectric it builds an Activity and calls
 * PopAdsPlugin as a game would; the UnityPlayer stand-in prints what Unity would receive.
 * Arguments: the app id, then the placements to check and show; a number among them sets the
 * debug position for the placements after it. Without arguments: demo Rewarded.
 */
@RunWith(RobolectricTestRunner.class)
public class PopAdsExample {

    public static void main(String[] args) {
        // The Robolectric run has a class loader of its own, so the arguments go through a property.
        System.setProperty("popads.example", args.length > 0 ? String.join(" ", args) : "demo Rewarded");
        Result result = JUnitCore.runClasses(PopAdsExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Split on single spaces; for example, "demo 3 Rewarded Video" gives the app id demo, the
        // position 3, then two placements.
        String[] args = System.getProperty("popads.example").split(" ");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopAdsPlugin plugin = PopAdsPlugin.getInstance();
        plugin.initialise(activity, activity, args[0]);
        // AdColony loads through its retryRequest, 10 s later.
        advance(12);
        for (int i = 1; i < args.length; i++) {
            // The optional minus lets "-1" bring back the whole waterfall.
            if (args[i].matches("-?\\d+")) {
                plugin.setDebugPosition(Integer.parseInt(args[i]));
            } else {
                System.out.println("isReady " + args[i] + ": " + plugin.isReady(args[i]));
                plugin.showAd(args[i]);
                // Lets the show's posted events run before the next argument.
                advance(2);
            }
        }
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
