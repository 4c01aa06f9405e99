/*
 * Main Cocos2d-x activity. It publishes its application context and itself through static getters
 * used by other classes, then starts each SDK before calling super.onCreate.
 * AndroidUtil.getInstallerName picks the billing bridge at each check: Play billing for "google"
 * and the Amazon bridge for "amazon". Deep links from launch or onNewIntent become launch commands
 * for AppLaunchHelperAndroidImpl, and notification extras go to LocalNotificationAndroidImpl.
 * Lifecycle callbacks are forwarded to Chartboost, WeChat and the chosen billing bridge.
 */
package com.qualeza.slotspalace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity
{
    private FacebookAPIAndroidImpl fb;
    private WeChatAndroidImpl wc;
    /**
     * Static so helper classes can reach them without a reference. Both stay null until onCreate
     * runs, then point at the most recently created activity.
     */
    private static Context appContext;
    private static Activity instance;

    static Context getAppContext() {
        return appContext;
    }

    static Activity getActivity() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set first because later steps here, such as getDeviceId and the Amazon onCreate, read
        // them through the static getters.
        appContext = getApplicationContext();
        instance = this;


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        fb = new FacebookAPIAndroidImpl();
        fb.onCreate();

        wc = new WeChatAndroidImpl(this);
        wc.onCreate(savedInstanceState);

        // getInstallerName is evaluated again at each check. An unknown installer reports
        // "google", so only an Amazon install reaches the second branch.
        if ( AndroidUtil.getInstallerName().equals("google"))
            PurchaseManagerAndroidImpl.onCreate();
        else if ( AndroidUtil.getInstallerName().equals("amazon") )
        {
            AmazonInAppPurchasingImpl.getInstance ().onCreate();
        }

        // getDeviceId can succeed here only because instance was already set above.
        AppsFlyerLib.getInstance().setAndroidIdData(AdTrackingUtilAndroidImpl.getDeviceId());
        AppsFlyerLib.getInstance().setGCMProjectNumber(AppActivity.getAppContext(), "YOUR_GCM_PROJECT_NUMBER");
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                // Attribution is recorded only when af_status is Non-organic in any letter case. A
                // missing media source or campaign is sent as an empty string.
                String attrStatus = map.get("af_status");
                if ( attrStatus==null )
                    return;
                if ( attrStatus.equalsIgnoreCase("Non-organic") ){
                    String medsrc = map.get("media_source");
                    String campaign = map.get("campaign");
                    AppsFlyerAndroidUtil.setAppsFlyerAttributed(medsrc==null?"":medsrc, campaign==null?"":campaign);
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        // Chartboost gets its credentials and delegate before its own onCreate.
        Chartboost.startWithAppId(this, RewardVideoAndroidImpl.getChartboostAppId(), RewardVideoAndroidImpl.getChartboostSignature());
        Chartboost.setDelegate (new RewardVideoAndroidImpl.CBRewardVideoDelegate());
        Chartboost.onCreate(this);


        // Cocos2dxActivity's setup runs only after every SDK above has started.
        super.onCreate(savedInstanceState);

        // For a slotspalace URI the host picks the command: changePW passes user and code,
        // freeCoins passes sid, verifycode passes code, and other hosts are ignored. An http or
        // https link whose path contains fb_slotspalace_applink.jsp passes sid as a free-coins
        // share id. Absent query parameters are passed as null.
        if ( getIntent()!=null && getIntent().getData()!=null )
        {
            Uri uri = getIntent().getData();
            String scheme = uri.getScheme();
            if ( scheme!=null && scheme.equals("slotspalace") )
            {
                String cmd = uri.getHost();
                if ( cmd.equals("changePW") )
                {
                    String code = uri.getQueryParameter("code");
                    String user = uri.getQueryParameter("user");
                    AppLaunchHelperAndroidImpl.setAppLaunchPasswordChange(user, code);
                }
                else
                if ( cmd.equals("freeCoins") )
                {
                    String sid = uri.getQueryParameter("sid");
                    AppLaunchHelperAndroidImpl.setAppLaunchShareFreeCoinsId(sid);
                }
                else
                if ( cmd.equals("verifycode") )
                {
                    String code = uri.getQueryParameter("code");
                    AppLaunchHelperAndroidImpl.setAppLaunchVerifyCode(code);
                }
            }
            else
            if ( scheme!=null && (scheme.equals("http") || scheme.equals("https")) )
            {
                // possibly from fb
                String path = getIntent().getData().getPath();
                if ( path.contains("fb_slotspalace_applink.jsp") )
                {
                    String sid = uri.getQueryParameter("sid");
                    AppLaunchHelperAndroidImpl.setAppLaunchShareFreeCoinsId(sid);
                }
            }
        }

        // Notification extras are checked after link parsing, and then the push receiver is told
        // the app has started.
        handleNotificationIntent(getIntent());
        CustomPushBroadcastReceiver.binaryAppStartup();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
    	// Repeats the onCreate link parsing for intents delivered to a running activity, so a new
    	// command has to be added in both places.
    	if ( intent!=null && intent.getData()!=null )
    	{
    		Uri uri = intent.getData();
    		String scheme = uri.getScheme();
    		if ( scheme!=null && scheme.equals("slotspalace") )
    		{
    			String cmd = uri.getHost();
    			if ( cmd.equals("changePW") )
    			{
    				String code = uri.getQueryParameter("code");
    				String user = uri.getQueryParameter("user");
    				AppLaunchHelperAndroidImpl.setAppLaunchPasswordChange(user, code);
    			}
    			else
                if ( cmd.equals("freeCoins") )
                {
                    String sid = uri.getQueryParameter("sid");
                    AppLaunchHelperAndroidImpl.setAppLaunchShareFreeCoinsId(sid);
                }
                else
                if ( cmd.equals("verifycode") )
                {
                    String code = uri.getQueryParameter("code");
                    AppLaunchHelperAndroidImpl.setAppLaunchVerifyCode(code);
                }
    		}
            else
                if ( scheme!=null && (scheme.equals("http") || scheme.equals("https")) )
                {
                    // possibly from fb
                    String path = intent.getData().getPath();
                    if ( path.contains("fb_slotspalace_applink.jsp") )
                    {
                        String sid = uri.getQueryParameter("sid");
                        AppLaunchHelperAndroidImpl.setAppLaunchShareFreeCoinsId(sid);
                    }
                }
    	}
    	handleNotificationIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The Amazon bridge's onStart is empty; Chartboost gets the start call on every install.
        if ( AndroidUtil.getInstallerName().equals("amazon") ) {
            AmazonInAppPurchasingImpl.getInstance().onStart();
        }

        Chartboost.onStart(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Chartboost.onPause(this);
        // wc is created in onCreate, so pause and resume rely on onCreate having completed.
        wc.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if ( AndroidUtil.getInstallerName().equals("amazon") ) {
            // Each return to the foreground asks Amazon for purchase updates.
            AmazonInAppPurchasingImpl.getInstance().onResume();
        }

        Chartboost.onResume(this);

        wc.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost.
        AppLaunchHelperAndroidImpl.setAppLaunchPasswordChangeOnResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Facebook sees every activity result; Play billing sees them only on a google install.
        fb.onActivityResult(requestCode, resultCode, data);

        if ( AndroidUtil.getInstallerName().equals("google"))
        {
            PurchaseManagerAndroidImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Billing cleanup runs before Chartboost and superclass teardown.
        if ( AndroidUtil.getInstallerName().equals("google"))
        {
            PurchaseManagerAndroidImpl.onDestroy();
        }
        else if ( AndroidUtil.getInstallerName().equals("amazon") )
        {
            AmazonInAppPurchasingImpl.getInstance ().onDestroy ();
        }

        Chartboost.onDestroy(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Chartboost.onBackPressed returns true when it used the press, for example to close an
        // ad, and then the activity stays open.
        if (Chartboost.onBackPressed()) {
            return;
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGBA8888 with 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        return glSurfaceView;
    }

    private void handleNotificationIntent(Intent intent)
    {
        Log.d("NOTIFICATION", "Checking for notification intent "+intent);
        if ( intent==null)
            return;

        Bundle bd = intent.getExtras();
        // Only intents carrying notification.id count as opened from a notification. The other
        // extras may be null and are passed on unchanged.
        if ( bd!=null && bd.containsKey("notification.id") )
        {
            String id = bd.getString("notification.id");
            String title = bd.getString("notification.title");
            String ticker = bd.getString("notification.ticker");
            String action = bd.getString("notification.action");
            String smallIcon = bd.getString("notification.small.icon");
            String bigIcon = bd.getString("notification.big.icon");
            LocalNotificationAndroidImpl.openedWithNotification(id, title, ticker, action, smallIcon, bigIcon);
        }
    }
}
