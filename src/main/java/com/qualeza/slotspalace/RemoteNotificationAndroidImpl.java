package com.qualeza.slotspalace;

public class RemoteNotificationAndroidImpl {

    /**
     * Hands a push's data to native code. Throws UnsatisfiedLinkError until the game's library is
     * loaded, so callers keep the data and try again later.
     */
    public static native void setReceivedPushDataJNI(final String channel, final String json, final boolean startedWith);

}
