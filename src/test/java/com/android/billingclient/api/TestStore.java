package com.android.billingclient.api;

/**
 * Test-only control of the billing stand-in's store: products on sale and whether the next
 * purchase flow gets paid. Call reset() in each test's setup, since the store is static.
 */
public final class TestStore {

    private TestStore() {
    }

    /** Puts a one-time product on sale, e.g. ("gem_100", "100 gems", 4_990_000, "USD"). */
    public static void addProduct(String id, String name, long priceMicros, String currency) {
        BillingClient.products.put(id, new ProductDetails(id, BillingClient.INAPP, name, priceMicros, currency));
    }

    /** Makes the next purchase flow complete as PURCHASED instead of being cancelled. */
    public static void payNextPurchase() {
        BillingClient.payNextPurchase = true;
    }

    /** Empties the store: no products, no purchases, next flow cancelled. */
    public static void reset() {
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        BillingClient.payNextPurchase = false;
    }
}
