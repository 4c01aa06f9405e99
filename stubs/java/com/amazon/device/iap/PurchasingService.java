// Stand-in for Amazon IAP's service (the store answers only through the Amazon Appstore app, which
// this machine lacks): answers the listener later on the main looper from the catalog in
// stubs/resources/amazon-catalog.tsv. A purchase is unpaid (FAILED) unless payNextPurchase() set
// the next one paid.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PurchasingService {
    private static final String TAG = "AmazonIAP";
    private static PurchasingListener listener;
    private static Map<String, Product> catalog;
    private static String nextPayingUser;
    private static UserData user;
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>();

    /**
     * The context goes unused in this stub, which only keeps the listener, whereas the Appstore
     * SDK needs it to register with the store.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** Makes the next purchase a paid one, by the given store user. */
    public static void payNextPurchase(String userId) {
        nextPayingUser = userId;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId requestId = new RequestId();
        Map<String, Product> products = new HashMap<>();
        for (String sku : skus)
            if (catalog().containsKey(sku))
                products.put(sku, catalog().get(sku));
        answer(() -> listener.onProductDataResponse(new ProductDataResponse(requestId,
                ProductDataResponse.RequestStatus.SUCCESSFUL, products)));
        return requestId;
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        PurchaseResponse response;
        String payingUser = nextPayingUser;
        nextPayingUser = null;
        if (!catalog().containsKey(sku)) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.INVALID_SKU, null, null);
        } else if (payingUser != null) {
            user = new UserData(payingUser);
            Receipt receipt = new Receipt(UUID.randomUUID().toString());
            unfulfilled.put(receipt.getReceiptId(), receipt);
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, receipt, user);
        } else {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null, null);
        }
        answer(() -> listener.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * The reset flag is ignored and hasMore is always false: each call lists every receipt not yet
     * fulfilled, whereas the Appstore SDK returns the full history only when reset is true and may
     * page results.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, new ArrayList<>(unfulfilled.values()), false);
        answer(() -> listener.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "Fulfillment " + receiptId + " " + result);
        if (result == FulfillmentResult.FULFILLED)
            unfulfilled.remove(receiptId);
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }

    // Lines of the catalog: SKU, type, title, description and price, separated by tabs.
    private static Map<String, Product> catalog() {
        if (catalog == null) {
            catalog = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PurchasingService.class.getResourceAsStream("/amazon-catalog.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length == 5)
                        catalog.put(f[0], new Product(f[0], ProductType.valueOf(f[1]), f[2], f[3], f[4]));
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot read the catalog", e);
            }
        }
        return catalog;
    }
}
