package com.android.billingclient.api;

import java.util.UUID;

/**
 * Test-only control of the billing stand-in: puts into the store a completed purchase that an
 * earlier run of the app never got verified and consumed.
 */
public final class LeftoverPurchase {

    private LeftoverPurchase() {
    }

    /** Adds an unconsumed purchase of a product on sale, made for the given bee order id. */
    public static void add(String productId, String beeOrderId) {
        BillingClient.purchases.add(new Purchase("GPA.0000-0000-0000-00000", "com.example.wpjz.gp", productId,
                UUID.randomUUID().toString(), new AccountIdentifiers(beeOrderId, null)));
    }
}
