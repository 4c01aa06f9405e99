/*
 * Connects the game to Play billing and turns the purchase screen's answer into one of three
 * native calls. onCreate binds the billing service through the app context and stores whether
 * binding worked in a shared static flag. onDestroy unbinds only when that flag is set.
 * onActivityResult ignores other request codes. For the rest it either shows a wait screen and
 * sends the purchase data and signature for verification, or reports a cancelled or failed
 * transaction.
 */
package com.qualeza.slotspalace;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Play billing: binds Google Play's billing service for the activity's life and passes Play's
 * purchase result back to the native code.
 */
public class PurchaseManagerAndroidImpl
{
    private static final String TAG = "IAB";

    /**
     * The request code the purchase screen is started with; other results are not ours.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // Result codes shared with AmazonInAppPurchasingImpl's purchaseCallback contract.
    private static final int FAILED_TRANSACTION = 5;
    private static final int CANCELLED_TRANSACTION = 6;

    /**
     * Shared by bindService and unbindService, so the same instance must reach both calls; its
     * callbacks only log.
     */
    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Play billing connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Play billing disconnected");
        }
    };

    private static boolean bound = false;

    public static void onCreate()
    {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bound = AppActivity.getAppContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Binding Play billing: " + bound);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != PURCHASE_REQUEST_CODE)
            return;

        // A null intent gives -1, which is neither OK nor user-cancelled, while a missing
        // RESPONSE_CODE extra counts as OK. So RESULT_OK with null data falls through to
        // FAILED_TRANSACTION (5).
        int responseCode = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK)
        {
            showPleaseWait();
            // data is non-null here, because a response code of 0 is only ever read from an
            // intent.
            verifyReceipt(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        }
        else if (resultCode == Activity.RESULT_CANCELED || responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
            purchaseCallback(CANCELLED_TRANSACTION);
        else
            purchaseCallback(FAILED_TRANSACTION);
    }

    public static void onDestroy()
    {
        if (bound)
            AppActivity.getAppContext().unbindService(serviceConnection);
        // Cleared so that a repeated onDestroy does not unbind a second time.
        bound = false;
    }

    // native callbacks
    private static native void showPleaseWait ();
    private static native void verifyReceipt (String purchaseData, String dataSignature);
    private static native void purchaseCallback (int resultCode);
}
