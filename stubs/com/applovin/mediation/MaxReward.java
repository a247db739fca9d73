// Stand-in for AppLovin MAX's MaxReward: the reward granted for a watched rewarded ad.
package com.applovin.mediation;

public final class MaxReward {
}
