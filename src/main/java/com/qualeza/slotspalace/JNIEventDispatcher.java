package com.qualeza.slotspalace;

/**
 * Holds only a native entry point and no Java-side state.
 */
public class JNIEventDispatcher
{
    /**
     * Dispatches a custom event with the given name through native code.
     *
     * @param eventName the name of the event to dispatch.
     */
    public static native void dispatchCustomEvent(String eventName);
}
