// Stand-in for Amazon IAP's model (the store is not reachable here).
package com.amazon.device.iap.model;

public final class Receipt {
    private final String receiptId;

    public Receipt(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    /** The store cancels no receipt here. */
    public boolean isCanceled() {
        return false;
    }
}
