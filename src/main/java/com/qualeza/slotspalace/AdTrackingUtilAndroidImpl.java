/*
 * Collects device and locale identifiers for ad attribution through static lookups that return an
 * empty string, null or false instead of throwing. The advertising, phone and Android ids are kept
 * in static fields once a lookup sets them, so later calls skip the system query. initialize fills
 * those caches on the activity's UI thread. Several lookups read AppActivity's static context or
 * activity, so AppActivity.onCreate must have run first.
 */
package com.qualeza.slotspalace;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdTrackingUtilAndroidImpl
{
    public static String getReferrer()
    {
        // Reads the value stored in Cocos2d-x key-value storage under the Play install-referrer
        // key, or an empty string if nothing is stored there.
        return Cocos2dxHelper.getStringForKey("com.android.vending.INSTALL_REFERRER", "");
    }

    /**
     * Null means no lookup has finished yet; an empty string means the lookup ran but Play
     * services returned no id.
     */
    private static String advertisingId = null;
    public static String getAdvertisingId()
    {
        if ( advertisingId!=null )
            return advertisingId;

        try
        {
            // Throws ClassNotFoundException when the Play services ads library is absent, and the
            // empty catch below swallows it.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getAppContext());
            String adId = adInfo.getId();

            if ( adId==null )
                advertisingId = "";
            else
                advertisingId = adId;
        }
        catch (Exception e)
        {
        }
        // If the lookup threw, advertisingId is still null and is returned as null, so the next
        // call tries again.
        return advertisingId;
    }

    public static boolean isAdTrackingEnabled()
    {
        boolean enabled = false;
        try
        {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getAppContext());
            // Tracking counts as enabled only when the user has not limited ad tracking. Any
            // failure leaves false, and nothing is cached.
            enabled = !adInfo.isLimitAdTrackingEnabled();
        }
        catch (Exception e)
        {
        }
        return enabled;
    }

    public static String getCountryCode()
    {
        String ccode = Locale.getDefault().getCountry();
        if ( ccode==null )
            return "";
        return ccode;
    }

    public static String getLanguageCode()
    {
        String lcode = Locale.getDefault().getLanguage();
        if ( lcode==null )
            return "";
        return lcode;
    }

    /**
     * Cached like advertisingId, but every path leaves a non-null value. After the first call this
     * method never queries TelephonyManager again.
     */
    private static String phoneId = null;
    public static String getPhoneId()
    {
        if ( phoneId!=null )
            return phoneId;

        try
        {

            // A null activity, a null manager or a getDeviceId call that throws all end in the
            // catch below, which stores an empty id.
            TelephonyManager telephonyManager = (TelephonyManager) AppActivity.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if ( telephonyManager==null )
                phoneId = "";

            String id = telephonyManager.getDeviceId();
            if ( id==null )
                phoneId = "";
            else
                phoneId = id;
        }
        catch (Exception e)
        {
            phoneId = "";
        }
        return phoneId;
    }

    /**
     * Same cache rule as phoneId: every outcome stores a non-null value, so the secure setting is
     * read at most once per process.
     */
    private static String deviceId = null;
    public static String getDeviceId()
    {
        if ( deviceId!=null )
            return deviceId;

        try
        {
            //The value may change if a factory reset is performed on the device or if an APK is signed
            //with a different key. For apps signed with the same key and running on the same device,
            //it is guaranteed to be constant throughout its installation.
            deviceId = Settings.Secure.getString(AppActivity.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            if ( deviceId == null )
                deviceId = "";
        }
        catch (Exception e)
        {
            deviceId = "";
        }
        return deviceId;
    }

    private final static Pattern IPV4_PATTERN;
    static
    {
        String ipv4Pattern = "^(([1-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){1}(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){2}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";
        IPV4_PATTERN = Pattern.compile(ipv4Pattern);
    }

    private static boolean isIPv4Address(String param) {
        return IPV4_PATTERN.matcher(param).matches();
    }

    public static String getIPAddress()
    {
        try
        {
            // Returns the first non-loopback address in enumeration order, whichever family it
            // belongs to. Any exception during enumeration gives an empty string.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress addr : Collections.list(intf.getInetAddresses()))
                    if (!addr.isLoopbackAddress())
                    {
                        String sAddr = addr.getHostAddress();

                        if ( sAddr==null )
                            return "";

                        boolean isIPv4 = isIPv4Address(sAddr);

                        // for getting IPV4 format
                        if (isIPv4)
                            return sAddr;

                        // Text the IPv4 pattern rejected, usually IPv6, may carry a zone after
                        // '%'; for example fe80::1%wlan0 becomes fe80::1.
                        int delim = sAddr.indexOf('%'); // drop ip6 zone suffix

                        if ( delim>=0 )
                            sAddr = sAddr.substring(0, delim);

                        return sAddr;
                    }
        }
        catch (Exception ignored)
        {
        } // for now eat exceptions
        return "";
    }

    public static String getUserAgent()
    {
        return WebSettings.getDefaultUserAgent(AppActivity.getAppContext());
    }

    public static void initialize(Activity act)
    {
        if ( act==null )
            return;

        // Results are discarded; what persists is the cached ids. A null activity skips
        // everything, and one exception inside run stops the remaining lookups for that pass.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getUserAgent();
                    getAdvertisingId();
                    getPhoneId();
                    getDeviceId();
                } catch(Exception e) {

                }
            }
        });
    }
}
