/*
 * Supplies the app id and signature Chartboost is started with, and forwards each completed
 * rewarded video's location and reward amount to native code through CBRewardVideoDelegate.
 */
package com.qualeza.slotspalace;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Chartboost's app credentials and the delegate that reports rewarded videos to native code.
 */
public class RewardVideoAndroidImpl
{
    public static String getChartboostAppId()
    {
        return "YOUR_CHARTBOOST_APP_ID";
    }

    public static String getChartboostSignature()
    {
        return "YOUR_CHARTBOOST_APP_SIGNATURE";
    }

    static class CBRewardVideoDelegate extends ChartboostDelegate
    {
        @Override
        public void didCompleteRewardedVideo(String location, int reward)
        {
            // Passes both values through unchanged.
            rewardedVideoCompleted(location, reward);
        }
    }

    private static native void rewardedVideoCompleted(String location, int reward);
}
