/*
 * A single shared holder keeps one listener of each kind that the SDK reports to. Each setter
 * replaces the previous listener, and setting null silences that kind. Each call method passes its
 * arguments to the matching listener only when one is set, and otherwise does nothing. The pay
 * listener receives two kinds of events, the payment outcome and the created order. The guest
 * update listener is only stored and handed out again.
 */
package com.zalnorex.beesdk.listeners;

import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;

/**
 * Keeps the listeners that the Bee SDK reports to, and fires them.
 */
public class BeeListenerManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BeeListenerManager instance;
    /**
     * Each field holds at most one listener, so a second registration replaces the first rather
     * than adding to it.
     */
    private BeeInitListener initListener;
    private BeeLoginListener loginListener;
    private BeeLogoutListener logoutListener;
    private BeePayListener payListener;
    private BeeGuestUpdateActivity.GuestUpdateListener guestUpdateListener;

    public static BeeListenerManager getInstance() {
        if (instance == null) {
            instance = new BeeListenerManager();
        }
        return instance;
    }

    public void setInitListener(BeeInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(BeeLoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(BeeLogoutListener listener) {
        logoutListener = listener;
    }

    public void setPayListener(BeePayListener listener) {
        payListener = listener;
    }

    /**
     * Only the pay listener and the guest update listener can be read back, so other code can call
     * them directly.
     */
    public BeePayListener getPayListener() {
        return payListener;
    }

    public void setGuestUpdateListener(BeeGuestUpdateActivity.GuestUpdateListener listener) {
        guestUpdateListener = listener;
    }

    public BeeGuestUpdateActivity.GuestUpdateListener getGuestUpdateListener() {
        return guestUpdateListener;
    }

    public void callInitCallback(int code, String msg) {
        if (initListener != null) {
            initListener.onInitFinished(code, msg);
        }
    }

    public void callLoginCallback(int code, String msg) {
        if (loginListener != null) {
            loginListener.onLoginFinished(code, msg);
        }
    }

    public void callLogoutCallback(int code, String msg) {
        if (logoutListener != null) {
            logoutListener.onLogoutFinished(code, msg);
        }
    }

    /**
     * Code 0 is a paid order, with msg as its result; any other code a failed payment.
     */
    public void callPayCallback(int code, String msg) {
        if (payListener == null) {
            return;
        }
        // For example, callPayCallback(0, "{...}") gives onPaySuccess("{...}"), while
        // callPayCallback(2, "x") gives onPayFail() and the msg is dropped.
        if (code == 0) {
            payListener.onPaySuccess(msg);
        } else {
            payListener.onPayFail();
        }
    }

    /**
     * The order event fires whatever the code is; code and msg pass through unchanged, and orderId
     * arrives as the listener's extra argument.
     */
    public void callGetOrderCallback(int code, String msg, String orderId) {
        if (payListener != null) {
            payListener.onGetOrderSuccess(code, msg, orderId);
        }
    }
}
