// Stand-in for the native side of PurchaseManagerAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.PurchaseManagerAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchaseManagerAndroidImpl.class)
public class ShadowPurchaseManagerAndroidImpl {

    @Implementation
    protected static void showPleaseWait() {
        NativeSide.call("showPleaseWait");
    }

    @Implementation
    protected static void verifyReceipt(String purchaseData, String dataSignature) {
        NativeSide.call("verifyReceipt", purchaseData, dataSignature);
    }

    @Implementation
    protected static void purchaseCallback(int resultCode) {
        NativeSide.call("purchaseCallback", resultCode);
    }
}
