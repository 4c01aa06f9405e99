// Stand-in for the native side of LocalizedStringAndroid (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.LocalizedStringAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalizedStringAndroid.class)
public class ShadowLocalizedStringAndroid {

    @Implementation
    protected static String localizedString(String key) {
        NativeSide.call("localizedString", key);
        return key;
    }

    @Implementation
    protected static String localizedString(String key, String defaultValue) {
        NativeSide.call("localizedString", key, defaultValue);
        // Ignores defaultValue; echoes the key like the one-argument form.
        return key;
    }
}
