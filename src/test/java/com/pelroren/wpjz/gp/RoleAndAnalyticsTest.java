/*
 * Drives the game's SdkConnector and BeeSdk calls under Robolectric and checks what reaches the
 * analytics logs, how often purchases are queried, which server host is used and how the quit
 * dialog behaves. Each test starts the app through AppHarness, acts, lets queued work run with
 * idle or await, and then reads the lines that were logged under a tag. The helpers lines and only
 * pick those lines out by prefix, and the assertions match fragments such as role_id=r9 rather
 * than whole lines.
 */
package com.pelroren.wpjz.gp;

import static com.pelroren.wpjz.gp.AppHarness.await;
import static com.pelroren.wpjz.gp.AppHarness.idle;
import static com.pelroren.wpjz.gp.AppHarness.logs;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.billingclient.api.TestStore;
import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServers;

@RunWith(RobolectricTestRunner.class)
public class RoleAndAnalyticsTest {

    @Test
    public void roleReportsCarryTheMergedRoleAndEnterGameSetsTheServerOnce() {
        AppHarness.startAndLogin();
        // The first sync sets every role field, and the second sends only roleLevel. The checks
        // below expect the fields to be merged: r9, Ann and s2 are kept and the level becomes 4.
        SdkConnector.SyncGameData("{\"userId\":\"u1\",\"gameRoleId\":\"r9\",\"roleName\":\"Ann\","
                + "\"roleLevel\":\"3\",\"serverId\":\"s2\"}");
        SdkConnector.SyncGameData("{\"roleLevel\":\"4\"}");
        SdkConnector.onCreateRole();
        SdkConnector.onRegisterFinish();
        idle();

        // Through only, each event must appear exactly once per service, so a duplicate report
        // fails the test.
        for (String event : new String[] {"create_role", "register_finish"}) {
            // The trailing space in the prefix keeps a longer event name that starts the same way
            // from matching.
            String appsFlyer = only("AppsFlyer", "event " + event + " ");
            String airbridge = only("Airbridge", "event=" + event + " ");
            for (String field : new String[] {"account_id=u1", "role_id=r9", "role_name=Ann", "role_level=4",
                    "server_id=s2"}) {
                assertTrue(appsFlyer + " / " + field, appsFlyer.contains(field) && airbridge.contains(field));
            }
        }

        // EnterGame triggers a queryPurchases, so the count is taken first. The first EnterGame
        // sets server s2 and queries once, and the second, after s3 was synced, does neither.
        int queries = purchaseQueries();
        SdkConnector.EnterGame();
        SdkConnector.SyncGameData("{\"serverId\":\"s3\"}");
        SdkConnector.EnterGame();
        idle();
        assertEquals("s2", BeeInitData.getInstance().getServerId());
        assertEquals(queries + 1, purchaseQueries());
    }

    @Test
    public void signUpSignInAndSignOutReachAirbridgeWithTheUserId() throws Exception {
        AppHarness.servers();
        AppHarness.startAndInit();
        // With the custom id switched on, every af_login line from AppsFlyer must end with the
        // user id, as checked below.
        BeeSdk.getInstance().setAutoAppsFlyerCustomId(true);
        AppHarness.login();
        // The uid comes from param.uni_user_id of the first loginBack. The second login uses the
        // same guest, so SIGN_UP is followed by SIGN_IN for that id.
        String uid = new JSONObject(scriptMessages("loginBack").get(0)).getJSONObject("param").getString("uni_user_id");
        AppHarness.login();
        BeeSdk.getInstance().doLogout();
        await(() -> !scriptMessages("logoutBack").isEmpty());

        List<String> standard = logs("Airbridge").stream().filter(m -> m.startsWith("event=SIGN_"))
                .collect(Collectors.toList());
        // Logging in twice and then out gives exactly three SIGN_ events, in this order. Only the
        // first two are checked for the user.
        assertEquals(3, standard.size());
        String user = "user=AirbridgeUser(id=" + uid + ",";
        assertTrue(standard.get(0), standard.get(0).startsWith("event=SIGN_UP ") && standard.get(0).contains(user));
        assertTrue(standard.get(1), standard.get(1).startsWith("event=SIGN_IN ") && standard.get(1).contains(user));
        assertTrue(standard.get(2), standard.get(2).startsWith("event=SIGN_OUT "));
        // The named login event goes to both services, tied to the user.
        for (String login : lines("AppsFlyer", "event af_login ")) {
            assertTrue(login, login.endsWith("customerUserId=" + uid));
        }
        for (String login : lines("Airbridge", "event=af_login ")) {
            assertTrue(login, login.contains(user));
        }
    }

