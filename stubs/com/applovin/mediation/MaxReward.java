// Stand-in: AppLovin MAX SDK reward. Handed to the listener when a rewarded ad has been watched.
package com.applovin.mediation;

public class MaxReward {
}
