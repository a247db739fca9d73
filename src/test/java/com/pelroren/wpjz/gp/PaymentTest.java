/*
 * Robolectric tests of paying through SdkConnector.Payment: Google Play purchases through
 * TestStore, web pay pages, the guest upgrade prompt, and failed orders or verifications. Tests
 * log in through loginWithAccount, or as a guest. They then pay through pay, which returns the
 * next payResult the script gets, or follow the screens that open with awaitStarted, launch and
 * pageOpened. Request counts per server path, taken before each step, show how many calls each
 * endpoint received. Toast texts and Airbridge log lines show what the user and the tracker were
 * told.
 */
package com.pelroren.wpjz.gp;

import static com.pelroren.wpjz.gp.AppHarness.await;
import static com.pelroren.wpjz.gp.AppHarness.launch;
import static com.pelroren.wpjz.gp.AppHarness.logs;
import static com.pelroren.wpjz.gp.AppHarness.nextStarted;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static com.pelroren.wpjz.gp.AppHarness.servers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.billingclient.api.LeftoverPurchase;
import com.android.billingclient.api.TestStore;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.activities.BeeH5PaySelectActivity;
import com.zalnorex.beesdk.activities.BeeRazerPayWebView;
import com.zalnorex.beesdk.activities.BeeUserCenterActivity;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.ResourceUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The product JSON handed to Payment as the script would send it.
     */
    private static final String GEM = "{\"productId\":\"gem_1\",\"price\":1}";
    /** Start of a payResult with UniErrCode.PAY_FAILED. */
    private static final String FAILED = "{\"ret\":5,";

    @Test
    public void unpaidGooglePlayPurchaseReachesTheScriptAsFailed() {
        loginWithAccount();
        int uniOrders = servers().requests("uni/order");
        int beeOrders = servers().requests("Pay/order");

        // Not on sale: the product query fails.
        assertTrue(pay(GEM).startsWith(FAILED));
        // One order request reaches the uni server and one reaches the bee server before the
        // purchase fails.
        assertEquals(uniOrders + 1, servers().requests("uni/order"));
        assertEquals(beeOrders + 1, servers().requests("Pay/order"));
        assertEquals("The product could not be found.", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Airbridge").stream().anyMatch(line -> line.startsWith("event=purchase_failure")));

        // On sale but not paid: the purchase flow is cancelled.
        TestStore.addProduct("gem_1", "Gem", 990000, "USD");
        assertTrue(pay(GEM).startsWith(FAILED));
        assertEquals("The payment was cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Airbridge").stream().anyMatch(line -> line.startsWith("event=pay_err_user_cancel")));
    }

    @Test
    public void paidGooglePlayPurchaseIsVerifiedReportedAndConsumed() throws Exception {
        loginWithAccount();
        int verifications = servers().requests("pay_google");
        TestStore.addProduct("gem_1", "Gem", 990000, "USD");
        // Makes the next purchase flow complete as paid.
        TestStore.payNextPurchase();

        JSONObject result = new JSONObject(pay(GEM));
        // A successful payResult has ret 0, the product id, and an order id starting with B.
        assertEquals(0, result.getInt("ret"));
        assertEquals("gem_1", result.getJSONObject("param").getString("product_id"));
        assertTrue(result.getJSONObject("param").getString("order_id").startsWith("B"));
        assertEquals(verifications + 1, servers().requests("pay_google"));
        // The completion event is awaited, because the order can be reported after the payResult
        // arrives.
        await(() -> logs("Airbridge").stream().anyMatch(line -> line.startsWith("event=ORDER_COMPLETED")));

        // Consumed: the same product can be bought again.
        TestStore.payNextPurchase();
        assertTrue(pay(GEM).startsWith("{\"ret\":0,"));
    }

    @Test
    public void webPayOpensTheChosenPaymentPage() {
        AppActivity activity = loginWithAccount();
        // Pay type 1 sends payments to the web pay selection screen. The finally block puts it
        // back to 0 even when an assertion fails.
        servers().setPayType(1);
        try {
            SdkConnector.Payment(GEM);
            Intent select = awaitStarted(activity, BeeH5PaySelectActivity.class);
            String orderId = select.getStringExtra("orderId");
            assertTrue(orderId.startsWith("B"));

            // Each button opens the pay web view for the same order, with plat r or plat c.
            click(launch(BeeH5PaySelectActivity.class, select), "btnRazer");
            assertEquals("p.php?order_id=" + orderId + "&plat=r", pageOpened(nextStarted(activity)));
            click(launch(BeeH5PaySelectActivity.class, select), "codaPay");
            assertEquals("p.php?order_id=" + orderId + "&plat=c", pageOpened(nextStarted(activity)));

            // Fly pay: the page opens directly.
            BeeInitData.getInstance().setFlyPay(true);
            // With fly pay set, the payment skips the selection screen and the order page ends in
            // plat f.
            SdkConnector.Payment(GEM);
            String page = pageOpened(awaitStarted(activity, BeeRazerPayWebView.class));
            assertTrue(page.matches("p\\.php\\?order_id=B\\d+&plat=f"));
        } finally {
            servers().setPayType(0);
        }
    }

    @Test
    public void webPaySelectionWithoutOrderShowsThePayFailureTip() {
        AppActivity activity = loginWithAccount();
        // The selection screen is started without an orderId extra.
        Activity select = launch(BeeH5PaySelectActivity.class, new Intent(activity, BeeH5PaySelectActivity.class));

        click(select, "btnRazer");

        // Clicking then shows the failure tip, finishes the screen and starts nothing.
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        assertTrue(nextStarted(activity) == null);
    }

    @Test
    public void guestIsAskedToUpgradeBeforePaying() {
        AppActivity activity = AppHarness.startAndLogin();
        // A role is synced and the store is reset before the guest pays.
        SdkConnector.SyncGameData("{\"gameRoleId\":\"r1\",\"serverId\":\"s1\"}");
        TestStore.reset();
        int beeOrders = servers().requests("Pay/order");
        SdkConnector.Payment(GEM);
        Intent prompt = awaitStarted(activity, BeeGuestUpdateActivity.class);
        // No bee order is placed while the upgrade prompt is up.
        assertEquals(beeOrders, servers().requests("Pay/order"));

        // Skip: the order goes on.
        click(launch(BeeGuestUpdateActivity.class, prompt), "btn_back");
        // Skipping lets the order go on, and a payResult and one bee order follow.
        await(() -> !scriptMessages("payResult").isEmpty());
        assertEquals(beeOrders + 1, servers().requests("Pay/order"));

        // Upgrade: the user center opens.
        Activity upgrade = launch(BeeGuestUpdateActivity.class, prompt);
        click(upgrade, "update_guest_bt");
        // The user center is started from the prompt screen itself, not from the game activity.
        assertEquals(BeeUserCenterActivity.class.getName(), nextStarted(upgrade).getComponent().getClassName());

        // Switch account: logged out, then the chooser opens.
        click(launch(BeeGuestUpdateActivity.class, prompt), "update_switch_account");
        awaitStarted(activity, BeeChooseLoginActivity.class);
        await(() -> !scriptMessages("logoutBack").isEmpty());
    }

    @Test
    public void failingVerificationAndFailedBeeOrderReachTheScript() {
        loginWithAccount();
        // A purchase left from an earlier run, for an order the server doesn't know, is found once
        // the role enters its server; verification gives up after three requests.
        TestStore.addProduct("gem_1", "Gem", 990000, "USD");
        // The leftover purchase carries an order id that the server does not know; EnterGame makes
        // it be found.
        LeftoverPurchase.add("gem_1", "B-unknown");
        int verifications = servers().requests("pay_google");
        SdkConnector.EnterGame();
        await(() -> !scriptMessages("payResult").isEmpty());
        assertTrue(scriptMessages("payResult").get(0).startsWith(FAILED));
        // Verification is tried three times before the failure reaches the script.
        assertEquals(verifications + 3, servers().requests("pay_google"));
        assertTrue(logs("Airbridge").stream().anyMatch(line -> line.startsWith("event=pay_err_server_verify_fail")));

        // The bee server refuses an order of amount 0.
        TestStore.reset();
        int beeOrders = servers().requests("Pay/order");
        // Price 0 reaches the bee server once and comes back as PAY_FAILED.
        assertTrue(pay("{\"productId\":\"gem_1\",\"price\":0}").startsWith(FAILED));
        assertEquals(beeOrders + 1, servers().requests("Pay/order"));
    }

    @Test
    public void orderWithoutAnOrderOrAReplyReachesTheScriptAsFailed() {
        loginWithAccount();
        String orderUrl = UniSdkStaticContent.ORDER_URL;
        // The uni server answers an unknown request with ret 1 and no data.
        UniSdkStaticContent.ORDER_URL = orderUrl + "_unknown";
        // With the order URL pointed at an unknown path, the pay fails as FAILED.
        assertTrue(pay(GEM).startsWith(FAILED));
        // Nothing listens on port 1.
        UniSdkStaticContent.ORDER_URL = "http://127.0.0.1:1/uni/order";
        assertTrue(pay(GEM).startsWith(FAILED));

        // A bee order reply that is not JSON.
        BeeSdkBasePlatform.getInstance().onWebTaskFinish(ApiCodes.GET_ORDER, "Service Unavailable", 0);
        await(() -> scriptMessages("payResult").size() == 3);
        assertTrue(scriptMessages("payResult").get(2).startsWith(FAILED));
    }

    /** Logs in with a registered (non-guest) account saved on the device, and syncs a role. */
    private static AppActivity loginWithAccount() {
        AppActivity activity = AppHarness.startAndInit();
        String name = "payer" + System.nanoTime();
        // The account is registered on the server and saved on the device with the MD5 hex of its
        // password.
        servers().addAccount(name, "secret");
        BeeAccountInfo account = new BeeAccountInfo();
        account.setAccount(name);
        account.setPassword(DigestUtils.md5Hex("secret"));
        AccountStore.saveAccount(account);
        AppHarness.login();
        SdkConnector.SyncGameData("{\"gameRoleId\":\"r1\",\"serverId\":\"s1\"}");
        // The store is reset after login, so each test adds its own products.
        TestStore.reset();
        return activity;
    }

    /** Pays as the script does and returns the next payResult that it receives. */
    private static String pay(String json) {
        // The count taken before the payment is also the index of the first new message, so the
        // message returned belongs to this call.
        int before = scriptMessages("payResult").size();
        SdkConnector.Payment(json);
        await(() -> scriptMessages("payResult").size() > before);
        return scriptMessages("payResult").get(before);
    }

    private static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        // The array keeps the intent found inside the lambda. The await polls nextStarted until
        // some intent appears, and that intent must target the given screen.
        await(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(ResourceUtils.getIdRes(screen, id)).performClick();
        AppHarness.idle();
    }

    /** The part after the server base of the page that the pay web view opened. */
    private static String pageOpened(Intent intent) {
        BeeRazerPayWebView page = launch(BeeRazerPayWebView.class, intent);
        // The web view's last loaded URL must equal the url extra. The part from p.php on is
        // returned, e.g. base/p.php?order_id=B1&plat=r gives p.php?order_id=B1&plat=r.
        String url = shadowOf((WebView) page.findViewById(ResourceUtils.getIdRes(page, "web_view"))).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("url"), url);
        return url.substring(url.indexOf("p.php"));
    }
}
