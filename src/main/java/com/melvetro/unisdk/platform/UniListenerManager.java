/*
 * Singleton that keeps one callback per kind and routes the channel's results to them. Each setter
 * replaces the previous callback, and each Call method checks for null first, so a result that
 * arrives while its callback is unset is dropped, not queued.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;

/**
 * Keeps the game's callbacks and hands each result of the channel to the one kept for it.
 */
public class UniListenerManager {
    private static UniListenerManager instance;
    private UniInitCallback initCallback;
    private UniLoginCallback loginCallback;
    private UniLogoutCallback logoutCallback;
    private UniPayCallback payCallback;

    public static UniListenerManager getInstance() {
        if (instance == null) {
            instance = new UniListenerManager();
        }
        return instance;
    }

    public void setInitCallback(UniInitCallback callback) {
        initCallback = callback;
    }

    public void setLoginCallback(UniLoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(UniLogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setPayCallback(UniPayCallback callback) {
        payCallback = callback;
    }

    /**
     * UniInit sets the init, logout and pay callbacks together; the login one is set anew on each
     * UniLogin call.
     */
    public void CallInitResult(String msg, int code) {
        if (initCallback != null) {
            initCallback.OnInitCallback(msg, code);
        }
    }

    public void CallLoginResult(String msg, int code) {
        if (loginCallback != null) {
            loginCallback.OnLoginCallback(msg, code);
        }
    }

    public void CallLogoutResult(String msg, int code) {
        if (logoutCallback != null) {
            logoutCallback.OnLogoutCallback(msg, code);
        }
    }

    public void CallPayResult(String msg, int code) {
        if (payCallback != null) {
            payCallback.OnPayCallback(msg, code);
        }
    }

    /**
     * Shares payCallback with CallPayResult, so one object receives both the order id and the pay
     * result.
     */
    public void CallPayGetOrderId(String msg, int code, String orderId) {
        if (payCallback != null) {
            payCallback.OnGetOrderIdSuccess(msg, code, orderId);
        }
    }
}
