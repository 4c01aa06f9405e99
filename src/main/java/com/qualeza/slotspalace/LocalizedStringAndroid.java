package com.qualeza.slotspalace;

/**
 * Lookups are resolved in native code. This class only declares the JNI entry points.
 */
public class LocalizedStringAndroid
{
    
    /**
     * Get localized string for the given key.
     *
     * @param key the key to lookup
     */
    public static native String localizedString(String key);
    
    
    /**
     * Get localized string for the given key and default value.
     *
     * @param key the key to lookup
     */
    public static native String localizedString(String key, String defaultValue);
}
