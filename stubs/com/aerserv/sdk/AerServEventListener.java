// Stand-in for the AerServ SDK: told of each event of an interstitial.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List args);
}
