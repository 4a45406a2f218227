// Stand-in for the InMobi SDK: the status of a failed load.
package com.inmobi.ads;

/**
 * This stub is empty; InMobi's status also carries a code and a message.
 */
public class InMobiAdRequestStatus {
}
