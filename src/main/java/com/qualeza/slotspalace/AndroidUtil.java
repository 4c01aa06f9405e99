/*
 * Static helpers for a UI-thread check and package queries; the private constructor blocks
 * instantiation from other classes.
 */
package com.qualeza.slotspalace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

public class AndroidUtil
{
    private AndroidUtil()
    {
    }

    public static boolean isUIThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    public static String getInstallerName()
    {
        Context context = AppActivity.getAppContext();
        try
        {
            // Compares case-insensitively: com.android.vending gives "google" and
            // com.amazon.venezia gives "amazon". A null or other installer, or any exception,
            // falls through to "google".
            String installerPkg = context.getPackageManager().
            getInstallerPackageName(context.getPackageName());
            // com.android.vending for Google Play Store, com.amazon.venezia for Amazon App Store
            if (installerPkg!=null && installerPkg.equalsIgnoreCase("com.android.vending"))
                return "google";
            else
                if (installerPkg!=null && installerPkg.equalsIgnoreCase("com.amazon.venezia")) {
                    return "amazon";
                }
        }
        catch (Exception ig)
        {
        }

        return "google";
    }

    public static boolean isAppInstalled(String packageName)
    {
        PackageManager pm = AppActivity.getActivity().getPackageManager();
        boolean installed = false;
        try
        {
            // Needs AppActivity.getActivity() set. NameNotFoundException is the only signal that
            // the package is absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }
}
