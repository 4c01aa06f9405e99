/*
 * Receives OneSignal notification callbacks and copies each notification's title and body into its
 * additional-data JSON. The result goes to native code through RemoteNotificationAndroidImpl.
 * Received notifications are forwarded whether or not the app is in focus, but opened ones only
 * when it is not. The started-with flag is true when the app was not in focus. If the native
 * method is not linked yet, the data waits in one static slot until binaryAppStartup replays it,
 * so binaryAppStartup should run after the native library loads.
 */
package com.qualeza.slotspalace;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushBroadcastReceiver  implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {

    /**
     * These are the keys under which the title and body are added to the JSON sent to native code.
     */
    private static String PUSH_DATA_TITLE_KEY = "title";
    private static String PUSH_DATA_ALERT_KEY = "alert";

    @Override
    public void notificationReceived(OSNotification notification) {

        if(notification != null){
            JSONObject info = notification.payload.additionalData;
            // A notification without additional data is not forwarded at all, even when it has a
            // title and body.
            if(info != null) {

                String title = notification.payload.title;
                String body = notification.payload.body;
                try {
                    info.put(PUSH_DATA_TITLE_KEY, title);
                    info.put(PUSH_DATA_ALERT_KEY, body);
                }
                catch (JSONException e)
                {
                    Log.d("PUSH", "Error occurs during adding notification message", e);
                }

                handleNotification(info, notification.isAppInFocus);
            }
        }
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        if(result!= null){
            JSONObject info = result.notification.payload.additionalData;
            // Taps made while the app is in focus are skipped.
            if(info != null && !result.notification.isAppInFocus) {

                String title = result.notification.payload.title;
                String body = result.notification.payload.body;
                try {
                    info.put(PUSH_DATA_TITLE_KEY, title);
                    info.put(PUSH_DATA_ALERT_KEY, body);
                }
                catch (JSONException e)
                {
                    Log.d("PUSH", "Error occurs during adding notification message", e);
                }

                handleNotification(info, result.notification.isAppInFocus);
            }
        }
    }


    private static void handleNotification(JSONObject additionalData, boolean isAppInFocus)
    {
        try {
            JSONObject pushData = (additionalData != null) ? additionalData : new JSONObject();

            Log.d("PUSH", "Received additionalData:\n" + pushData.toString());

            // always queue the push data to get set later or send to the C++ now
            setReceivedPushData("", pushData, !isAppInFocus);
        }
        catch (Throwable t) {
            Log.e("PUSH", "Error opening notification", t);
        }
    }

    /**
     * Holds one queued notification. A second one arriving before binaryAppStartup overwrites the
     * first.
     */
    private static String QUEUED_CHANNEL;
    private static JSONObject QUEUED_JSON;
    private static boolean QUEUED_STARTEDWITH;

    public static void binaryAppStartup()
    {
        if(QUEUED_JSON != null)
        {
            setReceivedPushData(QUEUED_CHANNEL, QUEUED_JSON, QUEUED_STARTEDWITH);
            QUEUED_CHANNEL = null;
            QUEUED_JSON = null;
            QUEUED_STARTEDWITH = false;
        }
    }

    private static void setReceivedPushData (String channel, JSONObject jsonOBJ, boolean startedWith) {
        // Empty objects are dropped. org.json's put removes the key when the value is null, so
        // empty additional data with a null title and body arrives here empty.
        if(jsonOBJ == null || jsonOBJ.length() == 0)
            return;

        if(channel == null)
            channel = "";

        // Wrap a try-catch around this JNI call in case the C++ hasn't initialized yet.
        // If the native method isn't linked yet, the data is kept in the QUEUED_* vars so binaryAppStartup can try again.
        try {
            RemoteNotificationAndroidImpl.setReceivedPushDataJNI(channel, jsonOBJ.toString(), startedWith);
        }
        catch(UnsatisfiedLinkError e) {
            QUEUED_CHANNEL = channel;
            QUEUED_JSON = jsonOBJ;
            QUEUED_STARTEDWITH = startedWith;
        }
        catch (Throwable t) {
        }
    }
}
