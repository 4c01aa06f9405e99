// Stand-in for the Cocos2d-x engine's helper (the engine is not in this repository): reads the
// engine's preferences file, where the engine's UserDefault keeps its keys.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context context;

    static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
