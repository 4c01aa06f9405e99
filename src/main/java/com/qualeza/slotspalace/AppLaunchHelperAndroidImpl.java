/*
 * Declares native entry points that take app-launch data (password-change id and code, a share id,
 * a verify code) into native code.
 */
package com.qualeza.slotspalace;

public class AppLaunchHelperAndroidImpl {

    public static native void setAppLaunchPasswordChange(final String uniqueId, final String code);

    public static native void setAppLaunchPasswordChangeOnResume();

    public static native void setAppLaunchShareFreeCoinsId(final String sid);

    public static native void setAppLaunchVerifyCode(final String verifyCode);

}
