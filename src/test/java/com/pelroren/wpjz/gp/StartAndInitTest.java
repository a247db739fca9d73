/*
 * Checks app start and SDK init under Robolectric: the ad and Facebook set-up, when events start
 * reaching Firebase, a login made from inside the init callback, JSON passed through to the script
 * unchanged, how ReportEvent handles each type, and the version and device id.
 */
package com.pelroren.wpjz.gp;

import static com.pelroren.wpjz.gp.AppHarness.idle;
import static com.pelroren.wpjz.gp.AppHarness.logs;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndInitTest {

    @Test
    public void startInitialisesAdsAndActivatesFacebook() {
        AppHarness.start();

        assertTrue(FacebookSdk.isInitialized());
        // activateApp must be the first AppEventsLogger line, ahead of anything else logged at
        // start.
        assertTrue(logs("AppEventsLogger").get(0).startsWith("activateApp"));
        assertTrue(logs("TradPlusSDK").contains("onInitSuccess"));
    }

    @Test
    public void initSdkTellsTheScriptAndStartsFirebaseReporting() {
        AppHarness.start();
        // This event is sent before init, and the size check below proves it never reached
        // Firebase.
        SdkConnector.ReportEvent("type_2", "before_init", "x");
        idle();

        AppHarness.startAndInit();
        SdkConnector.ReportEvent("type_2", "level_up", "5");
        // An empty value gives an event with no parameters ("{}"), not an empty value=.
        SdkConnector.ReportEvent("type_2", "no_value", "");
        idle();

        assertEquals("{\"ret\":0}", scriptMessages("initFinish").get(0));
        List<String> firebase = logs("FirebaseAnalytics");
        assertEquals(2, firebase.size());
        assertEquals("event level_up {value=5}", firebase.get(0));
        assertEquals("event no_value {}", firebase.get(1));
    }

    @Test
    public void loginFromInsideTheInitCallbackIsServed() {
        AppActivity activity = AppHarness.start();
        int[] login = {-1};
        // login is called from inside the init success callback, and it must still finish with
        // code 0.
        BeeSdkBasePlatform.getInstance().init(activity, BeeInitData.getInstance(), (code, msg) ->
                BeeSdkBasePlatform.getInstance().login(activity, (c, m) -> login[0] = c), (code, msg) -> { });
        AppHarness.await(() -> login[0] == 0);
    }

    @Test
    public void emittedJsonReachesTheScriptUnchanged() {
        AppHarness.start();
        // The JSON holds escaped quotes, a backslash, a newline and backticks, and it must come
        // out character for character.
        String json = "{\"name\":\"say \\\"hi\\\"\",\"path\":\"C:\\\\games\",\"note\":\"a\\nb `c`\"}";
        SdkConnector.callCocosJsFun("event", json);
        idle();

        assertEquals(json, scriptMessages("event").get(0));
    }

    @Test
    public void reportEventTypeOneLogsAndTypeThreeDoesNothing() {
        AppHarness.startAndInit();
        SdkConnector.ReportEvent("type_1", "tutorial", "done");
        SdkConnector.ReportEvent("type_3", "ignored", "x");
        idle();

        assertTrue(logs("SdkConnector").contains(" ReportEvent logger: tutorial   ->   done"));
        // type_3 leaves no trace in the SdkConnector log, and neither type_1 nor type_3 reaches
        // Firebase.
        assertFalse(String.join("\n", logs("SdkConnector")).contains("ignored"));
        assertTrue(logs("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void versionAndDeviceId() {
        AppHarness.startAndInit();

        assertEquals("1.0.10_50", SdkConnector.GetShowVersion());
        String id = SdkConnector.GetDeviceId();
        assertFalse(id.isEmpty());
        // Two calls must return the same id.
        assertEquals(id, SdkConnector.GetDeviceId());
        assertTrue(SdkConnector.IsActive());
    }
}
