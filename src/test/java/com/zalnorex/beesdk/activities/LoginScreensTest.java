/*
 * Tests the Bee login screens under Robolectric. A guest login is followed by clearing the stored
 * login status, so LoginSdk opens the chooser instead of logging in quietly. Each test then taps
 * views found by resource name, answers any Google or Facebook activity result, and waits for the
 * second loginBack. It then checks login_type (guest 0, account 1, Google 4, Facebook 5) and
 * whether the screen closed. openChooser and tap are public so other tests can use them.
 */
package com.zalnorex.beesdk.activities;

import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.AppHarness;
import com.pelroren.wpjz.gp.SdkConnector;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** A LoginSdk after a quick login was tried opens the chooser; shows it. */
    public static BeeChooseLoginActivity openChooser(AppActivity app) {
        // The click timer is reset so that this call is not refused as a repeat click, as happens
        // in the Google test below.
        BeeCommonUtils.resetClickTime();
        SdkConnector.LoginSdk();
        AppHarness.idle();
        Intent intent = AppHarness.nextStarted(app);
        assertEquals(BeeChooseLoginActivity.class.getName(), intent.getComponent().getClassName());
        return AppHarness.launch(BeeChooseLoginActivity.class, intent);
    }

    /** Logs in as a guest, then logs out (login status cleared) and opens the chooser. */
    private static BeeChooseLoginActivity loggedOutChooser() {
        AppActivity app = AppHarness.startAndLogin();
        BeeCommonUtils.putSharedBoolean(app, BeeCommonUtils.loginStatusKey, false);
        return openChooser(app);
    }

    public static void tap(Activity activity, String id) {
        BeeCommonUtils.resetClickTime();
        // Views are found by their resource name at runtime, so a renamed id fails here as a null
        // view.
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))
                .performClick();
        AppHarness.idle();
    }

    /** Waits for the next loginBack and gives its param. */
    private static JSONObject awaitLogin(int before) throws Exception {
        // The guest login at start already sent one loginBack, so callers pass 1: the method waits
        // for a second message and returns the message at that index.
        AppHarness.await(() -> scriptMessages("loginBack").size() > before);
        return new JSONObject(scriptMessages("loginBack").get(before)).getJSONObject("param");
    }

    @Test
    public void chooserGuestLogsInAsTheSameGuestAndCloses() throws Exception {
        BeeChooseLoginActivity chooser = loggedOutChooser();
        String guest = BeeCommonUtils.getSharedString(chooser, BeeCommonUtils.accountKey);
        // A guest login from the chooser makes exactly one more User/guest request and keeps the
        // stored guest account.
        int guests = AppHarness.servers().requests("User/guest");

        tap(chooser, "line_guest");

        assertEquals(0, awaitLogin(1).getInt("login_type"));
        assertEquals(guests + 1, AppHarness.servers().requests("User/guest"));
        assertEquals(guest, BeeCommonUtils.getSharedString(chooser, BeeCommonUtils.accountKey));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void accountScreenKeepsAWrongPasswordOutAndLogsInWithTheRightOne() throws Exception {
        // nanoTime makes the account name unique, so it cannot clash with an account added by
        // another test.
        String name = "vip" + System.nanoTime();
        AppHarness.servers().addAccount(name, "secret1");
        BeeChooseLoginActivity chooser = loggedOutChooser();

        tap(chooser, "text_use_vip");
        assertTrue(chooser.isFinishing());
        BeeLoginActivity screen = AppHarness.launch(BeeLoginActivity.class, AppHarness.nextStarted(chooser));
        type(screen, "edit_account", name);
        // The wrong password must raise the error toast while sending no new loginBack (the count
        // stays 1) and leaving the screen open.
        type(screen, "edit_password", "secret2");
        tap(screen, "btn_login");
        String wrong = screen.getString(screen.getResources().getIdentifier(
                "tip_error_code_account_password", "string", screen.getPackageName()));
        AppHarness.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        assertEquals(1, scriptMessages("loginBack").size());

        type(screen, "edit_password", "secret1");
        tap(screen, "btn_login");

        assertEquals(1, awaitLogin(1).getInt("login_type"));
        assertEquals(name, BeeCommonUtils.getSharedString(screen, BeeCommonUtils.accountKey));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleIdTokenLogsInAndACancelBlocksGoogleFor2500Ms() throws Exception {
        BeeChooseLoginActivity chooser = loggedOutChooser();
        ShadowActivity shadow = shadowOf(chooser);

        tap(chooser, "line_google");
        ShadowActivity.IntentSenderRequest cancelled = shadow.getLastIntentSenderRequest();
        // The Google request uses code 9001, and the same code is used to return the cancelled
        // result.
        assertEquals(9001, cancelled.requestCode);
        shadow.callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        // A tap within 2500 ms of the cancel only shows the double-click tip, and the last request
        // stays the same object.
        tap(chooser, "line_google");

        assertEquals(chooser.getString(chooser.getResources().getIdentifier(
                "tip_tip_double_click", "string", chooser.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled == shadow.getLastIntentSenderRequest());

        // After 2600 ms, more than the 2500 ms block, the tap starts a new request, and an
        // id_token result logs in.
        Thread.sleep(2600);
        tap(chooser, "line_google");
        assertFalse(cancelled == shadow.getLastIntentSenderRequest());
        shadow.callOnActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("id_token", "g" + System.nanoTime()));

        assertEquals(4, awaitLogin(1).getInt("login_type"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void facebookTokenLogsInAndCloses() throws Exception {
        LoginManager.getInstance().logOut();
        BeeChooseLoginActivity chooser = loggedOutChooser();

        tap(chooser, "line_facebook");
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        // The Facebook login is started for result with code 64206, and an access_token in the
        // result completes the login.
        assertEquals(64206, started.requestCode);
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb" + System.nanoTime()));

        assertEquals(5, awaitLogin(1).getInt("login_type"));
        assertTrue(chooser.isFinishing());
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id",
                activity.getPackageName()))).setText(text);
    }
}
