// Stand-in for Play Billing's ProductDetailsResponseListener: receives the details of the products looked up.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
