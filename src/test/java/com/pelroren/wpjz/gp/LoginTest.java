/*
 * Robolectric tests of the login paths: the first silent guest login, refreshing a kept session
 * and falling back to the saved account, the deletion cooling-off dialog, and requests that get no
 * answer. Results are read from the messages the script received and from request counts per
 * server path, taken before and after each step. Failures are forced by pointing
 * ApiCodes.serverUrl or the UniSdkStaticContent URLs at port 1 on the local host.
 * loginWhileDeletionPending builds the dialog that three of the tests use, and relaunch starts the
 * app again while keeping its saved state.
 */
package com.pelroren.wpjz.gp;

import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static com.pelroren.wpjz.gp.AppHarness.servers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.LoginScreensTest;
import com.zalnorex.beesdk.floatbar.BeeFloatBarWindowManager;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstLoginIsASilentGuestLogin() throws Exception {
        AppActivity activity = AppHarness.startAndLogin();

        // Each loginBack message is JSON with a ret code and a param object.
        String message = scriptMessages("loginBack").get(0);
        JSONObject param = new JSONObject(message).getJSONObject("param");
        assertEquals(0, new JSONObject(message).getInt("ret"));
        assertTrue(param.getString("uni_user_id").length() > 0);
        // login_type 0 and a saved account name starting with "guest" mark the silent guest login.
        assertEquals(0, param.getInt("login_type"));
        assertTrue(BeeCommonUtils.getSharedString(activity, BeeCommonUtils.accountKey).startsWith("guest"));
        assertTrue(BeeFloatBarWindowManager.getInstance(activity).isShowing());
    }

    @Test
    public void keptSessionIsRefreshedAndADroppedOneFallsBackToTheSavedAccount() throws Exception {
        AppHarness.startAndLogin();
        int refreshes = servers().requests("User/refresh");
        int logins = servers().requests("User/login");

        // A second login on the kept session makes one refresh request.
        AppHarness.login();
        assertEquals(refreshes + 1, servers().requests("User/refresh"));

        // After the server drops its sessions and the app restarts, the login tries a refresh once
        // more and then falls back to one User/login request.
        servers().endSessions();
        relaunch();
        AppHarness.login();

        assertEquals(refreshes + 2, servers().requests("User/refresh"));
        assertEquals(logins + 1, servers().requests("User/login"));
        // All three logins, including the fallback, give the script the same uni_user_id.
        String uniUser = uniUserId(0);
        assertEquals(3, scriptMessages("loginBack").size());
        assertEquals(uniUser, uniUserId(1));
        assertEquals(uniUser, uniUserId(2));
    }

    @Test
    public void deletedAccountAsksAtLoginAndConfirmKeepsIt() throws Exception {
        // The before and after values, in whole seconds, bracket the deletion request.
        long before = System.currentTimeMillis() / 1000;
        AlertDialog dialog = loginWhileDeletionPending();
        long after = System.currentTimeMillis() / 1000;

        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        Matcher date = Pattern.compile("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d").matcher(text);
        assertTrue(text, date.find());
        // The first date-time in the dialog text is parsed in the default time zone and must fall
        // seven days after the bracket. For example, with before 1000 and after 1002, it must lie
        // between 605799 and 605802; the one second of slack covers truncation.
        long calm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date.group()).getTime() / 1000;
        long days = TimeUnit.DAYS.toSeconds(7);
        assertTrue(calm >= before + days - 1 && calm <= after + days);
        int unCancels = servers().requests("uni/un_cancel_account");

        // Confirming sends one un_cancel_account request and completes the second login for the
        // same uni user.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> scriptMessages("loginBack").size() == 2);

        assertEquals(unCancels + 1, servers().requests("uni/un_cancel_account"));
        assertEquals(uniUserId(0), uniUserId(1));
    }

    @Test
    public void deletedAccountCancelAtLoginLogsOut() throws Exception {
        AlertDialog dialog = loginWhileDeletionPending();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Two logoutBack messages: one from the deletion and one from refusing to keep the
        // account. The loginBack count stays at one, and the saved login flag ends up false.
        AppHarness.await(() -> scriptMessages("logoutBack").size() == 2);

        assertEquals(1, scriptMessages("loginBack").size());
        assertFalse(BeeCommonUtils.getSharedBoolean(null, BeeCommonUtils.loginStatusKey));
    }

    @Test
    public void unansweredLoginShowsTheTimeoutTipAndTheNextLoginOpensTheChooser() {
        AppActivity app = AppHarness.startAndInit();
        // Port 1 on the local host is used so that the login request gets no answer.
        ApiCodes.serverUrl = "http://127.0.0.1:1/bee/";
        BeeCommonUtils.resetClickTime();
        SdkConnector.LoginSdk();
        // The expected tip is resolved by its resource name, so the test does not depend on its
        // wording.
        String timeout = app.getString(app.getResources().getIdentifier("tip_network_timeout", "string",
                app.getPackageName()));
        AppHarness.await(() -> timeout.equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(scriptMessages("loginBack").isEmpty());
        LoginScreensTest.openChooser(app);
    }

    @Test
    public void unansweredDeletionRequestsFail() {
        AlertDialog dialog = loginWhileDeletionPending();
        // The un-cancel request gets no answer, yet the uni layer still hands the bridge a login
        // result, which loginAnswers counts.
        UniSdkStaticContent.UN_CANCEL_ACCOUNT_URL = "http://127.0.0.1:1/uni/un_cancel_account";
        long answers = loginAnswers();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> loginAnswers() > answers);

        UniSdkStaticContent.CANCEL_ACCOUNT_URL = "http://127.0.0.1:1/uni/cancel_account";
        // A one-element array lets the anonymous listener set a flag that the await lambda reads,
        // since captured locals must be effectively final.
        boolean[] failed = new boolean[1];
        BeeSdk.getInstance().doCancelAccount(new BeeSdk.CancelAccountListener() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail() {
                failed[0] = true;
            }
        });
        AppHarness.await(() -> failed[0]);
    }

    /** Login results that the uni layer handed the bridge, failures included. */
    private static long loginAnswers() {
        // The leading space is part of the prefix being matched.
        return AppHarness.logs("UniSDK").stream().filter(m -> m.startsWith(" LoginSdk back:")).count();
    }

    /**
     * Logs in as a guest, asks for the account's deletion (which logs out), and logs in again
     * through the chooser; gives the cooling-off dialog.
     */
    private static AlertDialog loginWhileDeletionPending() {
        AppActivity app = AppHarness.startAndLogin();
        boolean[] deleted = new boolean[1];
        BeeSdk.getInstance().doCancelAccount(new BeeSdk.CancelAccountListener() {
            @Override
            public void success(String result) {
                deleted[0] = true;
            }

            @Override
            public void fail() {
            }
        });
        // Asking for deletion logs out, which produces the first logoutBack.
        AppHarness.await(() -> scriptMessages("logoutBack").size() == 1);
        assertTrue(deleted[0]);

        BeeChooseLoginActivity chooser = LoginScreensTest.openChooser(app);
        LoginScreensTest.tap(chooser, "line_guest");
        // The guest login through the chooser stops at the dialog, so only the first loginBack
        // exists at this point.
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, scriptMessages("loginBack").size());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Starts the app anew on this device (its saved state kept); the last launch's SDK first lets
     * go of the Application, as a new process would not have it.
     */
    private static void relaunch() {
        // The private callbacks field is read by reflection. Once it is unregistered, the earlier
        // SDK instance stops receiving lifecycle events alongside the new one.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ReflectionHelpers.getField(
                BeeSdkBasePlatform.getInstance(), "mActivityLifecycleCallbacks"));
        AppHarness.startAndInit();
    }

    private static String uniUserId(int index) throws Exception {
        return new JSONObject(scriptMessages("loginBack").get(index)).getJSONObject("param")
                .getString("uni_user_id");
    }
}
