/*
 * Forwards log lines and typed key-value pairs to Crashlytics for crash reports, and can force a
 * crash on demand.
 */
package com.qualeza.slotspalace;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsUtilAndroidImpl {

    public static void Log(String message)
    {
        Crashlytics.log(message);
    }


    public static void setIntValue(int value, String key)
    {
        Crashlytics.setInt(key, value);
    }


    public static void setBoolValue(boolean value, String key)
    {
        Crashlytics.setBool(key, value);
    }

    public static void setFloatValue(float value, String key)
    {
        Crashlytics.setFloat(key, value);
    }


    public static void setStringValue(String value, String key)
    {
        // value must be non-null because length() is called on it. An empty string is passed on as
        // null.
        if(value.length() == 0)
            Crashlytics.setString(key, null);
        else
            Crashlytics.setString(key, value);
    }


    public static void forceCrash()
    {
        Crashlytics.getInstance().crash();
    }

}
