// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward): the reward of a rewarded ad (no member is called).
package com.applovin.mediation;

public interface MaxReward {
}
