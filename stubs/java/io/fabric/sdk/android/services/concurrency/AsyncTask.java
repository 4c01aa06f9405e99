// Stand-in for Fabric's AsyncTask (the crash reporting service is not served here): hands the
// work to Android's thread pool.
package io.fabric.sdk.android.services.concurrency;

public class AsyncTask {

    public static void execute(Runnable runnable) {
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
