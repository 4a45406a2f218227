// Stand-in for the IronSource SDK: the reward that a placement gives.
package com.ironsource.mediationsdk.model;

/**
 * IronSource's Placement also has a name and an id.
 */
public class Placement {

    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
