package com.qualeza.slotspalace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the store's install referrer where AdTrackingUtilAndroidImpl.getReferrer reads it: the
 * engine's preferences file, written directly since the broadcast may come before the engine starts.
 */
public class InstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("com.android.vending.INSTALL_REFERRER", intent.getStringExtra("referrer")).apply();
    }
}
