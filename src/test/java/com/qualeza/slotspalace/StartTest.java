/*
 * Checks what AppActivity sets up at start and how launch links become native calls. One test
 * inspects the content view, orientation, keep-screen-on flag and the single bound billing
 * service; another shows that the Amazon installer binds no service and routes prices through
 * Amazon purchasing. Links go in as VIEW intents either at creation or through onNewIntent on a
 * running activity, and the recorded NativeSide calls are compared, with focus changes checked on
 * their own.
 */
package com.qualeza.slotspalace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qualeza.slotspalace.nativeside.NativeSide;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each link paired with the one native call it must cause; the web app link with sid 9 maps to
     * the same free coins call as the custom scheme.
     */
    private static final String[][] LINKS = {
            {"slotspalace://changePW?user=ann&code=77", "setAppLaunchPasswordChange(ann, 77)"},
            {"slotspalace://freeCoins?sid=42", "setAppLaunchShareFreeCoinsId(42)"},
            {"https://games.example/app/fb_slotspalace_applink.jsp?sid=9", "setAppLaunchShareFreeCoinsId(9)"},
            {"slotspalace://verifycode?code=5150", "setAppLaunchVerifyCode(5150)"}};

    @Before
    public void setUp() {
        NativeSide.reset();
    }

    private static Intent view(String link) {
        // A VIEW intent aimed explicitly at AppActivity, so Robolectric can build the activity
        // with the link as its data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), AppActivity.class);
    }

    private static List<String> linkCalls() {
        // Drops setAppLaunchPasswordChangeOnResume(), which focus changes record under the same
        // prefix, so only link calls remain.
        return NativeSide.CALLS.stream().filter(c -> c.startsWith("setAppLaunch") && !c.contains("OnResume")).toList();
    }

    @Test
    public void startShowsTheGameViewInLandscapeWithTheScreenOnAndPlayBilling() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Exactly one bound service connection is expected, the Play billing one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void amazonInstallerSetsUpAmazonPurchasingInsteadOfPlay() {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.qualeza.slotspalace", "com.amazon.venezia");
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeSide.productNames = new String[]{"coins_small"};

        AmazonInAppPurchasingImpl.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        // With the Amazon installer no billing service is bound, and initialize prices products
        // from the stub catalog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue(NativeSide.CALLS.contains("setProductPrice(coins_small, 0.99)"));
    }

    @Test
    public void launchLinksReachTheNativeSideAtLaunchAndWhileRunning() {
        for (String[] link : LINKS) {
            NativeSide.reset();
            // create() alone, without start or resume, must report the link; a fresh reset per
            // link leaves exactly its one call.
            Robolectric.buildActivity(AppActivity.class, view(link[0])).create();
            assertEquals(link[0], Arrays.asList(link[1]), linkCalls());
        }
        ActivityController<AppActivity> running = Robolectric.buildActivity(AppActivity.class).setup();
        NativeSide.reset();
        for (String[] link : LINKS)
            running.newIntent(view(link[0]));
        assertEquals(Arrays.stream(LINKS).map(l -> l[1]).toList(), linkCalls());
    }

    @Test
    public void otherLinksReachNothing() {
        // A web link on another path and a custom link with an unknown host must produce no link
        // call, either at creation or as a new intent.
        ActivityController<AppActivity> running = Robolectric.buildActivity(AppActivity.class,
                view("https://games.example/home.jsp?sid=1")).create();
        running.newIntent(view("slotspalace://unknown?sid=2"));
        assertEquals(List.of(), linkCalls());
    }

    @Test
    public void everyFocusChangeIsReported() {
        ActivityController<AppActivity> running = Robolectric.buildActivity(AppActivity.class).setup();
        NativeSide.reset();
        // Losing and regaining focus each record one call, so two in all.
        running.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(2, NativeSide.CALLS.stream().filter("setAppLaunchPasswordChangeOnResume()"::equals).count());
    }
}
