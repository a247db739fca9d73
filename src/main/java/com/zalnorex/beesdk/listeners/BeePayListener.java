package com.zalnorex.beesdk.listeners;

/**
 * Told of a payment's outcome and of the order that the Bee server made for it.
 */
public interface BeePayListener {
    void onPaySuccess(String result);

    void onPayFail();

    void onGetOrderSuccess(int code, String msg, String extra);
}
