/*
 * Connects native game code to the Facebook Android SDK: static methods start login,
 * publish-permission requests, Graph API calls for scores and achievements, photo sharing and game
 * request dialogs, and outcomes return through native callbacks. onCreate must run first, because
 * it builds the shared CallbackManager and registers the login, share, gift-request and invite
 * callbacks on it. onActivityResult feeds activity results into that manager so those callbacks
 * fire. A login that grants all three read permissions triggers loadFBInfo, which chains user,
 * friends and invitable-friends requests before reporting. Graph requests go through
 * executeBatchAsyncRequest, which starts them on the UI thread.
 */
package com.qualeza.slotspalace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"JniMissingFunction", "unused"})
public class FacebookAPIAndroidImpl {

    // Shared by the login manager and all three dialogs; null until onCreate runs, which is why
    // onActivityResult checks it.
    private static CallbackManager callbackManager;
    private static final String LOG_TAG = "FBAPI";
    // Two separate GameRequestDialog instances let outcomes route differently: a successful invite
    // passes recipient ids to getInvitees, while a gift request only reports a sent flag through
    // requestedFBFriends.
    private static GameRequestDialog inviteDialog;
    private static GameRequestDialog requestDialog;
    private static ShareDialog shareDialog;
    // Set to true by authenticateFacebook and cleared in the login callbacks; while true, new
    // authenticateFacebook calls are rejected.
    private static boolean authenticating;

