// Stand-in for Amazon IAP's listener (the store answers only through the Amazon Appstore app,
// which this machine lacks).
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

public interface PurchasingListener {
    void onProductDataResponse(ProductDataResponse response);

    void onPurchaseResponse(PurchaseResponse response);

    void onUserDataResponse(UserDataResponse response);

    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
