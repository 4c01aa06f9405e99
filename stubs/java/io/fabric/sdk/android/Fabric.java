// Stand-in for Fabric (the crash reporting service is not served here): starts nothing but logs
// the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "Started with " + kits.length + " kits");
    }
}
