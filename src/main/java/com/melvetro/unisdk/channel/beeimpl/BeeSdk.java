/*
 * Adapts the Bee platform SDK to the UniSdk framework: init, login, payment, logout, float button,
 * in-app event tracking and account deletion are forwarded to BeeSdkBasePlatform, and outcomes are
 * reported through UniListenerManager. init must run first, because it stores the shared static
 * activity that every later call uses and sets isInit, which doLogin checks. A successful platform
 * login goes to LoginSuccess, which either reports the user at once or, during a deletion
 * cooling-off period, asks whether to restore the account. Payments make two hops: doPay posts an
 * order request to the backend, onWebTaskFinish reads the order id and pay type from the reply,
 * and requestPay hands the completed orderInfo to the platform. All backend HTTP tasks report back
 * to onWebTaskFinish, which branches on the task id.
 */
package com.melvetro.unisdk.channel.beeimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniBeeBroadcastListener;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.utils.CommonDialog;
import com.melvetro.unisdk.utils.CommonLoadingDialog;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.listeners.BeeInitListener;
import com.zalnorex.beesdk.listeners.BeeLoginListener;
import com.zalnorex.beesdk.listeners.BeeLogoutListener;
import com.zalnorex.beesdk.listeners.BeePayListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeOrderInfo;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;
import com.zalnorex.beesdk.widgets.TipDialog;

import device.info.util.DeviceIdManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebTaskListener so each BeeHttpRequestTask created here calls back onWebTaskFinish,
 * and BeePayListener so platform payment results reach onPaySuccess, onPayFail and
 * onGetOrderSuccess.
 */
public class BeeSdk implements WebTaskListener, BeePayListener {
    private String TAG = "BeeSdk switch";
    /**
     * Set only when the platform init callback reports code 0; doLogin shows a toast instead of
     * logging in while it is false.
     */
    boolean isInit = false;
    long startTime = 0, endTime = 0;

    private static BeeSdk instance = null;
    /**
     * Static and assigned by init; dialogs, HTTP tasks and platform calls all read it, so nothing
     * here works before init.
     */
    public static  Activity activity;
    private BeeSdk() {

    }
    /**
     * Sent as the uid and token parameters of the login verification request built by verifyLogin.
     */
    String beeUid = "", beeSid = "";
    /**
     * Filled by LoginSuccess and sent as uni_user_id with each order request in doPay.
     */
    private String uni_user_id = "";
    /**
     * Stored by LoginSuccess on both branches and sent by both the restore-account and
     * delete-account requests.
     */
    private String uniu_ticket = "";
    /**
     * Full login JSON saved when the player chooses to restore the account; reported as the login
     * result once the restore request returns ret 0.
     */
    private String cancelAccountLoginResult = "";
    private UniGameData gameData = null;
    private Long calm_date;
    /**
     * True after LoginSuccess accepts login data; false when that data is null or login
     * verification returns a nonzero ret.
     */
    public boolean loginVerifyFlag = false;

    /**
     * Event name tracked when the order request returns an empty reply.
     */
    public final static String purchaseUniOrderFail ="pay_err_uni_order_fail";

    /**
     * Holds the caller of doCancelAccount for one request; every result path in onWebTaskFinish
     * calls it, then sets it back to null.
     */
    private CancelAccountListener cancelAccountListener;
    /**
     * Callback for doCancelAccount: success gets the raw server reply, fail covers an empty reply,
     * nonzero ret or unparsable JSON.
     */
    public interface CancelAccountListener{
        void success(String result);
        void fail();
    }
    /**
     * Built by doPay, given its pay type by the order reply, and read by requestPay, so requestPay
     * depends on doPay having run first.
     */
    private BeeOrderInfo orderInfo = null;
    /**
     * Created with the object so setAutoAppsFlyerCustomId can write into it before init hands it
     * to the platform.
     */
    private BeeInitData beeInitData = new BeeInitData();
    /**
     * Set true on platform login code 0 and false on logout code 0.
     */
    public static boolean isLogin;
    /**
     * Tracks the last float button call: true after showFloatBtn, false after hideFloatBtn.
     */
    public static boolean isShow;

