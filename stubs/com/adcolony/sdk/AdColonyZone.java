// Stand-in for the AdColony SDK: the zone of a request that was not filled.
package com.adcolony.sdk;

/**
 * Only the id here, whereas AdColony's zone also reports its type and validity.
 */
public class AdColonyZone {

    private final String mZoneId;

    AdColonyZone(String zoneId) {
        mZoneId = zoneId;
    }

    public String getZoneID() {
        return mZoneId;
    }
}
