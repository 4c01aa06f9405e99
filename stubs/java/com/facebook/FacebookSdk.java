// Stand-in for the Facebook SDK (the sign-in and social service is not served here).
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "Initialized for " + context.getPackageName());
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
