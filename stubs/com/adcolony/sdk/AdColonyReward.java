// Stand-in for the AdColony SDK: the reward of a shown ad.
package com.adcolony.sdk;

/**
 * Empty here, whereas AdColony's reward carries an amount, a name and a success flag.
 */
public class AdColonyReward {
}
