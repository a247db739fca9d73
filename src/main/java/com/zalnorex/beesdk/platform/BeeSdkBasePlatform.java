/*
 * Acts as the SDK's central entry point. It is a lazily created singleton that the game calls to
 * initialise, log in, pay, log out and drive the floating bar. It also receives every HTTP
 * response and every Google Play billing outcome. init must run first, because almost every public
 * method shows a "not initialised" toast and returns while isInit is false. Requests are built as
 * parameter maps and sent through BeeHttpRequestTask with this object as listener; onWebTaskFinish
 * then dispatches on the task flag to update shared-preference login flags, saved accounts and the
 * callbacks kept in BeeListenerManager. A lifecycle callback keeps BeeCommonUtils.currentActivity
 * pointing at the live instance of the game's activity and shows or hides the float bar as
 * activities change.
 */
package com.zalnorex.beesdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.BeeThirdManager.AirbridgeManager;
import com.zalnorex.beesdk.BeeThirdManager.BeeAppsFlyerInitializer;
import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.BeeThirdManager.BeeGooglePayBillingManager;
import com.zalnorex.beesdk.BeeThirdManager.ThirdPartyLogin;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.activities.BeeH5PaySelectActivity;
import com.zalnorex.beesdk.activities.BeeRazerPayWebView;
import com.zalnorex.beesdk.activities.BeeUserCenterActivity;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.floatbar.BeeFloatBarWindowManager;
import com.zalnorex.beesdk.listeners.BeeInitListener;
import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.listeners.BeeLoginListener;
import com.zalnorex.beesdk.listeners.BeeLogoutListener;
import com.zalnorex.beesdk.listeners.BeePayListener;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtils;

