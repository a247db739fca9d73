/*
 * Shared static helpers for the SDK: they read and write one private SharedPreferences file under
 * the key fields below, show toasts, tip dialogs and confirm dialogs, build device identifiers and
 * server URLs, and save account details from a login response. Most static methods reach the UI
 * and system services through currentActivity, so setCurrentActivity must run before them. A few
 * fall back to currentActivity only when a null context or activity is passed. The lazily created
 * singleton holds the instance-side state: the current order info and URL builders that all start
 * from ApiCodes.serverUrl. At most one tip dialog is tracked at a time, through loadingDialog and
 * loadingActivity.
 */
package com.zalnorex.beesdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeNotificationEntry;
import com.zalnorex.beesdk.platform.BeeOrderInfo;
import com.zalnorex.beesdk.widgets.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeeCommonUtils {
    /**
     * Name of the one preferences file that every getter and setter here opens in MODE_PRIVATE;
     * the key fields below are entry names inside it, and renaming one leaves values saved under
     * the old name unread.
     */
    public static String sharedPrefsName = "beeSharedInfo";
    public static String accountKey = "beeAccount";
    public static String uidKey = "beeUid";
    public static String phoneKey = "beePhoneNum";
    public static String passwordKey = "beePassword";
    public static String sessionIdKey = "beeSessionId";
    public static String emailKey = "beeEmail";
    public static String loginStatusKey = "loginStatus"; //游戏登陆相关，注销login

    public static String isLoginKey = "isLogin";  //是否已登录过

    public static String loginTypeKey = "beeLoginType";  //BEE游戏登录类型
    public static String phoneBindingKey = "bindingPhoneStatus";  //手机绑定
    public static String mailBindingKey = "bindingMailStatus";    //邮箱绑定
    public static String gpBindingKey = "bindingGPStatus";       //google账号绑定
    public static String fbBindingKey = "bindingFBtatus";       //Facebook账号绑定
    public static String gpUidKey = "beeGPUid";       //Google uid
    public static String fbUidKey = "beeFBUid";       //Facebook uid
    public static String guestIdKey = "beeGuestId";                  //guestId



    /**
     * Filled on the first getDeviceId call that passes the permission checks, then reused.
     */
    private static TelephonyManager telephonyManager;
    private static BeeCommonUtils instance;
    private BeeOrderInfo orderInfo = null;
    public static Activity currentActivity;
    public static int loadingCount;
    /**
     * Time in milliseconds of the last click that isDoubleClick accepted; 0 means none, so the
     * next check passes.
     */
    private static long lastClickTime;
    public static int retryCount;

    /**
     * The dialog shown by showTipDialog and the activity it was built on; both are set together
     * and cleared together in hideLoadingDialog.
     */
    private static LoadingDialog loadingDialog;
    private static Activity loadingActivity;

    private BeeCommonUtils() {
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Opens the file through currentActivity when context is null; a key that was never written
     * reads as false.
     */
    public static boolean getSharedBoolean(Context context, String key) {
        SharedPreferences sharedPrefs = null;
        if (context == null) {
            sharedPrefs = currentActivity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        } else {
            sharedPrefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        }
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Commits synchronously; the file is opened through currentActivity whatever context is
     * passed, so currentActivity must already be set.
     */
    public static void putSharedString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = currentActivity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void showToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Clearing the timestamp lets the next isDoubleClick call through at once.
     */
    public static void resetClickTime() {
        lastClickTime = 0;
    }

    /**
     * Same lookup as getSharedBoolean, but a missing key returns null rather than an empty string.
     */
    public static String getSharedString(Context context, String key) {
        SharedPreferences sharedPrefs = null;
        if (context == null) {
            sharedPrefs = currentActivity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        } else {
            sharedPrefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        }
        return sharedPrefs.getString(key, null);
    }

    public static void putSharedBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPrefs = currentActivity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The message is the user name followed directly by a localized welcome or welcome-back
     * string, chosen by isLogon; BeeNotificationManager then shows it over currentActivity for
     * about two seconds. Example: "Ann" with isLogon true gives "Ann" plus the
     * tip_service_center_welcome_back text.
     */
    public static void sendWelcomeNotification(int type, String userName, int whereFrom, boolean isLogon) {
        BeeNotificationEntry entry = new BeeNotificationEntry();
        entry.setType(type);
        String notification = null;
        if (isLogon) {
            notification = (userName
                    + currentActivity.getString(ResourceUtils.getStringId(currentActivity, "tip_service_center_welcome_back")));
        } else {
            notification = (userName
                    + currentActivity.getString(ResourceUtils.getStringId(currentActivity, "tip_service_center_welcome")));
        }
        entry.setNtfContent(notification);
        BeeNotificationManager notiManager = BeeNotificationManager.getInstance();
        notiManager.showNotification(entry);
    }


    // 0 means success; any other code shows its tip where one is known and reports failure
    public static boolean showErrorCodeTip(Context context, int errorCode) {

        // Each known code maps to one string resource looked up by name, and codes 20 and 29 share
        // a message; an unlisted code shows nothing and still returns false. Example: 13 shows
        // tip_error_code_verify and returns false.
        switch (errorCode) {
            case 0:
                return true;
            case 1:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_sys")));
                break;
            case 4:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_sid")));
                break;
            case 5:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_login_status")));
                break;
            case 6:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_session")));
                break;
            case 26:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_phone_exsit")));
                break;
            case 27:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_phone_not_info")));
                break;
            case 10:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_account")));
                break;
            case 11:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_guest")));
                break;
            case 12:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_phone")));
                break;
            case 13:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_verify")));
                break;
            case 14:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_verify_expire")));
                break;
            case 22:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_account_info")));
                break;
            case 20:
            case 29:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_account_exsit")));
                break;
            case 24:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_guest_info")));
                break;
            case 25:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_guest_update")));
                break;
            case 23:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_bind_phone")));
                break;
            case 21:
                showToast(context, context.getString(ResourceUtils.getStringId(context, "tip_error_code_account_password")));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Created on the first call and reused afterwards; the instance members (order info, URL
     * builders, immersive mode) are reached through it.
     */
    public static BeeCommonUtils getInstance() {
        if (instance == null) {
            instance = new BeeCommonUtils();
        }
        return instance;
    }

    /**
     * Dismisses only when the owning activity is not destroyed; either way both references are
     * dropped, so further calls do nothing until showTipDialog sets them again.
     */
    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingActivity.isDestroyed()) {
                BeeSdkLog.w("BeeCommonUtils", "hideBeeLoadingDialog:isDestroyed");
            } else {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            loadingActivity = null;
        }
    }

    public static void showTipDialog(Activity activity, String title, String msg) {
        // Closing any earlier dialog first keeps at most one in loadingDialog; without this the
        // old one would stay on screen with no reference left to dismiss it.
        hideLoadingDialog();
        LoadingDialog.LoadingDialogBuilder instanceDialog = null;
        if (activity == null) {
            instanceDialog = new LoadingDialog.LoadingDialogBuilder(currentActivity);
        } else {
            instanceDialog = new LoadingDialog.LoadingDialogBuilder(activity);
        }
        instanceDialog.setTitleAndMessage(title, msg);
        // remember the activity the dialog was built on
        loadingActivity = activity != null ? activity : currentActivity;
        loadingDialog = instanceDialog.create();
        loadingDialog.show();
    }

    /**
     * Returns what the Wi-Fi connection info reports, or an empty string when there is no info
     * object; getDeviceUniqueId treats null and empty alike.
     */
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null){
            return info.getMacAddress();
        } else {
            return "";
        }

    }

    /**
     * A click within 2000 ms of the last accepted one is rejected with a toast and does not move
     * lastClickTime. Example: accepted at 10000, then 11500 is rejected (1500 < 2000), and 12100
     * is accepted and becomes the new mark.
     */
    public static boolean isDoubleClick() {
        if (System.currentTimeMillis() - lastClickTime < 2000L) {
            Toast.makeText(currentActivity, currentActivity.getString(ResourceUtils.getStringId(currentActivity, "tip_tip_double_click")), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Builds a one-button dialog on currentActivity; with a null listener the button only
     * dismisses it, otherwise the given listener handles the click.
     */
    public static void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        String tipString = currentActivity.getString(ResourceUtils.getStringId(currentActivity, "tip_tip"));
        String confirmButton = currentActivity.getString(ResourceUtils.getStringId(currentActivity, "tip_confirm"));
        AlertDialog dialog = null;
        if (listener == null) {
            dialog = new AlertDialog.Builder(currentActivity).setTitle(tipString).setMessage(msg).setPositiveButton(confirmButton,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }
            ).create();
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(currentActivity).setTitle(tipString).setMessage(msg).setPositiveButton(confirmButton, listener)
                    .create();
            dialog.show();
        }
        // Applied after show, this stops Back and outside touches from cancelling the dialog, so
        // it stays up until its button is pressed.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key except Back is consumed; Back returns false so the dialog's own
                // handling runs, and the non-cancelable setting keeps that from closing it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        });

    }


    /**
     * On Android 10 (API 29) and later this returns an empty string without asking the system.
     * Earlier versions return the telephony device ID only when both permission checks pass, and
     * an empty string otherwise, including when the ID is null.
     */
    public static String getDeviceId() {
        if (android.os.Build.VERSION.SDK_INT >= (int) android.os.Build.VERSION_CODES.Q) {
            return "";
        }else{
            if(e.c.a.a.e_2.b(currentActivity, "android.permission.READ_PHONE_STATE") && !e.c.a.a.e_2.a(currentActivity ,"android.permission.READ_PHONE_STATE"))
            {
                if(telephonyManager == null)
                    telephonyManager =  (TelephonyManager)currentActivity.getSystemService("phone");
                String deviceId = telephonyManager.getDeviceId();
                if(deviceId == null)
                    return "";
                else
                    return deviceId;
            } else
            {
                return "";
            }
        }
    }


    /**
     * Joins the device ID and the MAC address with an underscore, using 0 when there is no MAC.
     * Example: ID "" and MAC "" give "_0"; ID "123" and MAC "aa:bb" give "123_aa:bb".
     */
    public static String getDeviceUniqueId(Context context) {
        // imei
        StringBuffer sb = new StringBuffer(getDeviceId());
        String macAddress = getMacAddress();
        if (macAddress != null && !macAddress.isEmpty()) {
            sb.append("_" + macAddress);
        } else {
            sb.append("_0");
        }

        return sb.toString();
    }

    /**
     * Copies account, pass, uid and phone from the response into preferences, marks the user as
     * logged in, then adds the account and password to AccountStore and logs every stored account.
     * If account, pass or uid is missing, getString throws, commit is skipped and nothing reaches
     * AccountStore. A missing phone is stored as an empty string.
     */
    public static void saveAccountInfo(Context context, JSONObject resultJson) {

        SharedPreferences sharedPrefs = currentActivity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        try {
            String account = resultJson.getString("account");
            editor.putString(accountKey, account);
            String password = resultJson.getString("pass");
            editor.putString(passwordKey, password);
            String uid = resultJson.getString("uid");
            editor.putString(uidKey, uid);
            String phone = resultJson.optString("phone");
            editor.putString(phoneKey, phone);
            editor.putBoolean(loginStatusKey, true);
            editor.putBoolean(isLoginKey, true);
            editor.commit();

            BeeAccountInfo entry =  new BeeAccountInfo();
            entry.setAccount(account);
            entry.setPassword(password);

            AccountStore.saveAccount(entry);
            BeeAccountInfo[] infolist = AccountStore.getAccounts();
            for (BeeAccountInfo info : infolist) {
                BeeSdkLog.i("BeeCommonUtils","account = " + info.getAccount());
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Each User and Pay getter returns getJsonUrl with a fixed block and function name;
     * getLoginUrl, for example, gives serverUrl followed by json.php?_c=User&_f=login.
     */
    public String getGuestBindUrl() {
        return getInstance().getJsonUrl("User", "guestbind");
    }

    public String getGuestUrl() {
        return getInstance().getJsonUrl("User", "guest");
    }

    public String getLogoutUrl() {
        return getInstance().getJsonUrl("User", "logout");
    }

    public String getLoginUrl() {
        return getInstance().getJsonUrl("User", "login");
    }

    /**
     * Whatever setOrderInfo last stored; null until it is called.
     */
    public BeeOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getPayListUrl() {
        return getInstance().getJsonUrl("Pay", "plist");
    }

    public String getPayOrderUrl() {
        return getInstance().getJsonUrl("Pay", "order");
    }

    public String getRegUrl() {
        return getInstance().getJsonUrl("User", "reg");
    }

    public String getRefreshUrl() {
        return getInstance().getJsonUrl("User", "refresh");
    }

    public String getUpdateUrl() {
        return getInstance().getJsonUrl("User", "update");
    }


    public String getRandCodeUrl() {
        return getInstance().getJsonUrl("User", "randcode");
    }

    /**
     * Hides the system bars on currentActivity. API levels 12 to 18 get one visibility value; 19
     * and up get the fullscreen, hide-navigation and sticky immersive flags. There the listener
     * calls this method again on every visibility change, so the bars are hidden again when they
     * come back; each call replaces the previous listener instead of adding one.
     */
    public void applyImmersiveMode() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT) {
            //sdkVersion > 11 && sdkVersion < 19
            currentActivity.getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // sdkVersion >= 19 沉浸式

            View decorView = currentActivity.getWindow().getDecorView();
            // Hide the status bar
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            decorView.setSystemUiVisibility(flags);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    applyImmersiveMode();
                }
            });
        }
    }

    public void setOrderInfo(BeeOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Copies each map entry into a JSON object and returns its text; a null or empty map is logged
     * and gives an empty string. Example: {code=0} gives {"code":"0"}. A JSONException ends the
     * copy, and the entries added so far are returned.
     */
    public String buildCallbackJson(String status, Map<String, String> retMap) {
        if (retMap != null && retMap.size() != 0) {
            JSONObject jsonBack = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : retMap.entrySet()) {
                    jsonBack.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return jsonBack.toString();
        } else {
            BeeSdkLog.e("BeeCommonUtils", "getCallbackJson retMap is null or retMap size is 0");
            return "";
        }
    }

    /**
     * Joins serverUrl, the json.php path and the two query values as given. Example: User and reg
     * give serverUrl + json.php?_c=User&_f=reg.
     */
    public String getJsonUrl(String block, String func) {
        return ApiCodes.serverUrl + "json.php?_c=" + block + "&_f=" + func;
    }

    /**
     * The three order URLs differ only in the plat value: f here, c in getCompleteUrl and r in
     * getRestoreUrl; orderID is inserted as given.
     */
    public String getFinishUrl(String orderID) {
        return ApiCodes.serverUrl + "p.php?order_id=" + orderID + "&plat=f";
    }

    public String getCompleteUrl(String orderID) {
        return ApiCodes.serverUrl + "p.php?order_id=" + orderID + "&plat=c";
    }

    public String getRestoreUrl(String orderID) {
        return ApiCodes.serverUrl + "p.php?order_id=" + orderID + "&plat=r";
    }

    public String getGooglePayUrl() {
        return ApiCodes.serverUrl + "pay_google.php";
    }

    public String getPassUrl() {
        return getInstance().getJsonUrl("User", "pass");
    }

}
