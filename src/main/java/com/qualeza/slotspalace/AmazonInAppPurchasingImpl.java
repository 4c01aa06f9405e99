/*
 * Bridges the Amazon Appstore purchasing service to native game code through one listener instance
 * and three static maps. getInstance creates the instance and the maps, so it must run before any
 * static method here. After that, onCreate registers the listener, initialize requests data for
 * the SKUs native code supplies, and onProductDataResponse caches products, pushes prices to
 * native code and marks the bridge initialized. buyProduct records which native transaction each
 * purchase request belongs to. The response callbacks use those records to report results through
 * purchaseCallback or verifyReceipt, and they mark receipts fulfilled at once when a request has
 * no record.
 */
package com.qualeza.slotspalace;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/***************************************************************
 * AmazonInAppPurchasing defines an in-app purchasing interface
 * back to the native code.
 *
 **************************************************************/

public class AmazonInAppPurchasingImpl implements PurchasingListener
{
    /**
     * Set only by a successful product data response and read through the static isInitialized().
     */
    private boolean isInitialized = false;

    // dummy method
    public void onStart() {
    }

    // dummy method
    public void onDestroy() {
    }




    private static final String TAG = "IAB";

    /**
     * The constructor assigns this itself, so the object built in getInstance is the one onCreate
     * registers.
     */
    private static AmazonInAppPurchasingImpl instance = null;

    // result codes...
    private static final int INCOMPLETE_TRANSACTION = 0;
    /**
     * These ints cross to native purchaseCallback as plain values, so renumbering changes what the
     * native side receives.
     */
    private static final int PERMISSION_FAILED_TRANSACTION = 1;
    private static final int NETWORK_UNAVAILABLE = 2;
    private static final int INVALID_PRODUCT = 3;
    private static final int INVALID_TRANSACTION = 4;
    private static final int FAILED_TRANSACTION = 5;
    private static final int CANCELLED_TRANSACTION = 6;
    private static final int VALID_TRANSACTION = 7;

    /**
     * Product keyed by SKU, filled by onProductDataResponse and read by the localized getters.
     */
    private static Map<String, Product> PRODUCT_DETAILS_MAP = null;
    /**
     * Maps the string form of a purchase RequestId to the native transaction id passed to
     * buyProduct.
     */
    private static Map<String, Integer> REQUEST_ID_MAP = null;
    /**
     * Maps that transaction id to the start time sent back with every callback for it.
     */
    private static Map<Integer, Long> TRANSACTION_INFO_MAP = null;

