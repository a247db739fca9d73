/*
 * The account login screen, opened from the chooser's account link. The account and the MD5 of
 * the password go to User/login; while the request runs a waiting dialog names the account. A
 * reply with ret 0 goes to AccountStore, which saves the account, reports the login and closes
 * the SDK screens; any other ret shows the server's error tip and the screen stays.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.Md5SignUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click listener and its own request listener, so onWebTaskFinish receives
 * the reply of the request started in login.
 */
public class BeeLoginActivity extends Activity implements View.OnClickListener, WebTaskListener {
    private EditText accountEdit, passwordEdit;
    private Button loginButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "bee_login_activity"));
        accountEdit = (EditText) findViewById(ResourceUtils.getIdRes(this, "edit_account"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getIdRes(this, "edit_password"));
        loginButton = (Button) findViewById(ResourceUtils.getIdRes(this, "btn_login"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Added to BeeCloseActivityUtils so it can be closed along with the other SDK screens.
        BeeCloseActivityUtils.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click; back only finishes and sends no result to the
        // game.
        if (view.getId() == ResourceUtils.getIdRes(this, "btn_login")) {
            login();
        } else if (view.getId() == ResourceUtils.getIdRes(this, "btn_back")) {
            finish();
        }
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces typed in a password are part
        // of it.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // An empty field stops here with a toast, before any request or dialog.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_account_password_empty")));
            return;
        }
        // ACCOUNT_LOGIN is the request code handed back to onWebTaskFinish, which does not check
        // it.
        BeeHttpRequestTask requestTask = new BeeHttpRequestTask(this, this, ApiCodes.ACCOUNT_LOGIN);
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("pass", Md5SignUtils.signMd5(password, "", "UTF-8"));
        params.put("device", BeeCommonUtils.getDeviceUniqueId(this));
        params.put("os", "android");
        params.put("account_type", AccountStore.getAccountType(account));
        params.put("uni_tag", BeeInitData.getInstance().getUniTag());
        params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        try {
            requestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog opens before execute; onWebTaskFinish calls hideLoadingDialog first on every
        // path, timeout included.
        BeeCommonUtils.showTipDialog(this, account, getString(ResourceUtils.getStringRes(this, "tip_login")));
        requestTask.execute(BeeCommonUtils.getInstance().getLoginUrl());
    }

    @Override
    public void onWebTaskFinish(int requestCode, String result, int errorCode) {
        BeeCommonUtils.hideLoadingDialog();
        // A timeout shows a toast and returns before the reply is looked at.
        if (errorCode == BeeHttpRequestTask.TIMEOUT) {
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_network_timeout")));
            return;
        }
        // An empty or missing reply returns silently and the screen stays open.
        if (result == null || "".equals(result)) {
            return;
        }
        // A reply that is not JSON with a ret is treated as a system error (code 1).
        int ret = 1;
        try {
            // Example: {"ret":0} saves the account; {"ret":7} shows the tip for 7; a reply that is
            // not JSON or lacks ret keeps ret 1 and shows the tip for 1.
            ret = new JSONObject(result).getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret == 0) {
            // The whole raw reply is passed on, not just ret.
            AccountStore.saveAccount(this, result, "", false);
        } else {
            BeeCommonUtils.showErrorCodeTip(this, ret);
        }
    }
}