    /**
     * Shown when the account is in its deletion cooling-off period; the login result is withheld
     * until the player chooses in the dialog.
     */
    private void LoginResultWithCancelAccountLogout(String result){
        try {
            JSONObject uniData = new JSONObject(result);
            // calm_date is in seconds; if it is missing getLong throws, the catch only prints the
            // stack trace, and neither a dialog nor a login result follows.
            long tempCalm_Date=uniData.getLong("calm_date");
            // Seconds are multiplied by 1000 to get the milliseconds Date expects, e.g. 90 becomes
            // 90000, and the value is formatted in the device's default time zone.
            final String calm_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(tempCalm_Date*1000));
            // The formatted date fills the placeholder in the tip_account_logout_content string;
            // the buttons are tip_btn_enter_game (confirm) and tip_btn_exit (cancel).
            new TipDialog(activity, activity.getString(ResourceUtils.getResId(activity,"tip_tip")), String.format(activity.getText(ResourceUtils.getResId(activity,"tip_account_logout_content")).toString(),calm_date), new TipDialog.OnTipDialogClickListener() {
                @Override
                public void confirm() {
                    // Saved so the restore reply can report this login result unchanged.
                    BeeSdk.this.cancelAccountLoginResult = result;
                    doUnCancelAccount();
                }

                @Override
                public void cancel() {
                    // Declining logs out of the platform and reports the login as failed.
                    doLogout();
                    UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_FAILED);
                }
            }, activity.getString(ResourceUtils.getResId(activity,"tip_btn_enter_game")), activity.getString(ResourceUtils.getResId(activity,"tip_btn_exit"))).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the uni_data object of a platform login and the login type from its data object,
     * stores the user id in the managers and the platform, tracks af_login, then routes by
     * in_calm_date.
     */
    private void LoginSuccess(JSONObject uniData,int loginType){
        try {
            if (uniData != null) {
                uni_user_id = uniData.getString("uni_user_id");
                UniSdkManager.getInstance().setUniUid(uni_user_id);
                BeeSdkBasePlatform.getInstance().setUniUserId(uni_user_id);
                Map<String ,Object> map = new HashMap<>();
                map.put("uni_account",uni_user_id);
                map.put("uni_device_id", DeviceIdManager.getInstance().getDeviceId());
                // The event carries the uni account id and the device id.
                trackInAppEvent(BeeCommonUtils.currentActivity,"af_login",map);
                loginVerifyFlag = true;
                UniSdkLog.i(TAG,"unisdk 登录成功");
                // login_type is added to the JSON before it is either reported or saved for the
                // restore dialog, so both paths carry it.
                uniData.put("login_type",loginType);
                // account is inside its deletion cooling-off period
                int inCalmDate = uniData.has("in_calm_date")?uniData.getInt("in_calm_date"):0;
                // A missing in_calm_date counts as 0, so only a value of exactly 1 starts the
                // restore dialog; any other value reports success at once.
                if (inCalmDate == 1) {
                    uniu_ticket = uniData.getString("uniu_ticket");
                    BeeSdk.this.LoginResultWithCancelAccountLogout(uniData.toString());
                } else {
                    uniu_ticket = uniData.getString("uniu_ticket");
                    UniListenerManager.getInstance().CallLoginResult(uniData.toString(), UniErrCode.COMMON_SUCCESS);
                    // The platform is told verification succeeded only on this direct path; the
                    // restore path does it after the restore request returns ret 0.
                    BeeSdkBasePlatform.getInstance().loginVerifySuccess();
                }
            } else {
                // A null uni_data gives LOGIN_RESULT_NULL rather than LOGIN_RESULT_FAILED.
                UniSdkLog.e(TAG,"login result data is null");
                loginVerifyFlag = false;
                UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the single instance on first call and returns the same object afterwards.
     */
    public static BeeSdk getInstance() {
        if (instance == null) {
            instance = new BeeSdk();
        }

        return instance;
    }
    /**
     * Copies config values into beeInitData, starts the platform with init and logout callbacks,
     * registers this object as pay listener, tracks the active event and installs a broadcast hook
     * that can change the platform base host.
     */
    @SuppressLint("NewApi")
    public void init(Activity activity) {
        // The parameter shadows the static field, so this assigns the shared static activity.
        this.activity = activity;
        beeInitData.setServerClientId(UniSdkOpenApi.GetInstance().getUniConfig(activity, "googleServerClientId"));
        beeInitData.setFacebookAppid(UniSdkOpenApi.GetInstance().getUniConfig(activity, "facebookAppid"));
        beeInitData.setFacebookClientToken(UniSdkOpenApi.GetInstance().getUniConfig(activity, "facebookClientToken"));
        beeInitData.setAfDevKey(UniSdkOpenApi.GetInstance().getUniConfig(activity, "afDevKey"));
        beeInitData.setAbAppName(UniSdkOpenApi.GetInstance().getUniConfig(activity, "abAppName"));
        beeInitData.setAbAppSdkToken(UniSdkOpenApi.GetInstance().getUniConfig(activity, "abAppSdkToken"));
        beeInitData.setGameId(UniSdkOpenApi.GetInstance().getUniConfig(activity,"appid"));
        beeInitData.setUniGameId(PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        beeInitData.setUniChannelId(PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        // The three pay flags are set only when the coda config is not empty; each is true only
        // for the exact string "1".
        if (!"".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity,"coda"))) {
            beeInitData.setCodaPay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity, "coda")) ? true : false);
            beeInitData.setRazePay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity, "razer")) ? true : false);
            beeInitData.setFlyPay("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity, "flyPay")) ? true : false);
        }
        // Login tag: googleLogin "0" gives 1 and "1" gives 0; for any other value, channel_id
        // "3001" gives 0 and every other channel gives 1.
        if ("0".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity,"googleLogin"))) {
            beeInitData.setLoginTag(1);
        }else if("1".equals(UniSdkOpenApi.GetInstance().getUniConfig(activity,"googleLogin"))){
            beeInitData.setLoginTag(0);
        }else {
            if (UniSdkOpenApi.GetInstance().getUniConfig(activity, "channel_id").equals("3001")) {
                beeInitData.setLoginTag(0);
            }else {
                beeInitData.setLoginTag(1);
            }
        }
        BeeSdkBasePlatform.getInstance().init(activity, beeInitData, new BeeInitListener(){
            @Override
            public void onInitFinished(int code, String msg) {
                UniSdkLog.i(TAG,"初始化结束: code = " + code + "  msg = " + msg);
                if (code == 0) {
                    // Reached only on code 0; any other code reports PLATFORM_INIT_ERR and leaves
                    // isInit false, so later doLogin calls only show a toast.
                    BeeSdk.this.isInit = true;
                    UniListenerManager.getInstance().CallInitResult("Bee Init Success", UniErrCode.COMMON_SUCCESS);
                } else {
                    UniListenerManager.getInstance().CallInitResult("Bee Init Failed", UniErrCode.PLATFORM_INIT_ERR);
                }
            }
        }, new BeeLogoutListener() {
            @Override
            public void onLogoutFinished(int code, String msg) {
                UniSdkLog.i(TAG,"注销结束: code = " + code + "  msg = " + msg);
                if (code == 0) {
                    // Logout results from the platform land here, including those started by
                    // doLogout, by declining the restore dialog and by a completed account
                    // deletion.
                    BeeSdk.isLogin = false;
                    UniListenerManager.getInstance().CallLogoutResult("logout Success", UniErrCode.COMMON_SUCCESS);
                } else {
                    UniListenerManager.getInstance().CallLogoutResult("logout Failed", UniErrCode.LOGOUT_FAILED);
                }
            }
        });
        //初始化支付监听
        BeeSdkBasePlatform.getInstance().setPayListener(activity, this);
        //sdk AF统计
        Map<String, Object> map = new HashMap<>();
        map.put("uni_device_id", DeviceIdManager.getInstance().getDeviceId());
        // The active event carries only the device id.
        trackInAppEvent(BeeCommonUtils.currentActivity,"active",map);

        // Broadcast messages must be JSON; if one has BeeSdkUrl the platform base host is switched
        // and a toast shows it. Parse errors and all other exceptions are swallowed, so a
        // malformed message changes nothing.
        UniSdkManager.getInstance().setUniBeeBroadcast(new UniBeeBroadcastListener() {
            @Override
            public void onReceive(String requestCode, String message) {
                try {
                    JSONObject result = new JSONObject(message);
                    //设置bee的baseHost地址
                    if (result.has("BeeSdkUrl")) {
                        String baseHost = result.getString("BeeSdkUrl");
                        Toast.makeText(BeeSdk.activity, "设置beeUrl = " + baseHost, Toast.LENGTH_SHORT).show();
                        BeeSdkBasePlatform.getInstance().setBaseHost(baseHost);
                    }

                } catch (Exception e) {}
            }
        });
    }

    public void setAppsFlyerCustomerUserId(String uid){
        BeeSdkBasePlatform.getInstance().setAppsFlyerCustomerUserId(uid);
    }

    public void showUrlWebView(Context context,String URL){
        BeeSdkBasePlatform.getInstance().showUrlWebView(context,URL);
    }

    /**
     * Writes into the same BeeInitData that init passes to the platform.
     */
    public void  setAutoAppsFlyerCustomId(boolean isAutoCustom){
        beeInitData.setAutoAppsFlyerCustomId(isAutoCustom);
    }

    public void setMeanList(List<Integer> titleList){
        BeeSdkBasePlatform.getInstance().setMeanList(titleList);
    }

    public void setHeightRate(double rate){
        BeeSdkBasePlatform.getInstance().setHeightRate(rate);
    }

    /**
     * Saves the game data, sets the platform server id, fills orderInfo, then posts an order
     * request to ORDER_URL; the pay step itself starts only after onWebTaskFinish reads the order
     * reply.
     */
    public void doPay(int amount, String productId, String productName, String productDesc, String reservedText, String reservedInfo, String reservedExtra, String customData, int reservedCount, UniGameData uniData) {
        gameData = uniData;
        BeeSdkBasePlatform.getInstance().setServerId(uniData.getServerId());

        orderInfo = new BeeOrderInfo();
        orderInfo.setAmount(amount);
        orderInfo.setCustomData(customData);
        // The game id for orderInfo comes from the appid entry of LoginSdkConfig, not from
        // PlatformConfig as in the request parameters.
        orderInfo.setGameId((String) (LoginSdkConfig.getInstance().getMap().get("appid")));
        orderInfo.setGameRoldId(uniData.getRoleId());
        orderInfo.setProductId(productId);
        orderInfo.setProductName(productName);
        orderInfo.setProductDesc(productDesc);
        orderInfo.setServerId(uniData.getServerId());
        // The currency is fixed to USD both here and in the request parameters below.
        orderInfo.setCurrencyCode("USD");

        // Tagged TASK_ID_ORDER so onWebTaskFinish routes the reply to the order branch.
        BeeHttpRequestTask beeHttpRequestTask = new BeeHttpRequestTask(activity, this, BeeSdkCodeContent.TASK_ID_ORDER);
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        Log.i("UniSdk","game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        map.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        Log.i("UniSdk","channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        map.put("uni_user_id", uni_user_id);
        map.put("game_role_id", uniData.getRoleId());
        map.put("server_id", uniData.getServerId());
        map.put("amount", String.valueOf(amount));
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("custom_data", customData);
        map.put("currency_code","USD");
        map.put("device_id",DeviceIdManager.getInstance().getDeviceId());
        map.put("unique_role_id",uniData.getUniqueRoleId());
        try {
            beeHttpRequestTask.setParams(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // setParams errors are only printed, and the request is still prepared and sent with
        // whatever parameters were accepted.
        beeHttpRequestTask.prepare();
        beeHttpRequestTask.execute(UniSdkStaticContent.ORDER_URL);
    }

    /**
     * Runs on the UI thread; if isInit is false a toast is shown and no login result is reported.
     */
    public void doLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInit) {
                    BeeSdkLog.d(TAG,activity+"");
                    BeeSdkBasePlatform.getInstance().login(activity, new BeeLoginListener(){
                        @Override
                        public void onLoginFinished(int code, String msg) {
                            try {
                                UniSdkLog.i(TAG,"登录结束: code = " + code + "  msg = " + msg);
                                if (code == 0) {
                                    // On code 0 the message is JSON whose uni_data object and
                                    // data.login_type feed LoginSuccess; if either is missing the
                                    // exception is only printed and no login result is reported.
                                    JSONObject result = new JSONObject(msg);
                                    BeeSdk.isLogin = true;
                                    JSONObject data = result.getJSONObject("data");
                                    BeeSdk.this.LoginSuccess(result.getJSONObject("uni_data"),data.getInt("login_type"));
                                } else {
                                    UniListenerManager.getInstance().CallLoginResult("", UniErrCode.LOGIN_RESULT_FAILED);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(activity, "SDK not init！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The result arrives through the logout listener registered in init.
     */
    public void doLogout() {
        BeeSdkBasePlatform.getInstance().logout(activity);
    }


    /**
     * Confirming ends the process with System.exit(0); cancelling only closes the dialog.
     */
    public void exit() {
        new TipDialog(activity, activity.getString(ResourceUtils.getResId(activity,"tip_quit_game_title")), activity.getString(ResourceUtils.getResId(activity,"tip_quit_game_content")), new TipDialog.OnTipDialogClickListener() {
            @Override
            public void confirm() {
                System.exit(0);
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    public void hideFloatBtn() {
        BeeSdk.isShow = false;
        BeeSdkBasePlatform.getInstance().hideFloatBtn(activity);
    }

    public void showFloatBtn() {
        BeeSdk.isShow = true;
        BeeSdkBasePlatform.getInstance().showFloatBtn(activity);
    }

    @Override
    public void onPaySuccess(String result) {
        BeeSdkLog.d(TAG,"onPaySuccess:" + result);
        // The platform result string is passed on unchanged as a success.
        UniListenerManager.getInstance().CallPayResult(result, UniErrCode.COMMON_SUCCESS);
    }

    @Override
    public void onPayFail() {
        BeeSdkLog.d(TAG,"onPayFail:");
        // Also called by onWebTaskFinish when the order reply is empty or unparsable.
        UniListenerManager.getInstance().CallPayResult("Pay Failed", UniErrCode.PAY_FAILED);
    }

    @Override
    public void onGetOrderSuccess(int code, String msg, String extra) {
        UniSdkLog.d(TAG," onGetOrderSuccess code = " + code + "msg = " + msg);
        // Only code 0 is forwarded, with msg as the order id; any other code is logged and
        // dropped.
        if (code == 0) {
            UniListenerManager.getInstance().CallPayGetOrderId(msg, UniErrCode.COMMON_SUCCESS, extra);
        }
    }

    public void requestOrderId(UniGameData gameData) {
    }

    /**
     * Keeps the platform server id in step with the game data of the role entering the game.
     */
    public void onEnterGameEvent(UniGameData gameData) {
        BeeSdkBasePlatform.getInstance().setServerId(gameData.getServerId());
    }

    @Override
    public void onWebTaskFinish(int taskId, String result, int err) {
        UniSdkLog.i(TAG,"result = " + result + "   err == " + err);
        CommonLoadingDialog.getInstance(activity).dismiss();
        // For login, an empty reply offers a retry dialog; for an order, it tracks the failure
        // event and reports pay failure; for restore, it reports login failure; for deletion, it
        // calls fail and clears the listener.
        if (result == null || "".equals(result)) {
            if (taskId == BeeSdkCodeContent.TASK_ID_LOGIN) {
                new CommonDialog.Builder(activity, activity.getString(ResourceUtils.getResId(activity,"tip_confirm")), activity.getString(ResourceUtils.getResId(activity,"tip_cancel"))).
                        setTitle(activity.getString(ResourceUtils.getResId(activity,"tip_verifi_timeout"))).
                        setContent(activity.getString(ResourceUtils.getResId(activity,"tip_verifi_again"))).setOnCommonDialogClick(new CommonDialog.OnCommonDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The loading dialog is shown again before retrying, and the next callback
                        // closes it.
                        CommonLoadingDialog.getInstance(activity).show();
                        BeeSdk.this.verifyLogin();
                    }

                    @Override
                    public void cancel() {
                    }
                }).create().show();
            } else if (taskId == BeeSdkCodeContent. TASK_ID_ORDER) {
                BeeSdk.this.trackInAppEvent(BeeCommonUtils.currentActivity,purchaseUniOrderFail,null);
                onPayFail();
            } else if (taskId == BeeSdkCodeContent.TASK_ID_UN_CANCEL_ACCOUNT) {
                UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
            } else if (taskId == BeeSdkCodeContent.TASK_ID_CANCEL_ACCOUNT) {
                if (cancelAccountListener != null) {
                    cancelAccountListener.fail();
                }
                cancelAccountListener = null;
            }
            // Stops here so the parsing below never sees an empty string.
            return;
        }

        if (taskId == BeeSdkCodeContent.TASK_ID_LOGIN) {
            try {
                JSONObject resultJsonObject = new JSONObject(result);
                int ret = resultJsonObject.getInt("ret");
                // Only a nonzero ret is reported; a ret of 0 produces no callback from this
                // branch.
                if(ret != 0){
                    UniSdkLog.e(TAG,"verifyLogin failed.");
                    loginVerifyFlag = false;
                    UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskId == BeeSdkCodeContent.TASK_ID_ORDER) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                String orderId = data.getString("order_id");
                String amount = data.getString("amount");
                //支付方式
                int orderPayType = data.has("ext5")?data.getInt("ext5"):0;
                if (orderPayType == 0){
                    orderInfo.setPayType(1);
                }else{
                    orderInfo.setPayType(2);
                }
                // The order id from the reply becomes orderInfo's uni order id before the platform
                // pay call; the amount read above is not used.
                requestPay(orderId);

            } catch (JSONException e) {
                UniSdkLog.e(TAG,"TASK_ID_ORDER result cast to jsonObject error");
                e.printStackTrace();
                // A reply missing data, order_id or amount lands here and is reported as pay
                // failure.
                onPayFail();
            }

        } else if(taskId == BeeSdkCodeContent.TASK_ID_UN_CANCEL_ACCOUNT){
            try {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.getInt("ret");
                if(ret ==0){
                    // On ret 0 the platform is told verification succeeded and the saved login
                    // JSON from the restore dialog is reported as success.
                    BeeSdkBasePlatform.getInstance().loginVerifySuccess();
                    UniListenerManager.getInstance().CallLoginResult(cancelAccountLoginResult,UniErrCode.COMMON_SUCCESS);
                }else{
                    UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
                }
            } catch (JSONException e) {
                UniSdkLog.e(TAG, "TASK_ID_CANCEL_ACCOUNT_LOGOUT result cast to jsonObject error");
                e.printStackTrace();
                UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
            }
        }else if(taskId == BeeSdkCodeContent.TASK_ID_CANCEL_ACCOUNT){
            try {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.getInt("ret");
                if(ret ==0){
                    if(cancelAccountListener!=null){
                        cancelAccountListener.success(result);
                    }
                    // After a successful deletion the success callback runs first, then the
                    // platform logout.
                    doLogout();
                }else{
                    if(cancelAccountListener!=null){
                        cancelAccountListener.fail();
                    }
                }
                // Cleared on every path so a later reply cannot reach an old caller.
                cancelAccountListener = null;
            } catch (JSONException e) {
                UniSdkLog.e(TAG, "TASK_ID_CANCEL_ACCOUNT_LOGOUT result cast to jsonObject error");
                e.printStackTrace();
                if(cancelAccountListener!=null){
                    cancelAccountListener.fail();
                }
                cancelAccountListener = null;
            }
        }
    }

    /**
     * Records the start time and posts game id, channel id, uid and token to LOGIN_URL as a
     * TASK_ID_LOGIN task; the retry dialog in onWebTaskFinish calls it again.
     */
    private void verifyLogin() {
        startTime = new Date().getTime();
        UniSdkLog.i(TAG,"verifyLogin startTime: " + startTime);
        BeeHttpRequestTask beeHttpRequestTask = new BeeHttpRequestTask(activity, this, BeeSdkCodeContent.TASK_ID_LOGIN);
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        Log.i("UniSdk","game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        map.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        Log.i("UniSdk","channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        map.put("uid", beeUid);
        map.put("token", beeSid);
        try {
            beeHttpRequestTask.setParams(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        beeHttpRequestTask.prepare();
        beeHttpRequestTask.execute(UniSdkStaticContent.LOGIN_URL);
    }

    /**
     * Completes orderInfo with the server order id and starts the platform payment; the result
     * comes back through onPaySuccess or onPayFail.
     */
    public void requestPay(String orderId) {
        UniSdkLog.i(TAG,"invoke requestPay");
        orderInfo.setUniOrderId(orderId);
        BeeSdkBasePlatform.getInstance().pay(activity, orderInfo);
    }


    /**
     * Called when the player confirms restoring the account; posts the stored uniu_ticket to
     * UN_CANCEL_ACCOUNT_URL, and onWebTaskFinish reports the login result.
     */
    private void doUnCancelAccount(){
        BeeHttpRequestTask beeHttpRequestTask = new BeeHttpRequestTask(activity,BeeSdk.this,BeeSdkCodeContent.TASK_ID_UN_CANCEL_ACCOUNT);
        Map<String,String> map = new HashMap<>();
        map.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        map.put("channel_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        map.put("uniu_ticket",uniu_ticket);
        try {
            beeHttpRequestTask.setParams(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        beeHttpRequestTask.prepare();
        beeHttpRequestTask.execute(UniSdkStaticContent.UN_CANCEL_ACCOUNT_URL);
    }

    /**
     * Stores the listener, then posts the stored uniu_ticket to CANCEL_ACCOUNT_URL; a second call
     * before the reply replaces the listener, so only the latest caller is notified.
     */
    public void doCancelAccount(CancelAccountListener listener){
        cancelAccountListener = listener;
        BeeHttpRequestTask beeHttpRequestTask = new BeeHttpRequestTask(activity,BeeSdk.this,BeeSdkCodeContent.TASK_ID_CANCEL_ACCOUNT);
        Map<String,String> map = new HashMap<>();
        map.put("game_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
        map.put("channel_id",PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
        map.put("uniu_ticket",uniu_ticket);
        try {
            beeHttpRequestTask.setParams(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        beeHttpRequestTask.prepare();
        beeHttpRequestTask.execute(UniSdkStaticContent.CANCEL_ACCOUNT_URL);
    }


    /**
     * Turns BeeSdkLog output on or off; UniSdkLog and android.util.Log calls here are not
     * affected.
     */
    public void setLogStatus(boolean openLog) {
        BeeSdkLog.setOpenLog(openLog);
    }

    /**
     * Forwards to the platform tracker; the order failure path passes a null map.
     */
    public void trackInAppEvent(Activity currentActivity, String eventName, Map<String,Object> map){
        BeeSdkBasePlatform.getInstance().trackInAppEvent(currentActivity,eventName,map);
    }


}
