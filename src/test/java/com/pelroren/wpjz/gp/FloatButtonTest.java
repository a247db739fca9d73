/*
 * Robolectric tests that drive the game activity through AppHarness and SdkConnector, then check
 * the floating button, its menu and the notification above it by finding views through their
 * resource names. Each test starts the activity and logs in through the harness. Taps go through
 * tap, which clicks and then calls idle so that posted work has run before the next assertion. For
 * waits on script messages, the message count is taken before the action, so messages that were
 * already there cannot end the wait.
 */
package com.pelroren.wpjz.gp;

import static com.pelroren.wpjz.gp.AppHarness.await;
import static com.pelroren.wpjz.gp.AppHarness.idle;
import static com.pelroren.wpjz.gp.AppHarness.logs;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.BeeUserCenterActivity;
import com.zalnorex.beesdk.floatbar.BeeFloatBarWindowManager;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

    @Test
    public void showFloatBtnAndTheLifecycleShowAndHideTheButtonOnlyWhileLoggedIn() {
        // The controller is kept so that this test can pause and resume the activity later.
        ActivityController<AppActivity> controller = startAndInit();
        AppActivity activity = controller.get();
        SdkConnector.ShowFloatBtn(true);
        idle();
        // Before login, asking for the button leaves it hidden.
        assertFalse(showing(activity));

        AppHarness.login();
        assertTrue(showing(activity));
        // The welcome notification shows the button again when it goes; let it go first.
        await(() -> notification(activity) == null);
        SdkConnector.ShowFloatBtn(false);
        idle();
        assertFalse(showing(activity));
        SdkConnector.ShowFloatBtn(true);
        idle();
        assertTrue(showing(activity));

        // With the show flag last set to true, pausing the activity hides the button and resuming
        // brings it back.
        controller.pause();
        assertFalse(showing(activity));
        controller.resume();
        assertTrue(showing(activity));
    }

    @Test
    public void logoutFromTheMenuEndsTheLoginAndSignsOutOfFacebook() {
        AppHarness.servers();
        ActivityController<AppActivity> controller = startAndInit();
        AppActivity activity = controller.get();
        AppHarness.login();
        logoutFromMenu(activity);

        // The logout reaches the script with ret 0, the button goes, and both saved login flags
        // are cleared.
        assertEquals("{\"ret\":0}", scriptMessages("logoutBack").get(0));
        assertFalse(showing(activity));
        assertFalse(BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.loginStatusKey));
        assertFalse(BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.isLoginKey));

        // Log in again with Facebook on the chooser (its token already cached), then log out.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000)));
        BeeCommonUtils.resetClickTime();
        SdkConnector.LoginSdk();
        idle();
        // The game activity is paused while the chooser screen runs and is resumed only after a
        // new loginBack has arrived.
        controller.pause();
        BeeChooseLoginActivity chooser = AppHarness.launch(BeeChooseLoginActivity.class, AppHarness.nextStarted(activity));
        // Counted before the tap, so the await below waits for the message that the Facebook login
        // produces.
        int logins = scriptMessages("loginBack").size();
        tap(chooser, "line_facebook");
        await(() -> scriptMessages("loginBack").size() > logins);
        controller.resume();
        logoutFromMenu(activity);

        // Logging out after a Facebook login also clears the cached Facebook token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aLogoutThatTheServerRefusesKeepsTheLogin() {
        AppActivity activity = AppHarness.startAndLogin();
        // Once the server has ended its sessions, it refuses the logout.
        AppHarness.servers().endSessions();
        logoutFromMenu(activity);

        // The refusal shows only as a "BeeSdk switch" log line with code 1 and a ret 4 reply. The
        // saved login flag and the button both stay.
        assertTrue(logs("BeeSdk switch").stream().anyMatch(m -> m.contains("code = 1  msg = {\"ret\":4")));
        assertTrue(BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.loginStatusKey));
        assertTrue(showing(activity));
    }

    @Test
    public void securityOpensTheUserCenterWhereAGuestBindsAnAccount() {
        AppActivity activity = AppHarness.startAndLogin();
        tap(activity, "bee_float_button");
        tap(activity, "bee_menu_security");
        Intent intent = AppHarness.nextStarted(activity);
        assertEquals(BeeUserCenterActivity.class.getName(), intent.getComponent().getClassName());

        BeeUserCenterActivity center = AppHarness.launch(BeeUserCenterActivity.class, intent);
        // The nanoTime suffix gives each run a new account name to bind.
        String name = "bound" + System.nanoTime();
        ((EditText) view(center, "edit_account")).setText(name);
        ((EditText) view(center, "edit_password")).setText("secret1");
        tap(center, "btn_bind");
        // The bind is done once the saved account key holds the new name; the screen's account
        // label must then show it too.
        await(() -> name.equals(BeeCommonUtils.getSharedString(center, BeeCommonUtils.accountKey)));

        assertEquals(name, ((TextView) view(center, "text_account")).getText().toString());
    }

    @Test
    public void welcomeNotificationNamesTheAccountAndGivesWayToTheButton() {
        AppActivity activity = AppHarness.startAndLogin();
        String account = BeeCommonUtils.getSharedString(activity, BeeCommonUtils.accountKey);
        assertEquals(account + ", welcome!", notification(activity).getText().toString());

        // Timed from here, the notification must stay for more than a second before it goes and
        // the button takes its place.
        long shown = System.currentTimeMillis();
        await(() -> notification(activity) == null);
        assertTrue(System.currentTimeMillis() - shown > 1000);
        assertTrue(showing(activity));

        // Logging in again refreshes the kept session: a returning login.
        AppHarness.login();
        assertEquals(account + ", welcome back!", notification(activity).getText().toString());
    }

    @Test
    public void heightRatePlacesTheButtonAndAConfigurationChangePlacesItAgain() {
        AppActivity activity = AppHarness.startAndLogin();
        // A height rate of 0.5 puts the button's top margin at half the screen height, e.g. 400 on
        // a screen 800 pixels high.
        BeeSdk.getInstance().setHeightRate(0.5);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, topMargin(activity));

        // Landscape changes heightPixels; after configurationChange the margin must follow the new
        // height.
        RuntimeEnvironment.setQualifiers("+land");
        AppHarness.game().configurationChange(activity.getResources().getConfiguration());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, topMargin(activity));
    }

    private static int topMargin(Activity activity) {
        // The cast requires the button to sit in a FrameLayout.
        return ((FrameLayout.LayoutParams) view(activity, "bee_float_button").getLayoutParams()).topMargin;
    }

    /** AppHarness.startAndInit, keeping the activity's controller. */
    private static ActivityController<AppActivity> startAndInit() {
        AppHarness.startAndInit();
        return AppHarness.game();
    }

    /**
     * Opens the menu by tapping the button, taps logout, and waits for one more logoutBack than
     * there was before.
     */
    private static void logoutFromMenu(Activity activity) {
        int before = scriptMessages("logoutBack").size();
        tap(activity, "bee_float_button");
        tap(activity, "bee_menu_logout");
        await(() -> scriptMessages("logoutBack").size() > before);
    }

    private static boolean showing(Activity activity) {
        // Both must hold: the window manager reports the bar as showing, and the button view can
        // be found in the activity.
        return BeeFloatBarWindowManager.getInstance(activity).isShowing() && view(activity, "bee_float_button") != null;
    }

    private static TextView notification(Activity activity) {
        return (TextView) view(activity, "notifi_text");
    }

    private static android.view.View view(Activity activity, String name) {
        // The id is looked up by name; findViewById gives null when the view is absent, and
        // showing and notification rely on that.
        return activity.findViewById(ResourceUtils.getIdRes(activity, name));
    }

    private static void tap(Activity activity, String name) {
        view(activity, name).performClick();
        idle();
    }
}
