/*
 * The user center, opened from the float button's security item and from the guest update
 * screen. It shows the logged-in account. A guest (an account name starting with "guest") can
 * bind an account and password to the guest account here through User/guestbind; a reply with
 * ret 0 goes to AccountStore and the screen then shows the bound account, without the bind form.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.Md5SignUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its two buttons and as the WebTaskListener for the bind request,
 * so the server reply comes back to onWebTaskFinish on the main thread.
 */
public class BeeUserCenterActivity extends Activity implements View.OnClickListener, WebTaskListener {
    private TextView accountText, bindTipText;
    private EditText accountEdit, passwordEdit;
    private Button bindButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through ResourceUtils, so the layout
        // must contain each name used here; the listeners below are set without a null check.
        setContentView(ResourceUtils.getLayoutRes(this, "bee_user_center_activity"));
        accountText = (TextView) findViewById(ResourceUtils.getIdRes(this, "text_account"));
        bindTipText = (TextView) findViewById(ResourceUtils.getIdRes(this, "text_bind_tip"));
        accountEdit = (EditText) findViewById(ResourceUtils.getIdRes(this, "edit_account"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getIdRes(this, "edit_password"));
        bindButton = (Button) findViewById(ResourceUtils.getIdRes(this, "btn_bind"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
        bindButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // showAccount runs here and again after a successful bind, so the form's visibility always
        // follows the account name that is stored at that moment.
        showAccount();
    }

    @Override
    public void onClick(View view) {
        // The two ids are resolved by name on each click and compared with the id of the clicked
        // view; any other view does nothing.
        if (view.getId() == ResourceUtils.getIdRes(this, "btn_bind")) {
            bindGuest();
        } else if (view.getId() == ResourceUtils.getIdRes(this, "btn_back")) {
            finish();
        }
    }

    /**
     * Shows the saved account; the bind form is visible only for a guest.
     */
    private void showAccount() {
        // The name stored under accountKey decides both the text and the form: "guest123" shows
        // the form, "player1" hides it, and null shows an empty text and hides the form.
        String account = BeeCommonUtils.getSharedString(this, BeeCommonUtils.accountKey);
        accountText.setText(account == null ? "" : account);
        int bindVisibility = account != null && account.startsWith("guest") ? View.VISIBLE : View.GONE;
        bindTipText.setVisibility(bindVisibility);
        accountEdit.setVisibility(bindVisibility);
        passwordEdit.setVisibility(bindVisibility);
        bindButton.setVisibility(bindVisibility);
    }

    private void bindGuest() {
        // Only the account is trimmed, so a password made only of spaces passes the empty check
        // and is sent.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_account_password_empty")));
            return;
        }
        // GUEST_BIND comes back as the request code, but onWebTaskFinish does not check it because
        // this activity sends no other request.
        BeeHttpRequestTask requestTask = new BeeHttpRequestTask(this, this, ApiCodes.GUEST_BIND);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", BeeCommonUtils.getSharedString(this, BeeCommonUtils.sessionIdKey));
        params.put("account", account);
        // The pass field holds the value Md5SignUtils.signMd5 returns for the password, not the
        // typed text.
        params.put("pass", Md5SignUtils.signMd5(password, "", "UTF-8"));
        params.put("device", BeeCommonUtils.getDeviceUniqueId(this));
        params.put("os", "android");
        params.put("uni_tag", BeeInitData.getInstance().getUniTag());
        params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        // If setParams throws, the task keeps its earlier form, which starts empty, and the
        // request below is still sent.
        try {
            requestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The tip dialog appears before the request starts, and every path through onWebTaskFinish
        // begins with hideLoadingDialog.
        BeeCommonUtils.showTipDialog(this, account, getString(ResourceUtils.getStringRes(this, "tip_bind")));
        // execute returns at once; the reply arrives later in onWebTaskFinish.
        requestTask.execute(BeeCommonUtils.getInstance().getGuestBindUrl());
    }

    @Override
    public void onWebTaskFinish(int requestCode, String result, int errorCode) {
        // Hiding the dialog first closes it on every outcome: timeout, empty reply, success or
        // server error.
        BeeCommonUtils.hideLoadingDialog();
        // BeeHttpRequestTask reports TIMEOUT for any failed request, including an unreachable
        // server or an HTTP error status, always with a null result.
        if (errorCode == BeeHttpRequestTask.TIMEOUT) {
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_network_timeout")));
            return;
        }
        // An empty reply ends the handler without a message, and the form stays as it was.
        if (result == null || "".equals(result)) {
            return;
        }
        // A reply that is not JSON with a ret is treated as a system error (code 1).
        int ret = 1;
        try {
            // For example, {"ret":0} saves the account, {"ret":3} shows the tip for code 3, and a
            // body such as "abc" keeps ret at 1.
            ret = new JSONObject(result).getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret == 0) {
            // The whole reply JSON goes to AccountStore. showAccount then reads the stored name
            // again, so what the screen shows depends on what saveAccount stored.
            AccountStore.saveAccount(this, result, "", false);
            // The password is cleared so the typed text does not stay in the field if the form
            // remains visible.
            passwordEdit.setText("");
            showAccount();
        } else {
            BeeCommonUtils.showErrorCodeTip(this, ret);
        }
    }
}
