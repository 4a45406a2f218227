// Stand-in for the MoPub SDK: why a load failed.
package com.mopub.mobileads;

/**
 * MoPub defines many more error codes than these two.
 */
public enum MoPubErrorCode {
    NO_FILL, VIDEO_NOT_AVAILABLE
}
