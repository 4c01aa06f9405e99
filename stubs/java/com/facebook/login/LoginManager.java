// Stand-in for the Facebook SDK's login (the sign-in service is not served here): starts the login
// screen for a result, with the asked permissions in the intent. Its answer comes back through the
// activity's onActivityResult: RESULT_OK with the user id and the granted permissions sets the
// token, RESULT_CANCELED cancels, CallbackManager.EXTRA_ERROR fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    private static final LoginManager instance = new LoginManager();
    private final int requestCode = CallbackManager.nextRequestCode();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(requestCode, callback, data -> {
            GraphRequest.grant(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra(EXTRA_USER_ID),
                    GraphRequest.grantedPermissions()));
            return new LoginResult(AccessToken.getCurrentAccessToken());
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Intent login = new Intent(ACTION_LOGIN);
        login.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(login, requestCode);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