    /**
     * Each construction replaces all three static maps, discarding any recorded products and
     * requests.
     */
    AmazonInAppPurchasingImpl()
    {
        PRODUCT_DETAILS_MAP = new ConcurrentHashMap<>();
        REQUEST_ID_MAP = new ConcurrentHashMap<>();
        TRANSACTION_INFO_MAP = new ConcurrentHashMap<>();

        instance = this;
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static AmazonInAppPurchasingImpl getInstance() {
        if (instance == null) {
            instance = new AmazonInAppPurchasingImpl();
        }
        return instance;
    }

    public void onCreate() {
        // Registers the shared instance with the application context; AppActivity calls this from
        // its onCreate only on an Amazon install.
        PurchasingService.registerListener(AppActivity.getActivity().getApplicationContext(), instance);
    }

    public void onResume () {
        // false asks only for purchase changes since the previous request; the results arrive in
        // onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(false);
    }

    
    static public void initialize ()
    {
        // SKUs come from native getAvailableProductNames and duplicates collapse in the set. An
        // empty list sends no request, so isInitialized stays false.
        final Set<String> productSkus = new HashSet<>();
        String[] prodNames = AmazonInAppPurchasingImpl.getAvailableProductNames ();
        for (String s : prodNames)
            productSkus.add (s);
        if (!productSkus.isEmpty())
            PurchasingService.getProductData(productSkus);
    }

    static public boolean isInitialized()
    {
        // Throws NullPointerException if getInstance has never run, because instance is still
        // null.
        return instance.isInitialized;
    }

    static public String getProductPriceLocalized(String prodName)
    {
        // This getter and the two below return an empty string for a SKU whose data has not
        // arrived yet.
        if (PRODUCT_DETAILS_MAP.containsKey(prodName))
            return PRODUCT_DETAILS_MAP.get(prodName).getPrice();
        else
            return "";
    }

    static public String getProductTitleLocalized(String prodName)
    {
        if (PRODUCT_DETAILS_MAP.containsKey(prodName))
            return PRODUCT_DETAILS_MAP.get(prodName).getTitle();
        else
            return "";
    }

    static public String getProductDescriptionLocalized(String prodName)
    {
        if (PRODUCT_DETAILS_MAP.containsKey(prodName))
            return PRODUCT_DETAILS_MAP.get(prodName).getDescription();
        else
            return "";
    }

    static public void buyProduct(String prodName, String hkey, int transactionID, long transactionStartTime)
    {
        // The RequestId's string form keys REQUEST_ID_MAP so the asynchronous onPurchaseResponse
        // can be matched to this transaction.
        RequestId requestId = PurchasingService.purchase(prodName);
        REQUEST_ID_MAP.put(requestId.toString(), transactionID);
        TRANSACTION_INFO_MAP.put(transactionID, transactionStartTime);
    }

    static public void notifyFulfillment(String prodReceipt)
    {
        // handleReceipt never fulfils a valid receipt, so this is the method that marks a receipt
        // id fulfilled with Amazon.
        PurchasingService.notifyFulfillment(prodReceipt, FulfillmentResult.FULFILLED);
    }

    /**
     * This method parses the current Product details. It stores
     * each product in PRODUCT_DETAILS_MAP and passes the parsed
     * price to the native code.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:

                final Map<String, Product> products = response.getProductData();
                for (String key : products.keySet()) {
                    Product product = products.get(key);
                    PRODUCT_DETAILS_MAP.put(key, product);

                    // Parses with the default locale's currency format, so under a US locale
                    // "$0.99" gives 0.99. If that fails, Double.parseDouble on the raw text
                    // accepts "0.99" but throws on non-numeric text.
                    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
                    try {
                        Number d = currencyFormat.parse(product.getPrice());
                        setProductPrice(key, d.doubleValue());
                    } catch (ParseException e) {
                        Log.e(TAG, "Error setting price for product "+key+" with price as "+product.getPrice()+" and no amazon currency code", e);
                        setProductPrice(key, Double.parseDouble(product.getPrice()));
                    }

                    Log.v(TAG, String.format(
                            "Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                            product.getTitle(),
                            product.getProductType(),
                            product.getSku(),
                            product.getPrice(),
                            product.getDescription()));
                }

                // Runs once, after every SKU's price has been sent. A FAILED response skips it and
                // leaves the flag false.
                calculateBestValue ();
                instance.isInitialized = true;
                break;
            case FAILED:
                Log.v(TAG, "ProductDataRequestStatus: FAILED");
                break;
            default:
                break;
        }
    }

    /**
     * This method is called when a purchase is made, refunded,
     * or otherwise resolved. The appropriate callback is called
     * depending on the notification that has been received.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final PurchaseResponse.RequestStatus requestStatus = response.getRequestStatus();
        String requestIdStr  = response.getRequestId().toString();
        // A response to a request buyProduct did not record gets its receipt fulfilled with no
        // native callback.
        if ( !REQUEST_ID_MAP.containsKey(requestIdStr) )
        {
            PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
            return;
        }

        int transactionID = REQUEST_ID_MAP.get(requestIdStr);
        if ( !TRANSACTION_INFO_MAP.containsKey(transactionID) )
        {
            PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
            return;
        }

        long startTime = TRANSACTION_INFO_MAP.get(transactionID);

        // SUCCESSFUL goes to receipt handling. INVALID_SKU reports 3, FAILED reports
        // CANCELLED_TRANSACTION (6) and NOT_SUPPORTED reports 1. ALREADY_PURCHASED and any other
        // status send nothing to native code.
        switch (requestStatus) {
            case SUCCESSFUL:
                handleReceipt(response.getReceipt(), response.getUserData(), transactionID, startTime);
                break;
            case ALREADY_PURCHASED:
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                // no need to handle already purchased, it's a consumable.
                break;
            case INVALID_SKU:
                purchaseCallback (INVALID_PRODUCT, transactionID, startTime);
                break;
            case FAILED:
                purchaseCallback (CANCELLED_TRANSACTION, transactionID, startTime);
                break;
            case NOT_SUPPORTED:
                purchaseCallback (PERMISSION_FAILED_TRANSACTION, transactionID, startTime);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    /**
     * This method is called by the Amazon Purchasing Service with the
     * receipts of items the customer has purchased, including those
     * purchased on a different device.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus requestStatus = response.getRequestStatus();

        String requestIdStr  = response.getRequestId().toString();
        // Request ids that buyProduct did not record take this path: every receipt in the page is
        // fulfilled without a native callback.
        if ( !REQUEST_ID_MAP.containsKey(requestIdStr) )
        {
            for (final Receipt receipt : response.getReceipts()) {
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            }
            return;
        }

        int transactionID = REQUEST_ID_MAP.get(requestIdStr);
        if ( !TRANSACTION_INFO_MAP.containsKey(transactionID) )
        {
            for (final Receipt receipt : response.getReceipts()) {
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            }
            return;
        }

        long startTime = TRANSACTION_INFO_MAP.get(transactionID);

        // Every receipt in a successful page is handled under the same transaction id and start
        // time. FAILED reports FAILED_TRANSACTION here, while onPurchaseResponse reports it as
        // cancelled.
        switch (requestStatus) {
            case SUCCESSFUL:
                for (final Receipt receipt : response.getReceipts()) {
                    handleReceipt(receipt, response.getUserData(), transactionID, startTime);
                }

                if (response.hasMore()) {
                    // more data is available so calling getPurchaseUpdates again to retrieve the next page of data.
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
                purchaseCallback (FAILED_TRANSACTION, transactionID, startTime);
                break;
            case NOT_SUPPORTED:
                purchaseCallback (PERMISSION_FAILED_TRANSACTION, transactionID, startTime);
                break;
            default:
                break;
        }
    }

    /**
     * This is a helper method for handling onPurchaseResponse and
     * onPurchaseUpdatesResponse. A cancelled receipt is reported through
     * purchaseCallback; any other receipt is passed on for verification.
     */
    private void handleReceipt(Receipt receipt, UserData user, int transactionID, long transactionStartTime) {

        // A cancelled receipt is reported as CANCELLED_TRANSACTION and is not fulfilled here.
        if (receipt.isCanceled()) {
            // the user should not be granted entitlement to the item since it was ultimately cancelled
            // by Amazon. Note that the item might have previously been granted to the user when it was purchased.
            purchaseCallback (CANCELLED_TRANSACTION, transactionID, transactionStartTime);
        } else {
            // Native waiting UI is shown before the user id and receipt id go to native
            // verifyReceipt.
            showPleaseWait();

            // the purchase is valid, verify and grant entitlement.
            verifyReceipt (user.getUserId(), receipt.getReceiptId(), transactionID, transactionStartTime);
        }
    }



    // native callbacks
    private static native void calculateBestValue ();
    /**
     * Supplies the SKUs that initialize requests from Amazon.
     */
    private static native String[] getAvailableProductNames ();
    private static native void purchaseCallback (int resultCode, int transactionID, long transactionStartTime);
    private static native void verifyReceipt (String userID, String productReceipt, int transactionID, long transactionStartTime);
    private static native void setProductPrice (String sku, double price);
    private static native void setProductCurrency (String sku, String currencyCode);
    private static native void showPleaseWait ();
}
