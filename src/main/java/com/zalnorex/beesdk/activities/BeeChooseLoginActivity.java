/*
 * Presents the login choices (Google, Facebook, guest, and a link to BeeLoginActivity) and routes
 * each tap to the matching flow. Google and Facebook taps go to the shared ThirdPartyLogin
 * manager. Its SDK results arrive through onActivityResult, and its progress comes back through
 * loginCallback, which shows or hides a waiting dialog and arms a ten-second timer that hides the
 * dialog if nothing else does. Guest login is an HTTP request whose reply returns through
 * onWebTaskFinish, where the account is stored.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.BeeThirdManager.ThirdPartyLogin;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Google's and Facebook's login guide page.
 */
public class BeeChooseLoginActivity extends Activity implements View.OnClickListener, WebTaskListener {
    private String logTag = BeeChooseLoginActivity.class.getName();
    /**
     * Static, so it outlives this activity instance. It is set when a Google login is cancelled
     * and read in onClick to block a new Google attempt for 2.5 seconds afterwards.
     */
    private static long lastGoogleClickTime;
    private LinearLayout googleLoginLayout, facebookLoginLayout, guestLoginLayout;
    private TextView vipLoginText;
    private ImageView backButton;
    private ThirdPartyLogin thirdLoginManager = null;
    @SuppressLint("ResourceAsColor")
    private CountDownTimer loginWaitTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            BeeCommonUtils.hideLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "bee_choose_login_activity"));
        googleLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdRes(this, "line_google"));
        facebookLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdRes(this, "line_facebook"));
        guestLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdRes(this, "line_guest"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
        vipLoginText = (TextView) findViewById(ResourceUtils.getIdRes(this, "text_use_vip"));
        googleLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        guestLoginLayout.setOnClickListener(this);
        vipLoginText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The manager may be absent, so every use below checks it for null; when present, it is
        // given this activity in init before any click can reach it.
        thirdLoginManager = BeeSdkBasePlatform.getInstance().getBeeThirdLoginManager();
        if (null != thirdLoginManager) thirdLoginManager.init(this);

        // Any nonzero login tag hides the Google option; with tag 0 it stays visible.
        if (BeeSdkBasePlatform.getInstance().getLoginTag() != 0) {
            googleLoginLayout.setVisibility(View.GONE);
        }

        BeeCloseActivityUtils.getInstance().addActivity(this);
        BeeCommonUtils.resetClickTime();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getIdRes(this, "line_google")) {
            if (BeeCommonUtils.isDoubleClick()) return;
            // This second guard applies only to Google. Within 2500 ms of a cancelled Google
            // login, a tap only shows a toast. Example: cancelled at t=10000, a tap at 11500 gives
            // 1500 < 2500 and is rejected, while a tap at 12600 proceeds. Before any cancel the
            // stored time is 0, so the check passes.
            if (System.currentTimeMillis() - lastGoogleClickTime < 2500) {
                Toast.makeText(this, getString(ResourceUtils.getStringRes(this,"tip_tip_double_click")), Toast.LENGTH_SHORT).show();
                return;
            }
            // Progress and outcome come back through loginCallback rather than a return value.
            if (thirdLoginManager != null) thirdLoginManager.loginWithGoogle(this, loginCallback);
        } else if (view.getId() == ResourceUtils.getIdRes(this, "line_facebook")) {
            if (BeeCommonUtils.isDoubleClick()) return;
            if (thirdLoginManager != null) thirdLoginManager.loginWithFacebook(this, loginCallback);
        } else if (view.getId() == ResourceUtils.getIdRes(this, "line_guest")) {
            if (BeeCommonUtils.isDoubleClick()) return;
            loginAsGuest();
        } else if (view.getId() == ResourceUtils.getIdRes(this, "text_use_vip")) {
            // Finishing removes this chooser from the back stack, so leaving BeeLoginActivity does
            // not return here.
            openVipLogin();
        } else if (view.getId() == ResourceUtils.getIdRes(this, "btn_back")) {
            finish();
        }
    }

    /**
     * ActivityResult callback for Google&Facebook SDK
     *
     * @param requestCode : Unique integer of request Google or Facebook
     * @param resultCode  :Unique integer of result Google or Facebook
     * @param data        :Returned data from Facebook or Google
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so a Google or Facebook flow started from onClick can complete;
        // results are dropped when no manager is set.
        if (thirdLoginManager != null)
            thirdLoginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        loginWaitTimer.cancel();
        super.onDestroy();
    }

    private void openVipLogin() {
        Intent intent = new Intent(BeeChooseLoginActivity.this, BeeLoginActivity.class);
        startActivityLogged(this, intent);
        finish();
    }

    @Override
    public void onWebTaskFinish(int requestCode, String result, int errorCode) {
        BeeCommonUtils.hideLoadingDialog();
        // A timeout shows the network-timeout tip; any other code
        // falls through to the result checks.
        if (errorCode == BeeHttpRequestTask.TIMEOUT) {//请求超时
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_network_timeout")));
        } else {
            // A null or empty reply ends handling silently; the loading dialog was already hidden
            // above.
            if (result == null || "".equals(result)) return;
            // A nonempty reply to the guest request counts as success: the raw reply is passed to
            // AccountStore and the guest-success event is tracked.
            if (requestCode == ApiCodes.GUEST_LOGIN) {// Guest login success
                AccountStore.saveAccount(this, result, "*", false);
                BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity,BeeEventLogic.EventKey.loginGuestSuccess);
            }
        }
    }

    private void loginAsGuest() {
        Log.d(logTag,"onGuestLogin");
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGuestClick);
        // The stored guest id is sent as the guest parameter and also shown as the dialog title
        // while the request runs.
        String guestAccount = AccountStore.getGuestId(this);
        // This activity is the listener, so the reply arrives in onWebTaskFinish tagged with
        // GUEST_LOGIN.
        BeeHttpRequestTask beeHttpRequestTask = new BeeHttpRequestTask(this, BeeChooseLoginActivity.this, ApiCodes.GUEST_LOGIN);
        Map<String, String> params = new HashMap<String, String>();
        params.put("guest", guestAccount);
        params.put("device", BeeCommonUtils.getDeviceUniqueId(this));
        params.put("os", "android");
        params.put("uni_tag", BeeInitData.getInstance().getUniTag());
        params.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        params.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());
        try {
            beeHttpRequestTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request starts and hidden in onWebTaskFinish; the
        // ten-second timer is not used for guest login.
        BeeCommonUtils.showTipDialog(BeeChooseLoginActivity.this, guestAccount, getString(ResourceUtils.getStringRes(this, "tip_login")));
        beeHttpRequestTask.execute(BeeCommonUtils.getInstance().getGuestUrl());
    }

    private void showLoginTip(String title, String message) {
        // Cancelling before starting restarts the countdown. Repeated calls, such as
        // onGoogleLoginStart followed by onGoogleSdkSuccess, therefore hide the dialog ten seconds
        // after the latest call, not the first.
        loginWaitTimer.cancel();
        loginWaitTimer.start();
        BeeCommonUtils.showTipDialog(BeeChooseLoginActivity.this, title, message);
    }
    private void cancelLoginWait() {
        // Stopping the timer keeps it from firing later and hiding a dialog opened afterwards.
        loginWaitTimer.cancel();
        BeeCommonUtils.hideLoadingDialog();
    }

    /**
     * Start and SDK-success events show the waiting dialog and arm the timer; cancel,
     * token-request, failure and success events clear both. The Facebook start event does nothing,
     * so for Facebook the dialog appears only once its SDK reports success.
     */
    ThirdPartyLogin.LoginListener loginCallback = new ThirdPartyLogin.LoginListener() {
        @Override
        public void onFacebookLoginStart() {
        }

        @Override
        public void onFacebookSdkSuccess() {
            showLoginTip(getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_facebook_login")), getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_login")));
        }

        @Override
        public void onGoogleLoginStart() {
            showLoginTip(getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_google_login")), getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_login")));
        }

        @Override
        public void onGoogleLoginCancelled() {
            // Records the cancel time that onClick uses to throttle the next Google tap.
            lastGoogleClickTime = System.currentTimeMillis();
            cancelLoginWait();
        }

        @Override
        public void onGoogleSdkSuccess() {
            showLoginTip(getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_google_login")), getString(ResourceUtils.getStringRes(BeeChooseLoginActivity.this, "tip_login")));
        }


        @Override
        public void onGoogleTokenRequested() {
           // The wait ends as soon as the token is requested, before the final success or failure
           // arrives.
           cancelLoginWait();
        }

        @Override
        public void onLoginFailed() {
            cancelLoginWait();
        }

        @Override
        public void onLoginSuccess() {
            cancelLoginWait();
        }
    };

    // Logs the call for SafeDK, then starts the activity if an intent is given.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
