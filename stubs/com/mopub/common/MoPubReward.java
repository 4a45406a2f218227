// Stand-in for the MoPub SDK: the reward of a completed video.
package com.mopub.common;

/**
 * This stub keeps only a label; MoPub's reward also carries an amount.
 */
public class MoPubReward {

    private final String mLabel;

    public MoPubReward(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
