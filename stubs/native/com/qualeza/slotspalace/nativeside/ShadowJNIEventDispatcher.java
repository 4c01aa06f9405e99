// Stand-in for the native side of JNIEventDispatcher (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.JNIEventDispatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIEventDispatcher.class)
public class ShadowJNIEventDispatcher {

    @Implementation
    protected static void dispatchCustomEvent(String eventName) {
        NativeSide.call("dispatchCustomEvent", eventName);
    }
}
