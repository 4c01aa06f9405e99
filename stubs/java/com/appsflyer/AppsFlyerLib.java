// Stand-in for AppsFlyer (the attribution service is not served here): keeps and logs each event
// as the service would receive it, makes the install's id once, and deliverConversionData() hands
// the registered listener what the service would answer.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Each event sent, as "name values". */
    public final List<String> events = new ArrayList<>();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "Android id " + androidId);
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        Log.i(TAG, "GCM project " + projectNumber);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
        listener = conversionListener;
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "Tracking with key " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        events.add(event);
        Log.i(TAG, "Event " + event);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void deliverConversionData(Map<String, String> conversionData) {
        listener.onInstallConversionDataLoaded(conversionData);
    }
}
