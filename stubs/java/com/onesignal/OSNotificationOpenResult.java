// Stand-in for OneSignal's open result (the push service is not served here).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
