// Stand-in for Play Billing's BillingFlowParams: what a purchase flow buys and the obfuscated account and profile ids it carries.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParams;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams, String accountId, String profileId) {
        this.productDetailsParams = productDetailsParams;
        this.obfuscatedAccountId = accountId;
        this.obfuscatedProfileId = profileId;
    }

    /** newBuilder(). */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> productDetailsParams = new ArrayList<>();
        private String accountId;
        private String profileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParams.clear();
            productDetailsParams.addAll(list);
            return this;
        }

        /** setObfuscatedAccountId. */
        public Builder c(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** setObfuscatedProfileId. */
        public Builder b(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /** build(); at least one product is required. */
        public BillingFlowParams a() {
            if (productDetailsParams.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided");
            }
            return new BillingFlowParams(new ArrayList<>(productDetailsParams), accountId, profileId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /** newBuilder(). */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** build(); the product details are required. */
            public ProductDetailsParams a() {
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails is required");
                }
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
