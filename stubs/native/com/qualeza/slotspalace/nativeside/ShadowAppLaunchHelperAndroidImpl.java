// Stand-in for the native side of AppLaunchHelperAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.AppLaunchHelperAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppLaunchHelperAndroidImpl.class)
public class ShadowAppLaunchHelperAndroidImpl {

    @Implementation
    protected static void setAppLaunchPasswordChange(String uniqueId, String code) {
        NativeSide.call("setAppLaunchPasswordChange", uniqueId, code);
    }

    @Implementation
    protected static void setAppLaunchPasswordChangeOnResume() {
        NativeSide.call("setAppLaunchPasswordChangeOnResume");
    }

    @Implementation
    protected static void setAppLaunchShareFreeCoinsId(String sid) {
        NativeSide.call("setAppLaunchShareFreeCoinsId", sid);
    }

    @Implementation
    protected static void setAppLaunchVerifyCode(String verifyCode) {
        NativeSide.call("setAppLaunchVerifyCode", verifyCode);
    }
}
