/*
 * Robolectric tests of the device info facade. init runs Airbridge.init on the test application
 * and returns its device info, and await turns each suspend getter into a blocking call through
 * runBlocking. The tests check that the generated UUID stays the same across inits, that the
 * callback runs later on the main looper, that alias edits reach the AliasManager held by Koin,
 * and what the referrer and advertising id getters return from hand-built sources.
 */
package co.ab180.airbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;

import co.ab180.airbridge.internal.AttributionSource;
import co.ab180.airbridge.internal.device.AdvertisingId;
import co.ab180.airbridge.internal.device.AdvertisingIdSource;
import co.ab180.airbridge.internal.device.InstallReferrer;
import co.ab180.airbridge.internal.device.InstallReferrerSource;
import co.ab180.airbridge.internal.user.alias.AliasManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AirbridgeDeviceInfoTest {

    private static AirbridgeDeviceInfo init() {
        Airbridge.init(RuntimeEnvironment.getApplication(), new AirbridgeConfig.Builder("app", "token").build());
        return Airbridge.getDeviceInfo();
    }

    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        // A suspend getter compiles to a method that takes a Continuation, so a reference such as
        // info::getGoogleInstallReferrerDetails fits Function1. runBlocking supplies the
        // continuation and blocks until the result arrives.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke(c));
    }

    @Test
    public void uuidIsKeptAcrossInitsAndCallbackRunsOnMainThreadInOrder() {
        String uuid = init().getAirbridgeGeneratedUUID();
        List<String> calls = new ArrayList<>();
        // This is the second init; the UUID must still equal the one from the first, or the checks
        // below fail.
        init().getUUID(new AirbridgeCallback<String>() {
            @Override
            public void onSuccess(String result) {
                calls.add(result + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        // Still empty here, because the callback is expected to be posted to the main looper
        // rather than run inside getUUID.
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper();

        // Each result carries whether it ran on the main looper, so uuid + "true" proves the
        // thread, and the list order proves onSuccess came before onComplete.
        assertEquals(Arrays.asList(uuid + "true", "complete"), calls);
        assertEquals(uuid, Airbridge.getDeviceInfo().getAirbridgeGeneratedUUID());
    }

    @Test
    public void aliasCallsReachTheAliasManager() {
        AirbridgeDeviceInfo info = init();
        // The test expects this Koin-held manager to be the one the facade writes to.
        AliasManager aliases = KoinJavaComponent.get(AliasManager.class);
        info.setDeviceAlias("a", "1");
        info.setDeviceAlias("b", "2");
        info.removeDeviceAlias("a");
        // a and b are set, then a is removed, which leaves only b=2.
        assertEquals(Collections.singletonMap("b", "2"), aliases.getDeviceAliases());

        info.clearDeviceAlias();
        assertTrue(aliases.getDeviceAliases().isEmpty());
    }

    @Test
    public void referrersAreCopiedOrNullAndMissingAdIdGivesDefaults() throws InterruptedException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", 0);
        // Built by hand instead of through init, so each source holds fixed values: a Huawei
        // advertising id only, and Google and One Store referrers only.
        AirbridgeDeviceInfoImpl info = new AirbridgeDeviceInfoImpl(
                new AdvertisingIdSource(prefs, null, new AdvertisingId("hid", true)),
                new InstallReferrerSource(new InstallReferrer("g", 1L, 2L), null, null,
                        new InstallReferrer("o", 3L, 4L)),
                new AttributionSource(Collections.emptyMap()), new AliasManager(prefs));

        assertEquals(new ReferrerDetails("g", 1L, 2L), await(info::getGoogleInstallReferrerDetails));
        assertEquals(new ReferrerDetails("o", 3L, 4L), await(info::getOneStoreInstallReferrerDetails));
        // The sources given as null must come back as null rather than an empty ReferrerDetails.
        assertNull(await(info::getGalaxyStoreInstallReferrerDetails));
        assertNull(await(info::getHuaweiInstallReferrerDetails));
        // No Google id was supplied, so the getter must return the default AdvertisingIdInfo("",
        // false) rather than null.
        assertEquals(new AdvertisingIdInfo("", false), await(info::getGoogleAdvertisingIdInfo));
        assertEquals(new AdvertisingIdInfo("hid", true), await(info::getHuaweiAdvertisingIdInfo));
    }
}
