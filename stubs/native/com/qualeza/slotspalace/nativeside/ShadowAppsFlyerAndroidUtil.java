// Stand-in for the native side of AppsFlyerAndroidUtil (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.AppsFlyerAndroidUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppsFlyerAndroidUtil.class)
public class ShadowAppsFlyerAndroidUtil {

    @Implementation
    protected static void setAppsFlyerAttributed(String mediaSource, String campaign) {
        NativeSide.call("setAppsFlyerAttributed", mediaSource, campaign);
    }
}
