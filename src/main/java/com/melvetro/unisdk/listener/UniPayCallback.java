package com.melvetro.unisdk.listener;

/**
 * Receives pay results and the order id once an order was made.
 */
public interface UniPayCallback {
    void OnPayCallback(String strInfo, int result);

    void OnGetOrderIdSuccess(String strInfo, int result, String orderId);
}
