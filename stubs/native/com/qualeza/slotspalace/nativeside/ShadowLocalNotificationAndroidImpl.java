// Stand-in for the native side of LocalNotificationAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.LocalNotificationAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalNotificationAndroidImpl.class)
public class ShadowLocalNotificationAndroidImpl {

    @Implementation
    protected static void openedWithNotification(String notificationID, String contentTitle, String contentText, String message, String smallIcon, String bigIcon) {
        NativeSide.call("openedWithNotification", notificationID, contentTitle, contentText, message, smallIcon, bigIcon);
    }
}