    // Must run before any sharing or request method, since shareDialog, requestDialog and
    // inviteDialog stay null until here; each dialog is bound to the activity returned by
    // AppActivity.getActivity() at this moment.
    static void onCreate() {

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The user can decline single permissions in the login dialog, so success
                        // alone is not enough; for example a granted set of public_profile and
                        // email lacks user_friends and is reported as a failed login.
                        Set<String> grantedPermissions =
                                loginResult.getAccessToken().getPermissions();
                        List<String> requiredPermissions =
                                Arrays.asList(new String[]{"public_profile",
                                        "email", "user_friends"});
                        if (grantedPermissions.containsAll(requiredPermissions)) {
                            loadFBInfo(new FacebookUserLoaded() {
                                @Override
                                public void finishedLoading(String jsonUser,
                                                            List<String> friends,
                                                            List<String> invitableFriends) {
                                    // A user that failed to load is reported as a failed login.
                                    if (jsonUser == null)
                                        authenticatedFacebookUser(false, null, null, null);
                                    else
                                        authenticatedFacebookUser(true, jsonUser,
                                                friends.toArray(new String[friends.size()]),
                                                invitableFriends.toArray(new String[invitableFriends.size()]));
                                    // Until the user, friends and invitable friends have all
                                    // loaded or failed, authenticating stays true. Any further
                                    // authenticateFacebook call in that time is answered with
                                    // false.
                                    authenticating = false;
                                }
                            });
                        } else {
                            // Here the flag is cleared before the native callback runs, so
                            // isAuthenticating already reads false inside it, unlike the success
                            // path above where it is cleared afterwards.
                            authenticating = false;
                            authenticatedFacebookUser(false, null, null, null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        authenticating = false;
                        authenticatedFacebookUser(false, null, null, null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Errors are logged and then reported to native code the same way as a
                        // cancel, so the native side cannot tell them apart.
                        Log.e(LOG_TAG, "Error managing session state change "
                                + e.getMessage());
                        authenticating = false;
                        authenticatedFacebookUser(false, null, null, null);
                    }
                });

        shareDialog = new ShareDialog(AppActivity.getActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed share counts as published; cancel and error both report false.
                publishedToNewsFeed(true);
            }

            @Override
            public void onCancel() {
                publishedToNewsFeed(false);
            }

            @Override
            public void onError(FacebookException error) {
                publishedToNewsFeed(false);
            }
        });

        requestDialog = new GameRequestDialog(AppActivity.getActivity());
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // A success with no recipients, for example when the dialog closes without anyone
                // selected, is reported as not sent.
                List<String> recipients = result.getRequestRecipients();
                if (recipients != null && !recipients.isEmpty()) {
                    requestedFBFriends(true);
                } else {
                    requestedFBFriends(false);
                }
            }

            @Override
            public void onCancel() {
                requestedFBFriends(false);

            }

            @Override
            public void onError(FacebookException error) {
                requestedFBFriends(false);
            }
        });

        inviteDialog = new GameRequestDialog(AppActivity.getActivity());
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Only a non-empty recipient list reaches native code; an empty result, a cancel
                // or an error sends no callback at all.
                List<String> recipients = result.getRequestRecipients();
                if (recipients != null && !recipients.isEmpty()) {
                    getInvitees(recipients.toArray(new String[recipients.size()]));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    // Must be called from the activity's own onActivityResult, or login and dialog results never
    // reach the registered callbacks; results arriving before onCreate are dropped.
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Does nothing when no activity is available. A null currency code falls back to the currency
    // of the default locale; an unknown code makes Currency.getInstance throw
    // IllegalArgumentException.
    public static void logPurchase(double amount, String currencyCode) {
        if (AppActivity.getActivity() != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.getActivity());
            Currency currency = currencyCode == null ? null : Currency.getInstance(currencyCode);
            if (currency == null) currency = Currency.getInstance(Locale.getDefault());
            // BigDecimal.valueOf goes through Double.toString, so an amount of 4.99 is logged as
            // 4.99 rather than its long binary expansion.
            logger.logPurchase(BigDecimal.valueOf(amount), currency);
        }
    }

    // Without a token this starts a read-permission login instead and returns, so the caller has
    // to call again after login to get publish permission; when publish permission is already
    // granted no callback is sent.
    public static void authorizePublishPermissions() {
        if (!isAuthenticated()) {
            authenticateFacebook();
            return;
        }
        if (isPublishAuthorized()) {
            return;
        }
        // The result arrives through the LoginManager callback registered in onCreate, so it is
        // reported through authenticatedFacebookUser just like a read login.
        LoginManager.getInstance().logInWithPublishPermissions(AppActivity.getActivity(),
                Arrays.asList("publish_actions"));
    }

    // Does nothing unless a token with publish permission exists.
    public static void revokePublishPermissions() {

        if (!isAuthenticated()) {
            return;
        }
        if (!isPublishAuthorized()) {
            return;
        }
        // Deletes the permission through the Graph API, then refreshes the current token in the
        // callback so that isPublishAuthorized sees the new permission set; the refresh runs
        // whether or not the delete reported an error.
        GraphRequest deleteRequest = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/publish_actions", new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse gr) {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
        executeBatchAsyncRequest(deleteRequest);
    }

    // Both an existing login and a login already in progress are answered with the same failure
    // callback as a rejected login, so callers should check isAuthenticated to tell them apart.
    public static void authenticateFacebook() {
        if (isAuthenticated() || isAuthenticating()) {
            authenticatedFacebookUser(false, null, null, null);
            return;
        }
        // Set before the login is posted to the UI thread, so a second call arriving before run()
        // executes is already rejected.
        authenticating = true;
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                LoginManager.getInstance().logInWithReadPermissions(AppActivity.getActivity(),
                        Arrays.asList("public_profile",
                                "email", "user_friends"));
            }
        });
    }

    // Without a current token nothing happens and facebookLogout is not called.
    public static void logoutFacebook() {
        Log.d(LOG_TAG, "Logging out Facebook");
        if (isAuthenticated()) {
            AppActivity.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // logOut clears the current token before native code is told, so
                    // isAuthenticated reads false inside facebookLogout.
                    LoginManager.getInstance().logOut();
                    facebookLogout();
                }
            });
        }
    }

    // True only when a current token exists and its permission set contains publish_actions.
    public static boolean isPublishAuthorized() {
        if (!isAuthenticated()) {
            return false;
        }
        Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
        if (permissions == null) {
            return false;
        }
        return permissions.contains("publish_actions");

    }

    // Login state is judged only by whether the SDK holds a current access token.
    public static boolean isAuthenticated() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static boolean isAuthenticating() {
        return authenticating;
    }

    // Unlike the other reporting methods this is an instance method, so it needs an object of this
    // class. Without publish permission it returns silently.
    public void reportScore(long score) {
        if (!isAuthenticated() || !isPublishAuthorized()) {
            return;
        }
        Log.d(LOG_TAG, "Reporting score " + score);
        // Scores of zero or below are not sent; for 1500 the body is built from the map as
        // {"score":"1500"}, with the value as a string.
        if (score > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("score", Long.toString(score));
            JSONObject object = new JSONObject(params);
            GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/scores", object,
                    new GraphRequest.Callback() {

                        public void onCompleted(GraphResponse response) {
                            // Failures are only logged; no result is passed back to native code.
                            if (response == null
                                    || response.getError() != null) {
                                //caused by error
                                Log.e(LOG_TAG, "Error reporting score "
                                        + (response == null ? null : response.getError()));
                            }
                        }
                    });
            executeBatchAsyncRequest(request);
        }
    }

    // Null or empty ids and missing publish permission end the call silently.
    public static void reportAchievement(final String achievementId) {
        if (!isAuthenticated() || !isPublishAuthorized() || achievementId == null
                || achievementId.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("achievement", achievementId);
        JSONObject object = new JSONObject(params);
        GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/achievements", object,
                new GraphRequest.Callback() {

                    public void onCompleted(GraphResponse response) {
                        if (response == null
                                || response.getError() != null) {
                            //caused by error
                            Log.e(LOG_TAG, "Error reporting achievement "
                                    + (response == null ? null : response.getError()));
                        }
                    }
                });

        executeBatchAsyncRequest(request);
    }

    // Mirrors reportAchievement but sends a DELETE to the same edge.
    public void resetAchievement(String achievement) {
        if (!isAuthenticated() || !isPublishAuthorized() || achievement == null
                || achievement.length() == 0) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("achievement", achievement);
        GraphRequest request = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), "/me/achievements",
                new GraphRequest.Callback() {

                    public void onCompleted(GraphResponse response) {
                        if (response == null
                                || response.getError() != null) {
                            //caused by error
                            Log.e(LOG_TAG, "Error resetting achievement "
                                    + (response == null ? null : response.getError()));
                        }
                    }
                });
        // The achievement id is attached after the request is built, as a parameter of the DELETE,
        // so it must be set before the request is executed below.
        request.setParameters(params);

        executeBatchAsyncRequest(request);
    }

    // Produces a string of the form "Android v<release> FB v<sdk version>" from the running OS
    // release and the bundled SDK.
    public static String versionName() {
        return "Android v" + Build.VERSION.RELEASE +
                " FB v" + FacebookSdk.getSdkVersion();
    }

    // Receives loadFBInfo's result; a null jsonUser comes with null lists, otherwise both lists
    // are non-null, possibly empty.
    private interface FacebookUserLoaded {

        void finishedLoading(String jsonUser, List<String> friends,
                             List<String> invitableFriends);
    }

    // The native methods are implemented in native code through JNI and are invoked from SDK
    // callbacks.
    private native static void facebookLogout();

    private native static void clearCurrentPlayer();

    private native static boolean checkFBUserLogin();

    // On failure logged is false and the other three arguments are null; on success the user and
    // each friend are JSON strings.
    private native static void authenticatedFacebookUser(boolean logged,
                                                         String jsonUser, String[] friends,
                                                         String[] invitableFriends);

    private native static void authorizedFacebookPublish();

    private native static void publishedToNewsFeed(boolean published);

    private native static void requestedFBFriends(boolean sent);

    // Shares its name with the public no-argument getInvitableFriends below; Java tells them apart
    // by their parameter lists.
    private native static void getInvitableFriends(boolean logged,
                                                   String jsonUser, String[] friends,
                                                   String[] invitableFriends);

    private native static void getInvitees(String[] invitedFriends);

    // Loads the user, then the friends, then the invitable friends, and reports all three; a user
    // that fails to load is reported as null
    private static void loadFBInfo(final FacebookUserLoaded listener) {
        // Without a token the listener is never called, so a waiting caller gets no answer.
        if (!isAuthenticated()) {
            return;
        }
        Log.d(LOG_TAG, "Loading FB Info for user");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject user,
                                            GraphResponse response) {
                        // A user that failed to load ends the chain here; friends are only fetched
                        // for a loaded user.
                        if (user != null && response.getError() == null) {
                            Log.d(LOG_TAG, "User is " + user.optString("id") + " name " + user.optString("name"));
                            // Both lists are filled by the nested callbacks and handed to the
                            // listener at whichever step the chain stops.
                            final List<String> friends = new ArrayList<>();
                            final List<String> invitableFriends = new ArrayList<>();
                            GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    new GraphRequest.GraphJSONArrayCallback() {
                                        @Override
                                        public void onCompleted(JSONArray objects,
                                                                GraphResponse response) {
                                            if (response != null && response.getError() == null) {
                                                // Each friend is kept as its JSON text; an element
                                                // that is not an object is skipped, so an array of
                                                // three with one bad entry yields two friends.
                                                for (int i = 0; i < objects.length(); i++) {
                                                    JSONObject json = null;
                                                    try {
                                                        json = objects.getJSONObject(i);
                                                    } catch (JSONException e) {
                                                    }
                                                    if (json != null) {
                                                        friends.add(json.toString());
                                                    }
                                                }
                                                Bundle params = new Bundle();
                                                // Requests each invitable friend's id, name and a
                                                // 156 by 156 picture.
                                                params.putString("fields", "id,name,picture.width(156).height(156)");
                                                GraphRequest request = new GraphRequest(
                                                        AccessToken.getCurrentAccessToken(),
                                                        "/me/invitable_friends", params,
                                                        HttpMethod.GET,
                                                        new GraphRequest.Callback() {
                                                            @Override
                                                            public void onCompleted(GraphResponse response) {
                                                                // Both branches report the user; a failed
                                                                // invitable-friends request simply leaves that list
                                                                // empty.
                                                                if (response != null && response.getError() == null) {
                                                                    JSONObject jsonObject = response.getJSONObject();
                                                                    JSONArray invitableFriendsArray = null;
                                                                    try {
                                                                        // A response without a data array leaves the
                                                                        // invitable list empty.
                                                                        invitableFriendsArray = jsonObject.getJSONArray("data");
                                                                    } catch (JSONException e) {
                                                                    }
                                                                    if (invitableFriendsArray != null) {
                                                                        for (int n = 0; n < invitableFriendsArray.length(); n++) {
                                                                            JSONObject json = null;
                                                                            try {
                                                                                json = invitableFriendsArray.getJSONObject(n);
                                                                            } catch (JSONException e) {
                                                                            }
                                                                            if (json != null) {
                                                                                invitableFriends.add(json.toString());
                                                                            }
                                                                        }
                                                                    }
                                                                    listener.finishedLoading(user.toString(), friends,
                                                                            invitableFriends);
                                                                } else {
                                                                    listener.finishedLoading(user.toString(), friends,
                                                                            invitableFriends);
                                                                }
                                                            }
                                                        });
                                                executeBatchAsyncRequest(request);
                                            } else {
                                                // A failed friends request reports the user with
                                                // empty lists.
                                                listener.finishedLoading(user.toString(), friends,
                                                        invitableFriends);
                                            }
                                        }
                                    });
                            // The field list is attached after the callback is built but before
                            // the request is started.
                            Bundle params = new Bundle();
                            params.putString("fields", "id,name,first_name,installed,email,gender");
                            friendsRequest.setParameters(params);
                            executeBatchAsyncRequest(friendsRequest);
                        } else {
                            listener.finishedLoading(null, null, null);
                        }
                    }
                });
        Bundle params = new Bundle();
        // Limits the me request to these profile fields; the returned object is passed on
        // unchanged as the user JSON.
        params.putString("fields", "id,name,first_name,last_name,middle_name,link,birthday,email,gender,verified,installed");
        request.setParameters(params);
        executeBatchAsyncRequest(request);
    }

    // Needs a current token and a ShareDialog able to show photo content, otherwise nothing is
    // shown and publishedToNewsFeed is not called. fileImage must not be null; an empty string
    // skips the local photo.
    public static void publishToNewsFeed(final String name, final String caption,
                                         final String picture, final String link,
                                         final String pictureUrl,
                                         String fileImage) {
        if (!isAuthenticated()) {
            return;
        }
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            ArrayList<SharePhoto> photos = new ArrayList<>();
            if (!fileImage.isEmpty()) {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(fileImage)).build();
                photos.add(photo);
            }
            // The download blocks the calling thread until it finishes or fails; a failed download
            // just leaves that photo out.
            Bitmap bitmap = getBitmapFromURL(pictureUrl);
            if (bitmap != null) {
                SharePhoto photoURL = new SharePhoto.Builder().setBitmap(getBitmapFromURL(pictureUrl)).build();
                photos.add(photoURL);
            }

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhotos(photos).build();


            // The installed Facebook app is preferred; AUTOMATIC lets the SDK pick another
            // available mode.
            if (shareDialog.canShow(sharePhotoContent, ShareDialog.Mode.NATIVE)) {
                shareDialog.show(sharePhotoContent, ShareDialog.Mode.NATIVE);
            } else {
                shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
            }
        }
    }

    // Any failure, such as a null or malformed src or a network error, returns null, and
    // decodeStream also returns null for data it cannot decode.
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            return null;
        }

    }

    // No callback is registered for this dialog, so native code gets no result; nothing happens
    // when the dialog cannot be shown.
    public static void inviteFriend(final String link, final String image) {
        if (!isAuthenticated()) {
            return;
        }
        AppActivity.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(link)
                            .setPreviewImageUrl(image)
                            .build();
                    AppInviteDialog.show(AppActivity.getActivity(), content);
                }
            }
        });
    }

    // Runs the same loading chain as login but reports through the native getInvitableFriends and
    // leaves the authenticating flag untouched.
    public static void getInvitableFriends() {
        if (!isAuthenticated()) {
            return;
        }
        loadFBInfo(new FacebookUserLoaded() {
            @Override
            public void finishedLoading(String jsonUser, List<String> friends, List<String> invitableFriends) {
                if (jsonUser == null)
                    getInvitableFriends(false, null, null, null);
                else
                    getInvitableFriends(true, jsonUser,
                            friends.toArray(new String[friends.size()]),
                            invitableFriends.toArray(new String[invitableFriends.size()]));
            }
        });
    }

    // invitedFriends must not be null; its ids are preset as recipients, and a successful send
    // reaches native code through the inviteDialog callback and getInvitees.
    public static void gameInvite(String[] invitedFriends) {
        if (!isAuthenticated()) {
            return;
        }
        final List<String> recipients = new ArrayList<>();
        for (int i = 0; i < invitedFriends.length; i++) {
            recipients.add(invitedFriends[i]);
        }
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (GameRequestDialog.canShow()) {
                    // Title and message come from localized string keys, so the dialog text
                    // follows the app's language.
                    String title = LocalizedStringAndroid.localizedString("settings.game.invite");
                    String description = LocalizedStringAndroid.localizedString("fb.share.post.linkDescription");

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setTitle(title)
                            .setMessage(description)
                            .setRecipients(recipients)
                            .build();

                    inviteDialog.show(requestContent);
                }
            }
        });
    }

    // Unlike gameInvite, a missing login is reported as a failed send; when the dialog cannot be
    // shown no callback is sent.
    public static void giftSent(String[] selectedFriends) {
        if (!isAuthenticated()) {
            requestedFBFriends(false);
            return;
        }
        final List<String> recipients = new ArrayList<>();
        for (int i = 0; i < selectedFriends.length; i++) {
            recipients.add(selectedFriends[i]);
        }

        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (GameRequestDialog.canShow()) {
                    String title = LocalizedStringAndroid.localizedString("fb.send.gift.linkTitle");
                    String description = LocalizedStringAndroid.localizedString("fb.send.gift.linkDescription");

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setTitle(title)
                            .setMessage(description)
                            .setRecipients(recipients)
                            .build();

                    // The outcome is reported by the requestDialog callback registered in
                    // onCreate.
                    requestDialog.show(requestContent);
                }
            }
        });
    }

    // Graph requests are always started from the UI thread
    private static void executeBatchAsyncRequest(final GraphRequest... requests) {
        // On the UI thread the batch starts at once; from any other thread it is posted and starts
        // later, after this method has returned.
        if (AndroidUtil.isUIThread()) {
            GraphRequest.executeBatchAsync(requests);
        } else {
            AppActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GraphRequest.executeBatchAsync(requests);
                }
            });
        }
    }
}
