// Stand-in for OneSignal's notification (the push service is not served here).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
