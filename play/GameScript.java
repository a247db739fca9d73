/*
 * Plays one scripted session in a fixed order: servers, then the activity, then each SdkConnector
 * call the script makes, each run through step. A step runs its action, can block until the script
 * has received at least one message of the awaited name, drains pending work, and prints only the
 * bridge log lines added since the previous step. The payment step pauses the game and the skip
 * step resumes it, with the upgrade screen in between.
 */
import static com.pelroren.wpjz.gp.AppHarness.await;
import static com.pelroren.wpjz.gp.AppHarness.launch;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;

import android.app.Activity;
import android.content.Intent;

import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.AppHarness;
import com.pelroren.wpjz.gp.SdkConnector;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric against the game servers' stand-in and plays the game
 * script's part: it calls SdkConnector as the script would and prints each message that the
 * script receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {
    /**
     * Index of the first Cocos2dxJavascriptJavaBridge log item not yet printed; it only grows, so
     * each line is printed once across all steps.
     */
    private int printed = 0;

    @Test
    public void play() {
        AppHarness.servers();
        AppActivity game = AppHarness.start();
        step("InitSDK", () -> SdkConnector.InitSDK(), "initFinish");
        step("LoginSdk", () -> SdkConnector.LoginSdk(), "loginBack");
        step("SyncGameData", () -> SdkConnector.SyncGameData(
                "{\"userId\":\"u1\",\"gameRoleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverId\":\"s1\"}"), null);
        step("onCreateRole / EnterGame", () -> {
            SdkConnector.onCreateRole();
            SdkConnector.EnterGame();
        }, null);
        step("ShowRewardVideoAd", () -> {
            SdkConnector.ShowRewardVideoAd("unit");
            // Waits for three showRewardVideoAdBack messages, not just one, before the step counts
            // as done.
            await(() -> scriptMessages("showRewardVideoAdBack").size() == 3);
        }, null);
        step("Payment (a guest skips the upgrade screen)", () -> {
            SdkConnector.Payment("{\"productId\":\"gem_1\",\"price\":1}");
            AppHarness.game().pause();
        }, null);
        // The test starts the upgrade screen itself, with an intent from the game activity, and
        // the next step presses its back button.
        Activity upgrade = launch(BeeGuestUpdateActivity.class, new Intent(game, BeeGuestUpdateActivity.class));
        step("skip", () -> {
            click(upgrade, "btn_back");
            AppHarness.game().resume();
        }, "payResult");
        step("logout from the float button menu", () -> {
            BeeCommonUtils.resetClickTime();
            click(game, "bee_float_button");
            click(game, "bee_menu_logout");
        }, "logoutBack");
    }

    private void step(String call, Runnable action, String awaited) {
        System.out.println("script calls " + call);
        action.run();
        if (awaited != null) {
            await(() -> !scriptMessages(awaited).isEmpty());
        }
        // Drained after the wait so work posted with the reply runs and logs before the bridge log
        // is read.
        AppHarness.idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        for (; printed < items.size(); printed++) {
            System.out.println("  script receives " + items.get(printed).msg);
        }
    }

    /**
     * Looks the view id up by name in the activity's package at run time, then idles so the
     * click's effects settle before the caller goes on.
     */
    private static void click(Activity activity, String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        AppHarness.idle();
    }
}
