// Stand-in for the native side of RemoteNotificationAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.RemoteNotificationAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RemoteNotificationAndroidImpl.class)
public class ShadowRemoteNotificationAndroidImpl {

    @Implementation
    protected static void setReceivedPushDataJNI(String channel, String json, boolean startedWith) {
        NativeSide.call("setReceivedPushDataJNI", channel, json, startedWith);
    }
}