import lib.permission.request.api.PermissionCallback;
import lib.permission.request.api.PermissionRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeSdkBasePlatform implements WebTaskListener, BeeGooglePayBillingManager.GooglePayCallback {


    /**
     * Created on the first getInstance call and never cleared, so isInit and the managers below
     * last for the whole process.
     */
    private static BeeSdkBasePlatform instance;

    private String TAG = "BeeSdkBasePlatform";

    /**
     * Set true only on the last line of init, after every manager exists; it guards most public
     * methods and makes a second init call a no-op.
     */
    private boolean isInit = false;

    /**
     * Built in init from the third-party ids in BeeInitData and null before that; a successful
     * logout calls its logout, and a completed purchase reports through logPurchase.
     */
    private ThirdPartyLogin mBeeThirdLoginManager = null;

    /**
     * Created once in init with this object as its GooglePayCallback, so billing results come back
     * to onPaySuccess, onGooglePayFail, onBeeServerVerifyFail and onConsumeFail.
     */
    BeeGooglePayBillingManager mBeeGooglePayBillingManager = null;

    /**
     * gameId and loginTag are copied from the init data and exposed through getters; they stay ""
     * and 0 until init runs.
     */
    private String gameId = "";
    private int loginTag = 0;


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private BeeSdkBasePlatform() {
    }

    /**
     * Returns the shared instance, creating it the first time it is called.
     */
    public static BeeSdkBasePlatform getInstance() {
        if (instance == null) {
            instance = new BeeSdkBasePlatform();
        }
        return instance;
    }

    /**
     * Registered on the Application in init, so it sees every activity of the app, including the
     * SDK's own screens; only the class held in currentActivity is treated as the game activity.
     */
    @SuppressLint("NewApi")
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            BeeSdkLog.d(TAG, "onActivityResumed" + activity);
            // Points the float bar manager at whichever activity just resumed before deciding
            // below whether the bar is shown.
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).setActivity(activity);
            // isLoginKey is reset to false by init, so this is true only after a login has
            // completed in the current process.
            boolean isLogin = BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity, BeeCommonUtils.isLoginKey);
            // The activities are compared by class, not by instance. When the game activity is
            // recreated, the new instance of the same class replaces the stale reference in both
            // BeeCommonUtils and BeeSdk.
            if (activity.getClass() == BeeCommonUtils.currentActivity.getClass()) {
                BeeCommonUtils.currentActivity = activity;
                BeeSdk.activity = activity;
                // Every return of the game activity to the front triggers queryPurchases on the
                // billing manager, but only after init and while a user is logged in.
                if (BeeSdkBasePlatform.getInstance().getGooglePayManager() != null && isInit && isLogin) {
                    BeeSdkBasePlatform.getInstance().getGooglePayManager().queryPurchases();
                }
            }
            // Runs for any resumed activity, not only the game's; showFloatBtn still re-checks
            // init, login and the isFloatBarShow switch.
            if (isLogin) {
                BeeSdkBasePlatform.getInstance().showFloatBtn(activity);
            }
		}

        @Override
        public void onActivityPaused(Activity activity) {
            BeeSdkLog.d(TAG, "onActivityPaused" + activity);
            // Same class-based refresh as on resume, so currentActivity tracks the newest instance
            // even if a pause is the first event seen for it.
            if (activity.getClass() == BeeCommonUtils.currentActivity.getClass()) {
                BeeCommonUtils.currentActivity = activity;
            }
            // The bar is hidden on every pause and shown again on the next resume, so it follows
            // whichever activity is in front.
            BeeSdkBasePlatform.getInstance().hideFloatBtn(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    // 触发登录页面还是快速登录
    private boolean lunchQuickLogin = false;

    /**
     * Billing setup completion needs no action here; later calls use the billing manager directly.
     */
    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * Logs in silently with the saved account, sending the stored password value as "pass".
     * startLoginActivity calls this only when that password is non-empty, and the reply is handled
     * under ACCOUNT_LOGIN in onWebTaskFinish.
     */
    private void quickAccountLogin(Context context, BeeAccountInfo beeAccountInfo) {
        String account = beeAccountInfo.getAccount();
        BeeHttpRequestTask requestTask = new BeeHttpRequestTask(context, this, ApiCodes.ACCOUNT_LOGIN);
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        String md5pwd = beeAccountInfo.getPassword();
        BeeSdkLog.d("md5pwd", "md5pwd == ***");
        params.put("pass", md5pwd);
        params.put("device", BeeCommonUtils.getDeviceUniqueId(context));
        params.put("os", "android");
        // The account type comes from AccountStore, looked up by account name, rather than from
        // BeeAccountInfo.
        params.put("account_type", AccountStore.getAccountType(beeAccountInfo.getAccount()));
        params.put("uni_tag", BeeInitData.getInstance().getUniTag());
        params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        // If encoding fails, the exception is only printed and the request below is still sent.
        try {
            requestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The tip dialog is attached to the game's current activity rather than to the passed
        // context and names the account being logged in.
        String tip = context.getString(ResourceUtils.getResourceId(context, "tip_login"));
        BeeCommonUtils.showTipDialog(BeeCommonUtils.currentActivity, account, tip);
        requestTask.request(BeeCommonUtils.getInstance().getLoginUrl());
    }

    /**
     * Logs in silently as a guest using the id held by AccountStore; the reply is handled under
     * GUEST_LOGIN, where it is saved with "*" as the second argument to saveAccount.
     */
    private void quickGuestLogin(Context context) {
        Log.d(TAG, "onGuestLogin");
        String guest = AccountStore.getGuestId(context);
        BeeHttpRequestTask requestTask = new BeeHttpRequestTask(context, this,
                ApiCodes.GUEST_LOGIN);
        Map<String, String> guestParams = new HashMap<>();
        guestParams.put("guest", guest);
        guestParams.put("device", BeeCommonUtils.getDeviceUniqueId(context));
        guestParams.put("os", "android");
        guestParams.put("uni_tag", BeeInitData.getInstance().getUniTag());
        guestParams.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        guestParams.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());

        try {
            requestTask.setParams(guestParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String tip = context.getString(ResourceUtils.getResourceId(context, "tip_login"));
        BeeCommonUtils.showTipDialog(BeeCommonUtils.currentActivity, guest, tip);
        requestTask.request(BeeCommonUtils.getInstance().getGuestUrl());
    }

    /**
     * lunchQuickLogin decides the path: while it is false, a silent login is tried, otherwise
     * BeeChooseLoginActivity opens. Each handled login response and a network timeout set it true,
     * and nothing here sets it back to false. After the first attempt in a process, every later
     * call therefore shows the login screen.
     */
    private void startLoginActivity(Context context) {
        if (!lunchQuickLogin) {
            BeeAccountInfo account = AccountStore.getSavedAccount();
            // For example, a saved account with an empty password falls back to guest login rather
            // than account login.
            if (account == null || TextUtils.isEmpty(account.getPassword())) {
                quickGuestLogin(context);
            } else {
                quickAccountLogin(context, account);
            }
        } else { // 账号密码登录
            Intent intent = new Intent(context, BeeChooseLoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Refreshes the session from the stored session id and login type, and falls back to
     * startLoginActivity when either is empty. The reply is handled under SID_LOGIN.
     * onWebTaskFinish also calls this when another request returns ret 4, 5 or 6.
     */
    public void quickSidLogin(Context context) {
        // Preferences are read through currentActivity; the context argument is used only on the
        // fallback path.
        String sid = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity,
                BeeCommonUtils.sessionIdKey);
        String loginType = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity,
                BeeCommonUtils.loginTypeKey);
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(loginType)) {
            BeeHttpRequestTask requestTask = new BeeHttpRequestTask(BeeCommonUtils.currentActivity,
                    this, ApiCodes.SID_LOGIN);

            Map<String, String> sidParam = new HashMap<>();

            sidParam.put("device", BeeCommonUtils.getDeviceUniqueId(BeeCommonUtils.currentActivity));
            sidParam.put("os", "android");
            // This reads the same preference value as sid above.
            sidParam.put("sid",
                    BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.sessionIdKey));
            sidParam.put("login_type", loginType);
            sidParam.put("uni_tag", BeeInitData.getInstance().getUniTag());
            sidParam.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
            sidParam.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());

            try {
                requestTask.setParams(sidParam);
            } catch (UnsupportedEncodingException e) {
                BeeSdkLog.e(TAG, "verifyLogin：", e);
            }
            String tip = BeeCommonUtils.currentActivity
                    .getString(ResourceUtils.getResourceId(BeeCommonUtils.currentActivity, "tip_login"));
            BeeCommonUtils.showTipDialog(BeeCommonUtils.currentActivity, "用户", tip);
            requestTask.execute(BeeCommonUtils.getInstance().getRefreshUrl());
        } else {
            startLoginActivity(context);
        }
    }

    /**
     * This is the public login entry point. The listener is stored before branching so the reply
     * handlers can report to it. loginStatusKey is not cleared by init, unlike isLoginKey, so a
     * status left from an earlier launch leads to a session refresh instead of a fresh login.
     */
    public void login(Context context, BeeLoginListener loginListener) {


        // Before init the caller gets a toast, the listener is not stored and no callback fires.
        if (!isInit) {
            BeeCommonUtils.showToast(context,
                    context.getString(ResourceUtils.getResourceId(context, "tip_sdk_not_init")));
            return;
        }

        // A repeated tap, as detected by BeeCommonUtils.isDoubleClick, returns before the listener
        // is replaced.
        if (BeeCommonUtils.isDoubleClick()) {
            return;
        }

        BeeListenerManager.getInstance().setLoginListener(loginListener);

        boolean isLogged = BeeCommonUtils.getSharedBoolean(context,
                BeeCommonUtils.loginStatusKey);
        if (isLogged) {
            quickSidLogin(context);
        } else {
            startLoginActivity(context);
        }
    }

    /**
     * 获取订单
     */
    public void getOrder(Context context, final BeeOrderInfo beeOrderInfo) {
        // Creates a server-side order, reached from pay either directly or through the
        // guest-upgrade screen's skip. A null order only produces a toast, and the pay listener is
        // not called.
        if (beeOrderInfo == null) {
            BeeCommonUtils.showToast(context,
                    context.getString(ResourceUtils.getResourceId(context, "tip_sdk_order_empty")));
            return;
        }
        // The order info is stored globally before the request. The reply handler writes the
        // server order id into it and reads its pay type, and onPaySuccess reads its uni order id.
        BeeCommonUtils.getInstance().setOrderInfo(beeOrderInfo);
        BeeHttpRequestTask httpRequestTask = new BeeHttpRequestTask(context, this, ApiCodes.GET_ORDER);
        Map<String, String> params = new HashMap<>();
        params.put("sid", BeeCommonUtils.getSharedString(null, BeeCommonUtils.sessionIdKey));
        params.put("game_id", beeOrderInfo.getGameId());
        params.put("game_role_id", beeOrderInfo.getGameRoldId());
        params.put("server_id", beeOrderInfo.getServerId());
        // The amount is sent in the Java string form of whatever getAmount returns.
        String amount = beeOrderInfo.getAmount() + "";
        BeeSdkLog.d(TAG, "amount = " + amount);
        params.put("amount", amount);

        params.put("product_id", beeOrderInfo.getProductId());
        params.put("product_name", beeOrderInfo.getProductName());
        // The game's own order id travels as cp_order_id and comes from getUniOrderId.
        params.put("cp_order_id", beeOrderInfo.getUniOrderId());
        params.put("currency_code", beeOrderInfo.getCurrencyCode());

        try {
            httpRequestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String tip = context.getString(ResourceUtils.getResourceId(context, "tip_sdk_pay"));
        //获取账号
        String accountKey = BeeCommonUtils.getSharedString(null, BeeCommonUtils.accountKey);
        BeeCommonUtils.showTipDialog(BeeCommonUtils.currentActivity,
                accountKey, tip);
        //获取订单url
        httpRequestTask.request(BeeCommonUtils.getInstance().getPayOrderUrl());
    }

    /**
     * 订单支付
     */
    public void pay(Context ctx, final BeeOrderInfo beeOrderInfo) {
        // Paying requires init and isLoginKey, which is only true after a login in this process;
        // without a login the caller gets a toast and no callback.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }

        boolean isLogin = BeeCommonUtils.getSharedBoolean(ctx,
                BeeCommonUtils.isLoginKey);
        if (!isLogin) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_mean_content_login")));
        } else {

            String userName = BeeCommonUtils.getSharedString(
                    BeeCommonUtils.currentActivity, BeeCommonUtils.accountKey);
            // An account name starting with "guest" marks a guest. For example, "guest123" is sent
            // to BeeGuestUpdateActivity first.
            if (!TextUtils.isEmpty(userName) && userName.startsWith("guest")) {
                // 访客
                BeeListenerManager.getInstance().setGuestUpdateListener(new BeeGuestUpdateActivity.GuestUpdateListener() {
                    @Override
                    public void onSkip() {
                        getOrder(ctx, beeOrderInfo);
                    }
                });
                Intent intent = new Intent(BeeCommonUtils.currentActivity,
                        BeeGuestUpdateActivity.class);
                BeeCommonUtils.currentActivity.startActivity(intent);

            } else {
                // Regular accounts go straight to order creation.
                getOrder(ctx, beeOrderInfo);
            }
        }
    }


    /**
     * 显示悬浮按钮
     */
    public void showFloatBtn(Activity ctx) {
        // This shows a toast before init, even though it is also called from lifecycle callbacks.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }
        boolean isLogin = BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity,
                BeeCommonUtils.isLoginKey);
        if (!isLogin) {
            return;
        }
        // The float bar can be switched off entirely by the init data, even when a user is logged
        // in.
        if (BeeInitData.getInstance().isFloatBarShow()==false) {
            return;
        }
        // The manager is obtained for currentActivity; ctx is used only for the toast above.
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).showFloatBar();
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloatBtn(Activity ctx) {
        // Hiding checks init but not login, so the bar is hidden after logout as well.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }

        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.currentActivity).hideFloatBar();
    }

    /**
     * 设置支付回调
     *
     * @param ctx
     * @param payListener
     */
    public void setPayListener(Context ctx, BeePayListener payListener) {
        // A listener passed before init is dropped after the toast, not kept for later.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }
        BeeListenerManager.getInstance().setPayListener(payListener);
    }

    /**
     * 账号登出
     */
    public void logout(Context ctx) {
        // Logging out needs init and the persistent loginStatusKey. The reply is handled under
        // LOGOUT: ret 0 clears both login flags, reports code 0, hides the bar, logs out of third
        // parties and tracks sign-out, while a positive ret reports code 1 with the raw result.
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }

        boolean isLogin = BeeCommonUtils.getSharedBoolean(ctx,
                BeeCommonUtils.loginStatusKey);
        if (!isLogin) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_mean_content_login")));
            return;
        }

        BeeHttpRequestTask httpRequestTask = new BeeHttpRequestTask(ctx, this, ApiCodes.LOGOUT);

        Map<String, String> params = new HashMap<>();
        String sid = BeeCommonUtils.getSharedString(ctx, BeeCommonUtils.sessionIdKey);
        // The session id is masked in the log while the real value is sent.
        BeeSdkLog.d(TAG, "sid == ***");
        params.put("sid", sid);
        try {
            httpRequestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String tip = ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_logout"));
        //获取账号
        String accountKey = BeeCommonUtils.getSharedString(ctx, BeeCommonUtils.accountKey);

        BeeCommonUtils.showTipDialog(BeeCommonUtils.currentActivity,
                accountKey, tip);
        //获取登出url
        httpRequestTask.request(BeeCommonUtils.getInstance().getLogoutUrl());
    }
	
	/**
	 * After the init check, this opens the user center screen through startSecurityActivity.
	 */
	public void bindings(Context ctx) {
        if (!isInit) {
            BeeCommonUtils.showToast(ctx,
                    ctx.getString(ResourceUtils.getResourceId(ctx, "tip_sdk_not_init")));
            return;
        }
        startSecurityActivity(ctx);
    }
	/**
	 * Starts BeeUserCenterActivity from the given context.
	 */
	private void startSecurityActivity(Context context) {
        Intent intent = new Intent(context, BeeUserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests storage and phone-state permissions at runtime only on API 23 to 28 and only when
     * the app targets 23 or higher. For example, a device on API 30 skips the request. If the
     * package lookup fails, targetSdkVersion stays 0 and nothing is requested.
     */
    public void checkPermission() {
        // This uses currentActivity, so it must run after init has set it.
        Context context = BeeCommonUtils.currentActivity;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int targetSdkVersion = 0;
        if (packageInfo != null) {
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            /*
             * 高版本获取权限
             */
            PermissionRequest.with(BeeCommonUtils.currentActivity)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
                    .request(new PermissionCallback() {
                        // Both outcomes are ignored; init continues whether or not the permissions
                        // are granted.
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
        }

    }

    /**
     * 初始化SDK
     *
     * @param activity
     */
    @SuppressLint("NewApi")
    public void init(Activity activity, BeeInitData data, BeeInitListener initListener,
                     BeeLogoutListener logoutListener) {
        // A second call returns at once, so new data or listeners passed later are not applied.
        if (isInit) {
            return;
        }
        // The data is stored and currentActivity is set before the lifecycle callback is
        // registered and checkPermission runs, since both rely on currentActivity.
        BeeInitData.UpdateBeePlatformData(data);
        BeeCommonUtils.setCurrentActivity(activity);
        // Thanks to the guard above, this registration happens only once.
        BeeCommonUtils.currentActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        checkPermission();
        BeeListenerManager.getInstance().setInitListener(initListener);
        BeeListenerManager.getInstance().setLogoutListener(logoutListener);

        gameId = data.getGameId();
        loginTag = data.getLoginTag();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BeeCommonUtils.loadingCount = displayMetrics.widthPixels;
        BeeCommonUtils.retryCount = displayMetrics.heightPixels;
        // 清空登陆状态
        BeeCommonUtils.putSharedBoolean(activity, BeeCommonUtils.isLoginKey, false);

        // Third-party analytics and login managers are set up from ids in the init data before the
        // init callback fires.
        AirbridgeManager.init(activity, data.getAbAppName(), data.getAbAppSdkToken());
        mBeeThirdLoginManager = new ThirdPartyLogin(data.getServerClientId(),
                data.getFacebookAppid(), data.getFacebookClientToken());
        // The null check keeps a single billing manager.
        if (null == mBeeGooglePayBillingManager) {
            mBeeGooglePayBillingManager = new BeeGooglePayBillingManager(activity, this);
        }
        BeeAppsFlyerInitializer.init(activity,data.getAfDevKey());
        // isInit becomes true before this callback, so SDK calls made from inside the init
        // callback are served.
        isInit = true;
        BeeListenerManager.getInstance().callInitCallback(0, "init success");

    }

    /**
     * 设置方向
     */
    public void onConfigurationChanged(Configuration configuration) {
        // After init, this refreshes the float bar layout for whatever the new orientation is.
        if (!isInit) {
            return;
        }
        if (configuration.orientation == Configuration.ORIENTATION_UNDEFINED) {
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.getInstance().currentActivity).refreshLayout();
        } else {
            BeeFloatBarWindowManager.getInstance(BeeCommonUtils.getInstance().currentActivity).refreshLayout();
        }
    }

    /**
     * This is for games that forward lifecycle events by hand, and it mirrors the pause handling
     * in the registered callback.
     */
    public void onPause(Activity activity) {
        BeeSdkBasePlatform.getInstance().hideFloatBtn(activity);
    }

    public void onResume(Activity activity) {
        // Only a login completed in this process shows the bar.
        boolean isLogin = BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.isLoginKey);
        if (isLogin) {
            BeeSdkBasePlatform.getInstance().showFloatBtn(activity);
        }
    }

    /**
     * Handles every HTTP reply. A timeout returns early. A non-empty body is parsed for "ret",
     * given a chance to show an error tip, possibly redirected to a session refresh, then
     * dispatched by task flag. A null or empty body only records an order failure for GET_ORDER.
     */
    @Override
    public void onWebTaskFinish(int taskFlag, String result, int errCode) {
        BeeSdkLog.d(TAG, "onWebTaskFinish" + taskFlag + ":" + result);
        BeeCommonUtils.hideLoadingDialog();
        // A body that is not JSON or lacks "ret" counts as ret 1, a system error, so the branches
        // below treat such a reply as a failure.
        int ret = 0;
        // 如果网络超时
        if (errCode == BeeHttpRequestTask.TIMEOUT) {
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
                    BeeCommonUtils.currentActivity.getString(
                            ResourceUtils.getResourceId(BeeCommonUtils.currentActivity,
                                    "tip_network_timeout")));
            // On a timeout no listener is called, and the next login opens the choose-login
            // screen.
            lunchQuickLogin = true;
            return;
        } else if (result != null && !"".equals(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                ret = jsonObject.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
                ret = 1;
            }
            // Returns whether a tip was shown; the session-refresh retry below runs only when none
            // was.
            boolean showTip = BeeCommonUtils.showErrorCodeTip(BeeCommonUtils.currentActivity, ret);
            // 用户验证异常，重新执行sid登陆操作
            if (!showTip && (ret == 4 || ret == 5 || ret == 6) && taskFlag != ApiCodes.LOGOUT
                    && taskFlag != ApiCodes.SID_LOGIN) {
                quickSidLogin(BeeCommonUtils.currentActivity);
                return;
            }

            if (taskFlag == ApiCodes.LOGOUT) {
                BeeSdkLog.d(TAG, "logout result == " + result);
                // A negative ret matches neither branch, so no logout callback fires.
                if (ret > 0) {
                    // 注销失败处理
                    BeeListenerManager.getInstance().callLogoutCallback(1, result);
                } else if (ret == 0) {
                    // 注销成功
                    BeeCommonUtils.putSharedBoolean(null,
                            BeeCommonUtils.loginStatusKey, false);
                    BeeCommonUtils.putSharedBoolean(null, BeeCommonUtils.isLoginKey, false);
                    BeeListenerManager.getInstance().callLogoutCallback(0, result);
                    hideFloatBtn(BeeCommonUtils.currentActivity);

                    if (null != mBeeThirdLoginManager) {
                        mBeeThirdLoginManager.logout(BeeCommonUtils.currentActivity);
                    }
                    //Track
                    BeeEventLogic.trackSignOut(BeeCommonUtils.currentActivity);
                }
            } else if (taskFlag == ApiCodes.GUEST_LOGIN) { // 游客登录
                // The raw reply goes to AccountStore.saveAccount; this method calls no login
                // listener itself.
                AccountStore.saveAccount(result, "*");
                lunchQuickLogin = true;
            } else if (taskFlag == ApiCodes.ACCOUNT_LOGIN) {
                AccountStore.saveAccount(result, "");
                lunchQuickLogin = true;
            } else if (taskFlag == ApiCodes.SID_LOGIN) { // sid 登录

                // A positive ret clears the persistent login status and restarts login. Since
                // lunchQuickLogin is still false at that point on a first attempt, a silent guest
                // or account login can follow.
                if (ret > 0) {
                    BeeCommonUtils.putSharedBoolean(BeeCommonUtils.currentActivity,
                            BeeCommonUtils.loginStatusKey, false);
                    //登录异常，退出登录，并跳转登录页面
                    startLoginActivity(BeeCommonUtils.currentActivity);
                } else {
                    AccountStore.saveAccount(result, "");
                }
                // The flag is set after every session-refresh reply, whether it succeeded or
                // failed.
                lunchQuickLogin = true;
            } else if (taskFlag == ApiCodes.GET_ORDER) {
                BeeSdkLog.d(TAG, "result == " + result);
                // A failure reaches the pay listener as the server's ret code with an empty
                // message.
                if (ret > 0) {
                    // 获取订单失败处理
                    BeeListenerManager.getInstance().callPayCallback(ret, "");
                    BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseBeeOrderFail);
                } else if (ret == 0) {
                    // A missing field throws and stops the copying, but the order callback below
                    // still fires with the fields gathered so far.
                    Map<String, String> orderRetMap = new HashMap<>();
                    try {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        BeeSdkLog.d(TAG, dataJson.toString());
                        orderRetMap.put("order_id", dataJson.getString("order_id"));
                        // The server's order id is written into the shared order info for later
                        // payment steps.
                        BeeCommonUtils.getInstance().getOrderInfo().setBeeOrderId(dataJson.getString("order_id"));
                        orderRetMap.put("game_id", dataJson.getString("game_id"));
                        orderRetMap.put("game_role_id", dataJson.getString("game_role_id"));
                        orderRetMap.put("server_id", dataJson.getString("server_id"));
                        orderRetMap.put("amount", dataJson.getString("amount"));
                        orderRetMap.put("product_id", dataJson.getString("product_id"));
                        orderRetMap.put("product_name", dataJson.getString("product_name"));
                        orderRetMap.put("pay_status", dataJson.getString("pay_status"));
                        orderRetMap.put("currency_code", dataJson.getString("currency_code"));
                        BeeSdkLog.d(TAG, "orderRetMap size = " + orderRetMap.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BeeListenerManager.getInstance().callGetOrderCallback(ret,
                            BeeCommonUtils.getInstance().buildCallbackJson("", orderRetMap), orderRetMap.get("order_id"));

                    // Pay type 2 goes to a web payment. Any other value queries the Google Play
                    // product whose id the server returned, and the result comes back through the
                    // billing callbacks.
                    if (BeeCommonUtils.getInstance().getOrderInfo().getPayType() == 2) {
                        // H5支付
                        if (BeeInitData.getInstance().isFlyPay()) {
                            Intent intent = new Intent();
                            intent.setClass(BeeCommonUtils.currentActivity, BeeRazerPayWebView.class);
                            intent.putExtra("url", BeeCommonUtils.getInstance().getFinishUrl(orderRetMap.get("order_id")));
                            BeeCommonUtils.currentActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(BeeCommonUtils.currentActivity, BeeH5PaySelectActivity.class);
                            intent.putExtra("orderId", orderRetMap.get("order_id"));
                            BeeCommonUtils.currentActivity.startActivity(intent);
                        }
                    } else {
                        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.clickPurchase);
                        mBeeGooglePayBillingManager.queryProduct(orderRetMap.get("product_id"));
                    }
                }
            }
            // Every non-empty reply returns here, so the tracking below runs only for a null or
            // empty body.
            return;
        }

        // 空结果时记录下单失败
        if (taskFlag == ApiCodes.GET_ORDER) {
            BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseBeeOrderFail);
        }
    }

    /**
     * Product details are fetched asynchronously and used only for tracking. The game's pay
     * listener is notified right away with the raw purchase string, without waiting for that
     * lookup.
     */
    @Override
    public void onPaySuccess(String purchase) {
        try {
            JSONObject jsonObject = new JSONObject(purchase);
            final String proId = jsonObject.getString("product_id");
            getGooglePayManager().queryProductDetails(proId, new BeeGooglePayBillingManager.ProductDetailsCallback() {
                // The raw amount is divided by 1,000,000 for the log, the tracking call and
                // logPurchase; a raw 4990000 becomes 4.99. Currency.getInstance throws
                // IllegalArgumentException for an unknown currency code.
                @Override
                public void onBillingClientSetupFinished(ProductDetails productDetails) {
                    BeeSdkLog.i(TAG, "onPaySuccess:" +
                            productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.00 + "," + productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    BeeEventLogic.trackOrderCompleted(BeeCommonUtils.currentActivity, proId, productDetails.getName(),
                            productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1E06F, BeeCommonUtils.getInstance().getOrderInfo().getUniOrderId());
                    BeeSdkBasePlatform.getInstance().getBeeThirdLoginManager().logPurchase(
                            new BigDecimal(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.00), Currency.getInstance(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()));
                }

                // When no details can be fetched, this records a success-without-detail event
                // instead.
                @Override
                public void queryFail() {
                    BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseSuccessNoDetail);
                }
            });
        } catch (JSONException e) {
            // A purchase string without a parseable product_id is tracked the same way, and the
            // listener is still notified below.
            e.printStackTrace();
            BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseSuccessNoDetail);
        }

        // With no pay listener set, the success is tracked but not reported.
        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPaySuccess(purchase);
        }
    }

    /**
     * Purchase updates are not handled here.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

    }

    /**
     * A consume failure is recorded under two event keys, consume-fail and the general purchase
     * failure, before the game is told the payment failed.
     */
    @Override
    public void onConsumeFail() {
        UniSdkLog.e(TAG, "onConsumeFail");
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseConsumeFail);
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);

        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }
    }

    @Override
    public void onBeeServerVerifyFail() {
        UniSdkLog.e(TAG, "onBeeServerVerifyFail");
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseServerVerifyFail);
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);

        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }
    }

    /**
     * onPayFail fires for every failure type, before any toast. Type 1 records the query-fail key
     * with the response code appended, so code 3 gives "<key>_3". Type 2 records a user cancel.
     * Type 3 records the pay-fail key plus code and shows it in the toast. Any other type only
     * tracks purchaseFail.
     */
    @Override
    public void onGooglePayFail(BeeGooglePayBillingManager.GooglePayFailInfo info) {
        UniSdkLog.e(TAG, "onGooglePayFail");
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseFail);

        if (BeeListenerManager.getInstance().getPayListener() != null) {
            BeeListenerManager.getInstance().getPayListener().onPayFail();
        }

        if (info.failType == 1) {
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity, BeeCommonUtils.currentActivity.
                    getString(ResourceUtils.getResourceId(BeeCommonUtils.currentActivity,
                            "tip_product_query_fail")));
            BeeSdkLog.e(TAG, "onGooglePayFail query :" + info.responseCode);
            String eventKey = BeeEventLogic.EventKey.purchaseQueryFail.getEventKey() + "_" + info.responseCode;
            BeeEventLogic.trackEvent(BeeCommonUtils.currentActivity, eventKey);
        } else if (info.failType == 2) {
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
                    BeeCommonUtils.currentActivity.getString(ResourceUtils.getResourceId(BeeCommonUtils.currentActivity,
                            "tip_order_cancel")));

            BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.purchaseUserCancel);
        } else if (info.failType == 3) {
            // 支付失败；
            String eventKey = BeeEventLogic.EventKey.purchasePayFail.getEventKey() + "_" + info.responseCode;
            BeeEventLogic.trackEvent(BeeCommonUtils.currentActivity, eventKey);
            String tip = BeeCommonUtils.currentActivity.getString(ResourceUtils.getResourceId(BeeCommonUtils.currentActivity,
                    "tip_pay_fail")) + ":" + info.responseCode;
            BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
                    tip);
        }
    }

    /**
     * Holds the game id copied in init.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Holds the login tag copied in init.
     */
    public int getLoginTag() {
        return loginTag;
    }

    /**
     * Returns null before init.
     */
    public ThirdPartyLogin getBeeThirdLoginManager() {
        return mBeeThirdLoginManager;
    }

    /**
     * Returns null before init; callers such as the resume handler and setServerId check for that.
     */
    public BeeGooglePayBillingManager getGooglePayManager() {
        return mBeeGooglePayBillingManager;
    }

    /**
     * Takes effect only while the stored server id is "" and the billing manager exists. The first
     * call stores the id and refreshes purchases, and later calls are ignored.
     */
    public void setServerId(String serverId) {
        if (BeeSdkBasePlatform.getInstance().getGooglePayManager() != null
                && "".equals(BeeInitData.getInstance().getServerId())) {
            BeeInitData.getInstance().setServerId(serverId);
            BeeSdkBasePlatform.getInstance().getGooglePayManager().refreshPurchases();
        }
    }

    /**
     * Replaces the static host kept in ApiCodes, shared by every part of the SDK that reads it.
     */
    public void setBaseHost(String baseHost) {
        ApiCodes.serverUrl = baseHost;
    }

    //*******悬浮球对外方法================================================================
    public void setHeightRate(double heightRate) {
        // Passes the ratio to the float bar manager for the current activity.
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.getInstance().currentActivity).setHeightRate(heightRate);
    }

    /**
     * Passes the menu list to the float bar manager for the current activity.
     */
    public void setMeanList(List<Integer> meanList) {
        BeeFloatBarWindowManager.getInstance(BeeCommonUtils.getInstance().currentActivity).setMeanList(meanList);
    }

    /**
     * Stores the id on BeeInitData.
     */
    public void setUniUserId(String uniUserId) {
        BeeInitData.getInstance().setUniUserId(uniUserId);
    }

    /**
     * Called once the uni server accepted the login: welcomes the player by account name (welcome
     * back unless the login made a new account); the notification hands over to the float button.
     */
    public void loginVerifySuccess() {
        String account = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.accountKey);
        BeeCommonUtils.sendWelcomeNotification(0, account, 0, !AccountStore.isNewAccount());
    }

    public void setAppsFlyerCustomerUserId(String uid) {
        BeeAppsFlyerInitializer.setCustomerUserId(uid);
    }

    /**
     * Opens the url in the SDK's web view.
     */
    public void showUrlWebView(Context context, String url) {
        Intent intent = new Intent(context, BeeRazerPayWebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Sends a named event with its values, which may be null, to the attribution services.
     */
    public void trackInAppEvent(Activity activity, String eventName, Map<String, Object> values) {
        BeeEventLogic.trackEventWithAttributes(activity, eventName, values);
    }
}
