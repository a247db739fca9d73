// Stand-in for Play Billing's ProductDetails: a one-time product of the store with its name and price offer.
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;
    final String productType;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String productType, String name, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currencyCode);
    }

    /** The product's name. */
    public String getName() {
        return name;
    }

    /** The one-time purchase offer (price). */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(long priceMicros, String currencyCode) {
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        /** Price in micros (1,000,000 = one unit of the currency). */
        public long getPriceAmountMicros() {
            return priceMicros;
        }

        /** ISO 4217 currency code. */
        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }
}