    @Test
    public void aCompletedPurchaseReachesAirbridgeAsAnOrderCompleted() {
        TestStore.reset();
        // The store price is in millionths, so 4,990,000 becomes the value=4.99 asserted below.
        // reset clears any products from earlier tests.
        TestStore.addProduct("gem_100", "100 gems", 4_990_000, "USD");
        AppActivity activity = AppHarness.startAndLogin();
        SdkConnector.SyncGameData("{\"gameRoleId\":\"r9\",\"serverId\":\"s2\"}");
        // The game passes price 5, yet Airbridge and Facebook both report 4.99, so the store's
        // price is the one that counts.
        SdkConnector.Payment("{\"price\":5,\"productId\":\"gem_100\",\"productName\":\"100 gems\"}");
        // A one-element array lets the lambda keep the intent that await polled for.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppHarness.nextStarted(activity)) != null);
        // A guest first sees the update screen; skipping it goes on to pay.
        Activity update = AppHarness.launch(BeeGuestUpdateActivity.class, next[0]);
        // The purchase is queued before btn_back is tapped, because the tap is what moves on to
        // paying.
        TestStore.payNextPurchase();
        update.findViewById(ResourceUtils.getIdRes(update, "btn_back")).performClick();
        await(() -> logs("Airbridge").stream().anyMatch(m -> m.startsWith("event=ORDER_COMPLETED ")));

        String order = only("Airbridge", "event=ORDER_COMPLETED ");
        // The Airbridge order carries the uni order id, which starts with U.
        assertTrue(order, order.contains("value=4.99") && order.contains("pay_uni_order_id=U"));
        // Facebook hears of the purchase too, though no login screen ever made its logger.
        assertTrue(logs("AppEventsLogger").stream().anyMatch(m -> m.startsWith("purchase 4.99 USD")));
    }

    @Test
    public void theServerSwitchBroadcastMovesTheNextLoginToTheNewHost() throws Exception {
        int port;
        // Binding to port 0 and closing the socket yields a free port for the second GameServers.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GameServers other = GameServers.start(port);
        try {
            int before = AppHarness.servers().requests("User/guest");
            AppHarness.startAndInit();
            // The action is the package name followed by BROADCAST_ACTION. requestCode "1" carries
            // a BeeSdkUrl that points at the other server.
            Intent intent = new Intent(RuntimeEnvironment.getApplication().getPackageName() + UniSdkManager.BROADCAST_ACTION)
                    .putExtra("requestCode", "1")
                    .putExtra("message", "{\"BeeSdkUrl\":\"http://127.0.0.1:" + port + "/bee/\"}");
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
            idle();
            AppHarness.login();

            // After the broadcast the guest login goes to the new host once, and the original
            // host's count stays unchanged.
            assertEquals(1, other.requests("User/guest"));
            assertEquals(before, AppHarness.servers().requests("User/guest"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void exitShowsTheQuitDialogWhoseCancelKeepsTheApp() {
        AppActivity activity = AppHarness.startAndInit();
        BeeSdk.getInstance().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());

        // The negative button only dismisses the dialog; the activity must not start finishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The log lines of the tag that start with the prefix; at least one. */
    private static List<String> lines(String tag, String prefix) {
        List<String> found = logs(tag).stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
        assertFalse(prefix, found.isEmpty());
        return found;
    }

    /** The one log line of the tag that starts with the prefix. */
    private static String only(String tag, String prefix) {
        List<String> found = lines(tag, prefix);
        // lines already fails when there are no matches, so this check fails only when there are
        // several.
        assertEquals(prefix, 1, found.size());
        return found.get(0);
    }

    private static int purchaseQueries() {
        // Only lines equal to queryPurchases are counted, not lines that merely contain it.
        return (int) logs("BeeGooglePayBillingManager").stream().filter("queryPurchases"::equals).count();
    }
}
