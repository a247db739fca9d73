// Stand-in for Play Billing's BillingClient: a local store that connects at once and, unless test code says otherwise, sells nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    /** Type of the store's products (one-time, consumable). */
    static final String INAPP = "inapp";

    // The store, shared by every client. It starts unpaid and empty; only test code in this
    // package (TestStore) adds products or lets the next purchase flow be paid.
    /** Products on sale, by product id. */
    static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    /** Completed purchases that are not consumed yet. */
    static final List<Purchase> purchases = new ArrayList<>();
    /** Whether the next purchase flow is paid; otherwise the user cancels it. */
    static boolean payNextPurchase = false;

    private static final SecureRandom random = new SecureRandom();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PendingPurchasesParams pendingPurchases;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            pendingPurchases = params;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** As in the library, a listener and pending one-time purchases are required. */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchases == null || !pendingPurchases.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    /** The connection always succeeds (OK), reported on the main thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Lists the completed, unconsumed purchases of the given product type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            ProductDetails product = products.get(purchase.getProducts().get(0));
            if (product != null && product.productType.equals(params.productType)) {
                owned.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /** Answers with the details of the asked products the store holds (possibly none). */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.products) {
            ProductDetails product = products.get(asked.productId);
            if (product != null && product.productType.equals(asked.productType)) {
                found.add(product);
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Opens the purchase flow for the first product (returns OK); its outcome reaches the
     * listener on the main thread: ITEM_ALREADY_OWNED while an earlier purchase of the product is
     * unconsumed, OK with a new purchase when test code made this flow paid, else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails product = params.productDetailsParams.get(0).productDetails;
        final int outcome;
        Purchase purchase = null;
        if (owns(product.productId)) {
            outcome = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (payNextPurchase) {
            payNextPurchase = false;
            AccountIdentifiers ids = params.obfuscatedAccountId == null && params.obfuscatedProfileId == null
                    ? null : new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId);
            String orderId = String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            purchase = new Purchase(orderId, activity.getPackageName(), product.productId,
                    UUID.randomUUID().toString(), ids);
            purchases.add(purchase);
            outcome = BillingResponseCode.OK;
        } else {
            outcome = BillingResponseCode.USER_CANCELED;
        }
        final List<Purchase> updated = purchase == null ? null : Collections.singletonList(purchase);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(outcome), updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Consumes an unconsumed purchase by its token (OK); any other token gives ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                code = BillingResponseCode.OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Whether an unconsumed purchase of the product exists. */
    private static boolean owns(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }
}
