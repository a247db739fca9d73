// Stand-in for Play Billing's Purchase: a completed purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final List<String> products;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String packageName, String productId, String purchaseToken,
             AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    /** Account identifiers given to the purchase flow, or null when none was given. */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** Order id. */
    public String getOrderId() {
        return orderId;
    }

    /** Package name of the app that made the purchase. */
    public String getPackageName() {
        return packageName;
    }

    /** Product ids. */
    public List<String> getProducts() {
        return products;
    }

    /** Purchase state: the store only hands out completed purchases. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /** Purchase token. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Whether the purchase is acknowledged: the stand-in has no acknowledge call, so never. */
    public boolean isAcknowledged() {
        return false;
    }
}
