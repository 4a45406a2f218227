// Stand-in for the IronSource SDK: the stand-in needs no adapters or manifest entries, so there
// is nothing to validate.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
    }
}
