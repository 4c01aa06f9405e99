// Stand-in for Crashlytics (the crash reporting service is not served here): keeps the log lines
// and keys that a report would carry and writes them to Logcat.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static Crashlytics instance;
    public static final List<String> LINES = new ArrayList<>();
    public static final Map<String, Object> KEYS = new ConcurrentHashMap<>();

    public Crashlytics() {
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    /**
     * Unlike the real Crashlytics, where log(String) only records the line for the crash report,
     * this one also writes each line to Logcat.
     */
    public static void log(String message) {
        LINES.add(message);
        Log.i(TAG, message);
    }

    public static void setInt(String key, int value) {
        setKey(key, value);
    }

    public static void setBool(String key, boolean value) {
        setKey(key, value);
    }

    public static void setFloat(String key, float value) {
        setKey(key, value);
    }

    public static void setString(String key, String value) {
        setKey(key, value);
    }

    private static void setKey(String key, Object value) {
        if (value == null)
            KEYS.remove(key);
        else
            KEYS.put(key, value);
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
