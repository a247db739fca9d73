package com.zalnorex.beesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.platform.BeeAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's login replies and keeps the accounts that logged in on this device, the
 * latest first. A reply with ret 0 saves the account and its session, closes the SDK's login
 * screens, is tracked and goes to the login listener as (0, reply); any other reply goes to the
 * listener as (ret, reply). The pass marker "*" marks a guest login, whose account is kept as the
 * guest id for the next guest login.
 */
public class AccountStore {
    private static final String TAG = "AccountStore";
    private static final String accountsKey = "beeAccounts";
    private static final String GUEST_MARKER = "*";

    /**
     * Whether the last login made a new account, so that the welcome says hello rather than
     * welcome back.
     */
    private static boolean newAccount = false;

    public static class ParsedResult {
        /** The reply's ret; above 0 is a failure. */
        public int errorCode;
        /** 0 guest, 1 account, 4 Google, 5 Facebook. */
        public int accountType;
    }

    public static class UniUserResult {
        public String userId;
        public String email;
        public String phone;
    }

    public static ParsedResult saveAccount(String reply, String passMarker) {
        return parse(reply, passMarker);
    }

    /**
     * isRegister marks a reply that registered a new account.
     */
    public static ParsedResult saveAccount(Context context, String reply, String passMarker, boolean isRegister) {
        return handle(reply, passMarker, isRegister);
    }

    public static ParsedResult parse(String reply, String passMarker) {
        return handle(reply, passMarker, false);
    }

    private static ParsedResult handle(String reply, String passMarker, boolean isRegister) {
        ParsedResult result = new ParsedResult();
        JSONObject json;
        JSONObject data;
        try {
            json = new JSONObject(reply);
            result.errorCode = json.getInt("ret");
            if (result.errorCode != 0) {
                BeeListenerManager.getInstance().callLoginCallback(result.errorCode, reply);
                return result;
            }
            data = json.getJSONObject("data");
            result.accountType = data.getInt("account_type");
        } catch (JSONException | NullPointerException e) {
            BeeSdkLog.e(TAG, "login reply not read: " + reply);
            result.errorCode = 1;
            BeeListenerManager.getInstance().callLoginCallback(result.errorCode, reply);
            return result;
        }

        Activity activity = BeeCommonUtils.currentActivity;
        String account = data.optString("account");
        BeeCommonUtils.saveAccountInfo(activity, data);
        BeeCommonUtils.putSharedString(activity, BeeCommonUtils.sessionIdKey, data.optString("sid"));
        BeeCommonUtils.putSharedString(activity, BeeCommonUtils.loginTypeKey, data.optString("login_type"));
        saveAccountType(account, result.accountType);

        newAccount = isRegister;
        if (GUEST_MARKER.equals(passMarker)) {
            newAccount = isRegister || !account.equals(getGuestId(activity));
            BeeCommonUtils.putSharedString(activity, BeeCommonUtils.guestIdKey, account);
        }
        BeeCloseActivityUtils.getInstance().closeAll();

        UniUserResult user = new UniUserResult();
        JSONObject uniData = json.optJSONObject("uni_data");
        user.userId = uniData != null ? uniData.optString("uni_user_id") : data.optString("uid");
        user.email = data.optString("email");
        user.phone = data.optString("phone");
        if (newAccount) {
            BeeEventLogic.trackSignUp(activity, user);
        } else {
            BeeEventLogic.trackSignIn(activity, user);
        }
        BeeListenerManager.getInstance().callLoginCallback(0, reply);
        return result;
    }

    public static boolean isNewAccount() {
        return newAccount;
    }

    /**
     * Puts the account first in the saved list, replacing an earlier entry of the same name.
     */
    public static void saveAccount(BeeAccountInfo info) {
        JSONArray saved = readAccounts();
        JSONArray accounts = new JSONArray();
        try {
            accounts.put(new JSONObject().put("account", info.getAccount()).put("pass", info.getPassword()));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject entry = saved.getJSONObject(i);
                if (!entry.getString("account").equals(info.getAccount())) {
                    accounts.put(entry);
                }
            }
        } catch (JSONException e) {
            BeeSdkLog.e(TAG, "account not saved: " + e);
        }
        prefs().edit().putString(accountsKey, accounts.toString()).commit();
    }

    public static BeeAccountInfo[] getAccounts() {
        JSONArray saved = readAccounts();
        List<BeeAccountInfo> accounts = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject entry = saved.optJSONObject(i);
            BeeAccountInfo info = new BeeAccountInfo();
            info.setAccount(entry.optString("account"));
            info.setPassword(entry.optString("pass"));
            accounts.add(info);
        }
        return accounts.toArray(new BeeAccountInfo[0]);
    }

    /**
     * The account that logged in last, or null when none did.
     */
    public static BeeAccountInfo getSavedAccount() {
        BeeAccountInfo[] accounts = getAccounts();
        return accounts.length == 0 ? null : accounts[0];
    }

    /**
     * The guest account of this device, or "" before the first guest login.
     */
    public static String getGuestId(Context context) {
        String guest = BeeCommonUtils.getSharedString(context, BeeCommonUtils.guestIdKey);
        return guest == null ? "" : guest;
    }

    /**
     * The account type that the server last gave for the account, or "" for an unknown account.
     */
    public static String getAccountType(String account) {
        return prefs().getString(accountsKey + "_type_" + account, "");
    }

    private static void saveAccountType(String account, int type) {
        prefs().edit().putString(accountsKey + "_type_" + account, String.valueOf(type)).commit();
    }

    private static JSONArray readAccounts() {
        try {
            return new JSONArray(prefs().getString(accountsKey, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs() {
        return BeeCommonUtils.currentActivity.getSharedPreferences(BeeCommonUtils.sharedPrefsName, Context.MODE_PRIVATE);
    }
}
