/*
 * Sets up SDKs for the whole application in onCreate, before any activity starts: Fabric crash
 * reporting, then OneSignal push handling, then Facebook.
 */
package com.qualeza.slotspalace;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class App extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        try {
            // Received and opened notifications each get their own CustomPushBroadcastReceiver,
            // and notifications are not shown while the app is in focus. An init failure is logged
            // and startup continues.
            OneSignal.startInit(this)
                    .setNotificationReceivedHandler(new CustomPushBroadcastReceiver())
                    .setNotificationOpenedHandler(new CustomPushBroadcastReceiver())
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                    .init();
        } catch(Exception e) {
            Log.e("POKER", "Exception caught initializing OneSignal", e);
        }

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }
}
