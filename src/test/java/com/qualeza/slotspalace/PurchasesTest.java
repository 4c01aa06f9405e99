/*
 * Tests in-app purchases through both stores. The Amazon path runs when the installer package is
 * the Amazon Appstore's; the stub PurchasingService answers on the main looper, so tests idle it
 * after each request, and fulfilment is observed through the stub's AmazonIAP log lines. Play
 * results arrive through onActivityResult with PURCHASE_REQUEST_CODE. Each test starts
 * AppActivity, then clears NativeSide so only the calls of the purchase flow are compared, mostly
 * as an exact ordered list.
 */
package com.qualeza.slotspalace;

import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.buyProduct;
import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.getProductDescriptionLocalized;
import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.getProductPriceLocalized;
import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.getProductTitleLocalized;
import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.initialize;
import static com.qualeza.slotspalace.AmazonInAppPurchasingImpl.isInitialized;
import static com.qualeza.slotspalace.PurchaseManagerAndroidImpl.PURCHASE_REQUEST_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.RequestId;
import com.facebook.login.LoginManager;
import com.qualeza.slotspalace.nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Purchase data the Play results carry; verifyReceipt must receive it unchanged together with
     * the signature.
     */
    private static final String PLAY_DATA = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_small\"}";

    @Before
    public void setUp() {
        NativeSide.reset();
    }

    /**
     * Runs the answers the stub PurchasingService posted to the main looper; without it no
     * listener callback happens.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity as installed by Amazon's store, with a new purchasing singleton and maps. */
    private static ActivityController<AppActivity> startFromAmazon() {
        // Set before the activity is built, since its setup picks the store by installer.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.qualeza.slotspalace", "com.amazon.venezia");
        new AmazonInAppPurchasingImpl();
        ActivityController<AppActivity> amazon = Robolectric.buildActivity(AppActivity.class).setup();
        // Idling runs any answers posted during startup, then the reset discards the calls
        // recorded so far, so each test sees only its own.
        idle();
        NativeSide.reset();
        return amazon;
    }

    /** Buys coins_small paid by a store user; answers the receipt id that native verifyReceipt got. */
    private static String buyPaid(int transaction) {
        // The stub makes only this next purchase paid; for transaction 7 the native side is
        // expected to get verifyReceipt with the user id, the receipt id, 7 and 1007.
        PurchasingService.payNextPurchase("amzn1.account.ann");
        buyProduct("coins_small", "hkey", transaction, 1000L + transaction);
        idle();
        // Takes the second comma-separated field of the last recorded call, which must be
        // verifyReceipt, so the result is the stub's random receipt id.
        return NativeSide.CALLS.get(NativeSide.CALLS.size() - 1).split(", ")[1];
    }

    /**
     * Counts the stub's log lines announcing a FULFILLED result for this receipt; the stub logs
     * every notifyFulfillment call, so this is how many times the receipt was fulfilled.
     */
    private static long fulfilments(String receipt) {
        return ShadowLog.getLogsForTag("AmazonIAP").stream().filter(l -> l.msg.equals("Fulfillment " + receipt + " FULFILLED")).count();
    }

    /**
     * Builds a Play purchase result; response code 0 leads to verification, while 1 and 6 are
     * reported as unpaid in the test further down.
     */
    private static Intent playResult(int responseCode) {
        return new Intent().putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", PLAY_DATA).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
    }

    @Test
    public void amazonPurchaseIsPricedVerifiedForTheStoreUserAndFulfilled() {
        ActivityController<AppActivity> amazon = startFromAmazon();
        NativeSide.productNames = new String[]{"coins_small"};
        initialize();
        String receipt = buyPaid(7);

        // Expected order: names asked, price read from the catalog, best value computed, please
        // wait shown, then verification with the store user, the receipt, the transaction number
        // and 1000 plus it.
        assertEquals(List.of("getAvailableProductNames()", "setProductPrice(coins_small, 0.99)", "calculateBestValue()",
                "showPleaseWait()", "verifyReceipt(amzn1.account.ann, " + receipt + ", 7, 1007)"), NativeSide.CALLS);
        AmazonInAppPurchasingImpl.notifyFulfillment(receipt);
        assertEquals(1, fulfilments(receipt));
        // A resume after fulfilment must not fulfil the receipt again; the stub drops a receipt
        // from its pending list once it is FULFILLED.
        amazon.pause().resume();
        idle();
        assertEquals(1, fulfilments(receipt));
    }

    @Test
    public void amazonInitializesFromTheProductDataOfTheNativeSkusOnly() {
        startFromAmazon();
        // With no product names set, initialize asks for them but sets no price and stays
        // uninitialized.
        initialize();
        idle();
        assertEquals(List.of("getAvailableProductNames()"), NativeSide.CALLS);
        assertFalse(isInitialized());

        NativeSide.reset();
        NativeSide.productNames = new String[]{"coins_small", "coins_large"};
        initialize();
        idle();
        List<String> calls = NativeSide.CALLS;
        // The two prices may arrive in either order, as the stub gathers products in a HashMap, so
        // they are compared as a set between the fixed first and last calls.
        assertEquals(Set.of("setProductPrice(coins_small, 0.99)", "setProductPrice(coins_large, 9.99)"), Set.copyOf(calls.subList(1, 3)));
        assertEquals(List.of("getAvailableProductNames()", "calculateBestValue()"), List.of(calls.get(0), calls.get(3)));
        assertEquals(4, calls.size());
        assertTrue(isInitialized());
        // coins_medium is in the catalog, as the unpaid purchase test shows, but was not
        // requested, so its localized texts are empty.
        assertEquals(List.of("$9.99", "15,000 Coins", "A chest of coins", "", "", ""), List.of(
                getProductPriceLocalized("coins_large"), getProductTitleLocalized("coins_large"), getProductDescriptionLocalized("coins_large"),
                getProductPriceLocalized("coins_medium"), getProductTitleLocalized("coins_medium"), getProductDescriptionLocalized("coins_medium")));

        // A price that is no currency text of the locale is read as a plain number.
        NativeSide.reset();
        // Calls the listener directly, bypassing the stub's catalog and looper, so the calls
        // appear at once without idling.
        AmazonInAppPurchasingImpl.getInstance().onProductDataResponse(new ProductDataResponse(new RequestId(), ProductDataResponse.RequestStatus.SUCCESSFUL,
                Map.of("coins_plain", new Product("coins_plain", ProductType.CONSUMABLE, "Plain", "Plain coins", "2.49"))));
        assertEquals(List.of("setProductPrice(coins_plain, 2.49)", "calculateBestValue()"), NativeSide.CALLS);
    }

    @Test
    public void amazonUnpaidAndUnknownPurchasesReportTheirCodes() {
        startFromAmazon();
        // Neither purchase follows payNextPurchase: coins_medium is in the catalog and comes back
        // FAILED, reported as 6, while coins_gold is not and comes back INVALID_SKU, reported as
        // 3, each with its transaction and the number passed after it.
        buyProduct("coins_medium", "hkey", 3, 300L);
        buyProduct("coins_gold", "hkey", 4, 400L);
        idle();
        assertEquals(List.of("purchaseCallback(6, 3, 300)", "purchaseCallback(3, 4, 400)"), NativeSide.CALLS);
    }

    @Test
    public void everyAmazonResumeFulfilsPendingReceiptsWithoutNativeCalls() {
        ActivityController<AppActivity> amazon = startFromAmazon();
        // Two rounds show that every resume, not only the first, fulfils a receipt bought since
        // the one before.
        for (int transaction = 1; transaction <= 2; transaction++) {
            String receipt = buyPaid(transaction);
            // Cleared after the purchase so the assertion covers only what the resume records,
            // which must be nothing.
            NativeSide.reset();
            amazon.pause().resume();
            idle();
            assertEquals(List.of(), NativeSide.CALLS);
            assertEquals(1, fulfilments(receipt));
        }
    }

    @Test
    public void playPurchaseResultIsVerifiedWithItsDataAndSignature() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeSide.reset();
        // Response code 0 in an OK result shows please wait and sends the data and signature for
        // verification.
        shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_OK, playResult(0));
        assertEquals(List.of("showPleaseWait()", "verifyReceipt(" + PLAY_DATA + ", c2lnbmF0dXJl)"), NativeSide.CALLS);
    }

    @Test
    public void playBillingIsUnboundAtDestroy() {
        ActivityController<AppActivity> play = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The one connection bound at setup is the Play billing one; destroy must unbind exactly
        // it.
        ServiceConnection billing = app.getBoundServiceConnections().get(0);
        play.pause().stop().destroy();
        assertEquals(List.of(billing), app.getUnboundServiceConnections());
    }

    @Test
    public void playReportsUnpaidResultsAndLeavesOtherRequestCodesToFacebook() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeSide.reset();
        // A cancelled result and response code 1 must give purchaseCallback(6); response code 6
        // and an OK result with no data must give purchaseCallback(5).
        shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_OK, playResult(1));
        shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_OK, playResult(6));
        shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null);
        // The Facebook login result comes back under another request code, so even with Play
        // success data attached it must reach only the Facebook callback.
        LoginManager.getInstance().logInWithReadPermissions(activity, List.of("email"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, playResult(0));
        assertEquals(List.of("purchaseCallback(6)", "purchaseCallback(6)", "purchaseCallback(5)", "purchaseCallback(5)",
                "authenticatedFacebookUser(false, null, null, null)"), NativeSide.CALLS);
    }
}
