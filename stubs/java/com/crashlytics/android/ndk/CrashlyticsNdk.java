// Stand-in for Crashlytics' NDK kit (the crash reporting service is not served here).
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
