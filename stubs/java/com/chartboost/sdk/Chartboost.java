// Stand-in for Chartboost (the ad network is not served here): shows no ads; deliverRewardedVideo()
// tells the delegate a rewarded video was watched, as the network would.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "Started with app " + appId + " signature " + appSignature);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** False: no ad is showing to take the back key. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void deliverRewardedVideo(String location, int reward) {
        delegate.didCompleteRewardedVideo(location, reward);
    }
}
