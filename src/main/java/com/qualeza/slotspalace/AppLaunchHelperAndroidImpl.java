package com.qualeza.slotspalace;

public class AppLaunchHelperAndroidImpl {

    public static native void setAppLaunchPasswordChange(final String uniqueId, final String email);

    public static native void setAppLaunchPasswordChangeOnResume();

    public static native void setAppLaunchShareFreeCoinsId(final String date);

    public static native void setAppLaunchVerifyCode(final String verifyCode);

}
