// Stand-in for the native side of FacebookAPIAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.FacebookAPIAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookAPIAndroidImpl.class)
public class ShadowFacebookAPIAndroidImpl {

    @Implementation
    protected static void facebookLogout() {
        NativeSide.call("facebookLogout");
    }

    @Implementation
    protected static void clearCurrentPlayer() {
        NativeSide.call("clearCurrentPlayer");
    }

    @Implementation
    protected static boolean checkFBUserLogin() {
        NativeSide.call("checkFBUserLogin");
        // Always false here, so callers never see a logged-in user from this shadow.
        return false;
    }

    @Implementation
    protected static void authenticatedFacebookUser(boolean logged, String jsonUser, String[] friends, String[] invitableFriends) {
        NativeSide.call("authenticatedFacebookUser", logged, jsonUser, friends, invitableFriends);
    }

    @Implementation
    protected static void authorizedFacebookPublish() {
        NativeSide.call("authorizedFacebookPublish");
    }

    @Implementation
    protected static void publishedToNewsFeed(boolean published) {
        NativeSide.call("publishedToNewsFeed", published);
    }

    @Implementation
    protected static void requestedFBFriends(boolean sent) {
        NativeSide.call("requestedFBFriends", sent);
    }

    @Implementation
    protected static void getInvitableFriends(boolean logged, String jsonUser, String[] friends, String[] invitableFriends) {
        NativeSide.call("getInvitableFriends", logged, jsonUser, friends, invitableFriends);
    }

    @Implementation
    protected static void getInvitees(String[] invitedFriends) {
        NativeSide.call("getInvitees", (Object) invitedFriends);
    }
}
