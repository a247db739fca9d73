// Stand-in for Play Billing's Purchase: a completed purchase of one product, with the obfuscated names the app calls.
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
    public AccountIdentifiers a() {
        return accountIdentifiers;
    }

    /** Order id. */
    public String b() {
        return orderId;
    }

    /** Package name of the app that made the purchase. */
    public String c() {
        return packageName;
    }

    /** Product ids. */
    public List<String> d() {
        return products;
    }

    /** Purchase state: the store only hands out completed purchases. */
    public int e() {
        return PurchaseState.PURCHASED;
    }

    /** Purchase token. */
    public String f() {
        return purchaseToken;
    }

    /** Whether the purchase is acknowledged: the stand-in has no acknowledge call, so never. */
    public boolean h() {
        return false;
    }
}
