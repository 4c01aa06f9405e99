/*
 * Drives FacebookAPIAndroidImpl through a fake Facebook SDK, whose graph is an in-memory map from
 * paths to JSON, and checks the calls that reach native code. Each test starts with no access
 * token, a graph holding a profile, a friends list and invitable friends, and a fresh activity.
 * NativeSide is cleared after the activity is built, so startup calls do not count. Once a job
 * opens a Facebook screen, the test supplies the result and idles the main looper, so that replies
 * posted there reach native code before the assertions.
 */
package com.qualeza.slotspalace;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.facebook.GraphRequest.GRAPH;
import static com.facebook.login.LoginManager.EXTRA_PERMISSIONS;
import static com.facebook.share.widget.GameRequestDialog.EXTRA_TO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.qualeza.slotspalace.nativeside.NativeSide;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The argument list a full login or friend fetch reports: the profile, the friends array, and
     * the data array unwrapped from the invitable-friends reply.
     */
    private static final String LOADED = "(true, {\"id\":7}, [{\"id\":8}], [{\"id\":9}])";
    private static final String FAILED = "authenticatedFacebookUser(false, null, null, null)";
    private static final List<String> READ = List.of("public_profile", "email", "user_friends");
    private static final List<String> PUBLISH = List.of("publish_actions");
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        GRAPH.clear();
        GRAPH.put("/me", new JSONObject("{id:7}"));
        GRAPH.put("/me/friends", new JSONArray("[{id:8}]"));
        GRAPH.put("/me/invitable_friends", new JSONObject("{data:[{id:9}]}"));
        AppEventsLogger.PURCHASES.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeSide.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen the job started, through AppActivity.onActivityResult; returns the screen's intent. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the latest screen started for a result, and fails when no screen was started.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
        return screen;
    }

    private static Intent granted(List<String> permissions) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, "7").putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }

    private static Intent to(String... recipients) {
        return new Intent().putStringArrayListExtra(EXTRA_TO, new ArrayList<>(List.of(recipients)));
    }

    /**
     * Completes a read-permission login, then clears the native calls it caused so tests see only
     * their own.
     */
    private void logIn() {
        FacebookAPIAndroidImpl.authenticateFacebook();
        answer(RESULT_OK, granted(READ));
        NativeSide.reset();
    }

    private static void assertRequest(Intent screen, String title, String message, String... recipients) {
        assertEquals(GameRequestDialog.ACTION_GAME_REQUEST, screen.getAction());
        assertEquals(title, screen.getStringExtra(GameRequestDialog.EXTRA_TITLE));
        assertEquals(message, screen.getStringExtra(GameRequestDialog.EXTRA_MESSAGE));
        assertEquals(List.of(recipients), screen.getStringArrayListExtra(EXTRA_TO));
        // Title and message go through localizedString before reaching the screen, so both keys
        // appear among the native calls.
        assertTrue(NativeSide.CALLS.containsAll(List.of("localizedString(" + title + ")", "localizedString(" + message + ")")));
    }

    @Test
    public void loginReportsTheUserFriendsAndInvitableFriends() {
        FacebookAPIAndroidImpl.authenticateFacebook();
        assertTrue(FacebookAPIAndroidImpl.isAuthenticating());
        // The login screen asks for exactly the three read permissions, and isAuthenticating holds
        // only until the answer arrives.
        assertEquals(READ, answer(RESULT_OK, granted(READ)).getStringArrayListExtra(EXTRA_PERMISSIONS));
        assertEquals(List.of("authenticatedFacebookUser" + LOADED), NativeSide.CALLS);
        assertFalse(FacebookAPIAndroidImpl.isAuthenticating());
    }

    @Test
    public void declinedCanceledFailedAndRepeatedLoginsReportFalse() {
        FacebookAPIAndroidImpl.authenticateFacebook();
        // Calling again while the first login is pending reports failure at once, the first of the
        // five failures.
        FacebookAPIAndroidImpl.authenticateFacebook();
        assertEquals(List.of(FAILED), NativeSide.CALLS);
        // A cancel, an error extra and a grant lacking user_friends each end a login with failure.
        answer(RESULT_CANCELED, null);
        FacebookAPIAndroidImpl.authenticateFacebook();
        answer(RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "down"));
        FacebookAPIAndroidImpl.authenticateFacebook();
        answer(RESULT_OK, granted(List.of("public_profile", "email")));
        // After the incomplete grant, the next attempt also fails and opens no screen, as the null
        // check below shows.
        FacebookAPIAndroidImpl.authenticateFacebook();
        assertEquals(Collections.nCopies(5, FAILED), NativeSide.CALLS);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(FacebookAPIAndroidImpl.isAuthenticating());
    }

    @Test
    public void failedInvitableFriendsRequestStillReportsTheUserAndFriends() {
        // Without invitable friends the login still succeeds, with an empty array in their place.
        GRAPH.remove("/me/invitable_friends");
        FacebookAPIAndroidImpl.authenticateFacebook();
        answer(RESULT_OK, granted(READ));
        assertEquals(List.of("authenticatedFacebookUser(true, {\"id\":7}, [{\"id\":8}], [])"), NativeSide.CALLS);
    }

    @Test
    public void failedProfileOrFriendsRequestStillAnswersTheNativeSide() {
        // A missing profile fails the whole login but still answers native code and ends
        // authenticating. A missing friends list only yields an empty array.
        GRAPH.remove("/me");
        FacebookAPIAndroidImpl.authenticateFacebook();
        answer(RESULT_OK, granted(READ));
        assertEquals(List.of(FAILED), NativeSide.CALLS);
        assertFalse(FacebookAPIAndroidImpl.isAuthenticating());
        NativeSide.reset();
        GRAPH.put("/me", new JSONObject());
        GRAPH.remove("/me/friends");
        FacebookAPIAndroidImpl.getInvitableFriends();
        idle();
        assertEquals(List.of("getInvitableFriends(true, {}, [], [])"), NativeSide.CALLS);
    }

    @Test
    public void logoutIsReportedOnlyWhenLoggedIn() {
        logIn();
        // The second logout finds no login and reports nothing.
        FacebookAPIAndroidImpl.logoutFacebook();
        FacebookAPIAndroidImpl.logoutFacebook();
        assertEquals(List.of("facebookLogout()"), NativeSide.CALLS);
        assertFalse(FacebookAPIAndroidImpl.isAuthenticated());
    }

    @Test
    public void publishPermissionIsAskedAfterTheReadLoginAndRevoked() {
        // Without a read login, asking for publish permission first runs the read login. The
        // second call then asks for publish_actions alone, and a third, once that is granted,
        // opens no screen.
        FacebookAPIAndroidImpl.authorizePublishPermissions();
        assertEquals(READ, answer(RESULT_OK, granted(READ)).getStringArrayListExtra(EXTRA_PERMISSIONS));
        FacebookAPIAndroidImpl.authorizePublishPermissions();
        assertEquals(PUBLISH, answer(RESULT_OK, granted(PUBLISH)).getStringArrayListExtra(EXTRA_PERMISSIONS));
        assertTrue(FacebookAPIAndroidImpl.isPublishAuthorized());
        FacebookAPIAndroidImpl.authorizePublishPermissions();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Revoking deletes the permission's graph path once the main looper has been idled.
        FacebookAPIAndroidImpl.revokePublishPermissions();
        idle();
        assertFalse(GRAPH.containsKey("/me/permissions/publish_actions"));
        assertFalse(FacebookAPIAndroidImpl.isPublishAuthorized());
    }

    @Test
    public void scoreAndAchievementsReachTheGraphOnlyWithPublishPermission() {
        // reportScore and resetAchievement are instance methods, so an instance is made, while
        // reportAchievement is static.
        FacebookAPIAndroidImpl fb = new FacebookAPIAndroidImpl();
        logIn();
        // A marker value shows that the reset below deletes nothing without publish permission.
        GRAPH.put("/me/achievements", "kept");
        fb.reportScore(5);
        FacebookAPIAndroidImpl.reportAchievement("gold");
        fb.resetAchievement("gold");
        idle();
        assertFalse(GRAPH.containsKey("/me/scores"));
        assertEquals("kept", GRAPH.get("/me/achievements"));

        FacebookAPIAndroidImpl.authorizePublishPermissions();
        answer(RESULT_OK, granted(PUBLISH));
        fb.reportScore(5);
        // The zero score leaves the posted score at 5.
        fb.reportScore(0);
        FacebookAPIAndroidImpl.reportAchievement("gold");
        idle();
        // Values are posted as strings in a JSON object keyed score or achievement.
        assertEquals("{\"score\":\"5\"}", GRAPH.get("/me/scores").toString());
        assertEquals("{\"achievement\":\"gold\"}", GRAPH.get("/me/achievements").toString());
        fb.resetAchievement("gold");
        idle();
        assertFalse(GRAPH.containsKey("/me/achievements"));
    }

    @Test
    public void photoShareAnswerReachesTheNativeSide() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), png);
        // A local HTTP server on a free port serves one picture path, and other paths get the
        // server's not-found answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            logIn();
            FacebookAPIAndroidImpl.publishToNewsFeed("name", "caption", "picture", "link", url + "/photo.png", file.getPath());
            // With a reachable URL and a file path, the share screen carries two photos.
            assertEquals(2, answer(RESULT_OK, new Intent()).getIntExtra(ShareDialog.EXTRA_PHOTOS, 0));
            FacebookAPIAndroidImpl.publishToNewsFeed("name", "caption", "picture", "link", url + "/missing.png", "");
            // When the URL fails and the path is empty, the screen still opens with zero photos.
            // That cancel and the error that follows each report false.
            assertEquals(0, answer(RESULT_CANCELED, null).getIntExtra(ShareDialog.EXTRA_PHOTOS, -1));
            FacebookAPIAndroidImpl.publishToNewsFeed("name", "caption", "picture", "link", url + "/photo.png", "");
            answer(RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "down"));
        } finally {
            // Stopped in finally so that a failing assertion does not leave the port bound.
            server.stop(0);
            file.delete();
        }
        assertEquals(List.of("publishedToNewsFeed(true)", "publishedToNewsFeed(false)", "publishedToNewsFeed(false)"), NativeSide.CALLS);
    }

    @Test
    public void appInviteShowsTheInviteScreen() {
        logIn();
        // The invite screen receives both URLs unchanged.
        FacebookAPIAndroidImpl.inviteFriend("https://games.example/app", "https://games.example/invite.png");
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppInviteDialog.ACTION_APP_INVITE, screen.getAction());
        assertEquals("https://games.example/app", screen.getStringExtra(AppInviteDialog.EXTRA_LINK));
        assertEquals("https://games.example/invite.png", screen.getStringExtra(AppInviteDialog.EXTRA_IMAGE));
    }

    @Test
    public void invitableFriendsReachTheNativeSide() {
        logIn();
        FacebookAPIAndroidImpl.getInvitableFriends();
        idle();
        assertEquals(List.of("getInvitableFriends" + LOADED), NativeSide.CALLS);
    }

    @Test
    public void gameInviteReportsTheInvitees() {
        logIn();
        FacebookAPIAndroidImpl.gameInvite(new String[]{"8", "9"});
        // The request screen lists every friend asked, while native code gets only the recipients
        // the answer names. Index 2 follows the two localizedString calls.
        assertRequest(answer(RESULT_OK, to("9")), "settings.game.invite", "fb.share.post.linkDescription", "8", "9");
        assertEquals("getInvitees([9])", NativeSide.CALLS.get(2));
    }

    @Test
    public void giftReportsWhetherItWasSent() {
        // Before login a gift fails at once and opens no screen.
        FacebookAPIAndroidImpl.giftSent(new String[]{"8"});
        assertEquals(List.of("requestedFBFriends(false)"), NativeSide.CALLS);
        logIn();
        FacebookAPIAndroidImpl.giftSent(new String[]{"8"});
        assertRequest(answer(RESULT_OK, to("8")), "fb.send.gift.linkTitle", "fb.send.gift.linkDescription", "8");
        FacebookAPIAndroidImpl.giftSent(new String[]{"8"});
        // An answer naming no recipients counts as not sent. The canceled invite that follows adds
        // nothing but localizedString calls.
        answer(RESULT_OK, to());
        FacebookAPIAndroidImpl.gameInvite(new String[]{"8"});
        answer(RESULT_CANCELED, null);
        assertEquals(List.of("requestedFBFriends(true)", "requestedFBFriends(false)"),
                NativeSide.CALLS.stream().filter(c -> !c.startsWith("localizedString")).toList());
    }

    @Test
    public void purchasesAreLoggedInTheirCurrencyOrTheLocalesCurrency() {
        // A null currency falls back to the default locale's currency, JPY for Japan, and amounts
        // are logged as doubles.
        Locale.setDefault(Locale.JAPAN);
        FacebookAPIAndroidImpl.logPurchase(4.99, "EUR");
        FacebookAPIAndroidImpl.logPurchase(500, null);
        assertEquals(List.of("4.99 EUR", "500.0 JPY"), AppEventsLogger.PURCHASES);
    }

    @Test
    public void versionNameNamesAndroidAndTheSdk() {
        assertEquals("Android v15 FB vstand-in", FacebookAPIAndroidImpl.versionName());
    }
}
