// Stand-in for Fabric's kit type (the crash reporting service is not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
