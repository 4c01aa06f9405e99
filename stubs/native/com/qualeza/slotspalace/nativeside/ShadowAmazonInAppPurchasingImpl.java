// Stand-in for the native side of AmazonInAppPurchasingImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.AmazonInAppPurchasingImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AmazonInAppPurchasingImpl.class)
public class ShadowAmazonInAppPurchasingImpl {

    @Implementation
    protected static void calculateBestValue() {
        NativeSide.call("calculateBestValue");
    }

    @Implementation
    protected static String[] getAvailableProductNames() {
        NativeSide.call("getAvailableProductNames");
        // Returns the same array held in NativeSide.productNames, not a copy; it is empty until a
        // test sets it, and again after reset().
        return NativeSide.productNames;
    }

    @Implementation
    protected static void purchaseCallback(int resultCode, int transactionID, long transactionStartTime) {
        NativeSide.call("purchaseCallback", resultCode, transactionID, transactionStartTime);
    }

    @Implementation
    protected static void verifyReceipt(String userID, String productReceipt, int transactionID, long transactionStartTime) {
        NativeSide.call("verifyReceipt", userID, productReceipt, transactionID, transactionStartTime);
    }

    @Implementation
    protected static void setProductPrice(String sku, double price) {
        NativeSide.call("setProductPrice", sku, price);
    }

    @Implementation
    protected static void setProductCurrency(String sku, String currencyCode) {
        NativeSide.call("setProductCurrency", sku, currencyCode);
    }

    @Implementation
    protected static void showPleaseWait() {
        NativeSide.call("showPleaseWait");
    }
}
