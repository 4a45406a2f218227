// Stand-in for the Chartboost SDK: why a cache failed.
package com.chartboost.sdk.Model;

/**
 * Only NO_AD_FOUND exists here; Chartboost defines many more impression errors.
 */
public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
