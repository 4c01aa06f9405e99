// Stand-in for Chartboost's delegate (the ad network is not served here).
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
