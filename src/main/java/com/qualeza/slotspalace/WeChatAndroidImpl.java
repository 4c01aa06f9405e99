package com.qualeza.slotspalace;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat when the activity is created.
 */
public class WeChatAndroidImpl
{
    private static final String TAG = "WECHAT";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final Activity activity;

    public WeChatAndroidImpl(Activity activity)
    {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // False when no WeChat app is installed.
        boolean registered = api.registerApp(APP_ID);
        Log.d(TAG, "registerApp " + registered);
    }

    // dummy method
    public void onPause() {
    }

    // dummy method
    public void onResume() {
    }
}
