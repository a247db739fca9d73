// Stand-in for Play Billing's PendingPurchasesParams: whether pending purchases are enabled for one-time products.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    /** newBuilder(). */
    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        /** Enables pending purchases for one-time products. */
        public Builder b() {
            oneTimeProducts = true;
            return this;
        }

        /** build(). */
        public PendingPurchasesParams a() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
