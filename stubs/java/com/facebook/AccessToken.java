// Stand-in for the Facebook SDK (the sign-in and social service is not served here): the current
// token is set by a login's answer and cleared by a logout.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /** Re-reads the grants from the graph, on the main looper. */
    public static void refreshCurrentAccessTokenAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != null)
                current = new AccessToken(current.userId, GraphRequest.grantedPermissions());
        });
    }
}
