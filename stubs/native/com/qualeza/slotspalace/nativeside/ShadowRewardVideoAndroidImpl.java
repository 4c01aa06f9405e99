// Stand-in for the native side of RewardVideoAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.RewardVideoAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RewardVideoAndroidImpl.class)
public class ShadowRewardVideoAndroidImpl {

    @Implementation
    protected static void rewardedVideoCompleted(String location, int reward) {
        NativeSide.call("rewardedVideoCompleted", location, reward);
    }
}
