// Stand-in for Amazon IAP's model (the store is not reachable here).
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
