/*
 * Forwards the game's calls to the BeeSdk singleton through one lazily created instance. UniInit
 * has to come first: it loads the config, which also sets both servers' URLs, sets up the device
 * id and the broadcast receiver, stores the init, logout and pay callbacks, and only then starts
 * BeeSdk. UniLogin stores its callback just before starting the login, and results travel back
 * through UniListenerManager. Role events become a five-key map tracked against
 * BeeCommonUtils.currentActivity.
 */
package com.melvetro.unisdk.base;

import android.app.Activity;

import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import device.info.util.DeviceIdManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's entry to the uni layer. Every call is forwarded to the Bee channel; results come back
 * through the callbacks that UniListenerManager keeps.
 */
public class UniSdkOpenApi {
    /** Float button menu items. */
    public static final int BEESDK_MEAN_LOGOUT = 1;
    public static final int BEESDK_MEAN_SECURITY = 2;

    private static UniSdkOpenApi instance;

    public static UniSdkOpenApi GetInstance() {
        if (instance == null) {
            instance = new UniSdkOpenApi();
        }
        return instance;
    }

    public void UniInit(Activity activity, UniInitCallback initCallback, UniLogoutCallback logoutCallback,
                        UniPayCallback payCallback) {
        // Loaded before BeeSdk.init, so both servers' URLs are already set when the channel
        // starts.
        PlatformConfig.getInstance().load(activity);
        DeviceIdManager.getInstance().init(activity);
        UniSdkManager.getInstance().init(activity);
        // Callbacks are stored before BeeSdk.init because UniListenerManager drops any result
        // whose callback is still unset, so a result arriving before this point would be lost.
        UniListenerManager.getInstance().setInitCallback(initCallback);
        UniListenerManager.getInstance().setLogoutCallback(logoutCallback);
        UniListenerManager.getInstance().setPayCallback(payCallback);
        BeeSdk.getInstance().init(activity);
    }

    public void setMeanList(List meanList) {
        BeeSdk.getInstance().setMeanList(meanList);
    }

    public void UniLogin(UniLoginCallback loginCallback) {
        // Set before doLogin for the same reason; each UniLogin replaces the previous login
        // callback.
        UniListenerManager.getInstance().setLoginCallback(loginCallback);
        BeeSdk.getInstance().doLogin();
    }

    public void HideFloatBtn() {
        BeeSdk.getInstance().hideFloatBtn();
    }

    public void ShowFloatBtn() {
        BeeSdk.getInstance().showFloatBtn();
    }

    public void UniPay(int price, String productId, String productName, String productDesc, String num,
                       String pointName, String orderTitle, String customData, int channelId,
                       UniGameData gameData) {
        // All arguments pass through unchanged; the outcome comes back through the pay callback
        // stored in UniInit.
        BeeSdk.getInstance().doPay(price, productId, productName, productDesc, num, pointName, orderTitle,
                customData, channelId, gameData);
    }

    public void onRegisterFinish(UniGameData gameData) {
        BeeSdk.getInstance().trackInAppEvent(BeeCommonUtils.currentActivity, "register_finish", roleEvent(gameData));
    }

    public void onEnterGame(UniGameData gameData) {
        BeeSdk.getInstance().onEnterGameEvent(gameData);
    }

    public void onCreatRole(UniGameData gameData) {
        BeeSdk.getInstance().trackInAppEvent(BeeCommonUtils.currentActivity, "create_role", roleEvent(gameData));
    }

    public String getUniDeviceID() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    /**
     * "" for a key that the config lacks.
     */
    public String getUniConfig(Activity activity, String key) {
        // Because load returns at once after a successful read, this reads the cached map; after a
        // failed read each call tries the asset again and resets both URLs.
        return PlatformConfig.getInstance().load(activity).getData(key, "");
    }

    /**
     * Builds the five keys shared by register_finish and create_role; fields the game never set
     * keep UniGameData's empty string default.
     */
    private Map<String, Object> roleEvent(UniGameData gameData) {
        Map<String, Object> map = new HashMap<>();
        map.put("account_id", gameData.getAccountId());
        map.put("role_id", gameData.getRoleId());
        map.put("role_name", gameData.getRoleName());
        map.put("role_level", gameData.getRoleLevel());
        map.put("server_id", gameData.getServerId());
        return map;
    }
}
