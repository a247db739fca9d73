package com.pelroren.wpjz.gp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.GameServers;

/**
 * Runs the app as the game does: the servers' stand-in, AppActivity under Robolectric, and the
 * script's side of SdkConnector, whose messages the engine stand-in logs.
 */
public final class AppHarness {
    public static final int PORT = 18093;
    private static GameServers servers;
    private static ActivityController<AppActivity> game;

    /**
     * The app's singletons and statics; Robolectric keeps classes loaded between tests, so each
     * test starts them afresh.
     */
    private static final String[] STATIC_CLASSES = {
            "com.pelroren.wpjz.gp.SdkConnector",
            "com.melvetro.unisdk.base.UniSdkOpenApi",
            "com.melvetro.unisdk.channel.beeimpl.BeeSdk",
            "com.melvetro.unisdk.data.PlatformConfig",
            "com.melvetro.unisdk.data.LoginSdkConfig",
            "com.melvetro.unisdk.platform.UniListenerManager",
            "com.melvetro.unisdk.platform.UniSdkManager",
            "com.zalnorex.beesdk.platform.BeeSdkBasePlatform",
            "com.zalnorex.beesdk.platform.BeeInitData",
            "com.zalnorex.beesdk.listeners.BeeListenerManager",
            "com.zalnorex.beesdk.utils.BeeCommonUtils",
            "com.zalnorex.beesdk.utils.AccountStore",
            "com.zalnorex.beesdk.utils.BeeCloseActivityUtils",
            "com.zalnorex.beesdk.utils.BeeNotificationManager",
            "com.zalnorex.beesdk.floatbar.BeeFloatBarWindowManager",
            "com.zalnorex.beesdk.floatbar.FloatViewManager",
            "com.zalnorex.beesdk.activities.BeeChooseLoginActivity",
            "device.info.util.DeviceIdManager",
    };

    private AppHarness() {
    }

    public static GameServers servers() {
        if (servers == null) {
            servers = GameServers.start(PORT);
        }
        return servers;
    }

    /**
     * Resets the app's statics and starts AppActivity, as the launcher would.
     */
    public static AppActivity start() {
        resetStatics();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return game.get();
    }

    /** The controller of the AppActivity that start() created, to drive its lifecycle. */
    public static ActivityController<AppActivity> game() {
        return game;
    }

    /** Start, then InitSDK until the script hears initFinish. */
    public static AppActivity startAndInit() {
        AppActivity activity = start();
        SdkConnector.InitSDK();
        await(() -> !scriptMessages("initFinish").isEmpty());
        return activity;
    }

    /** Start, init and LoginSdk against the servers' stand-in, until the script hears loginBack. */
    public static AppActivity startAndLogin() {
        servers();
        AppActivity activity = startAndInit();
        login();
        return activity;
    }

    public static void login() {
        int before = scriptMessages("loginBack").size();
        BeeCommonUtils.resetClickTime();
        SdkConnector.LoginSdk();
        await(() -> scriptMessages("loginBack").size() > before);
    }

    /**
     * What the script received for one event, in order: the payload of each
     * cc.director.emit('event',`payload`), read as the script reads its template literal.
     */
    public static List<String> scriptMessages(String event) {
        String prefix = "cc.director.emit('" + event + "',`";
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                payloads.add(cook(item.msg.substring(prefix.length(), item.msg.length() - 2)));
            }
        }
        return payloads;
    }

    /** A template literal's text with its escapes read: \n, \t, \r, and \c for any other c. */
    private static String cook(String literal) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && i + 1 < literal.length()) {
                c = literal.charAt(++i);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
            }
            text.append(c);
        }
        return text.toString();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while requests are answered, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity that the given activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds and shows the activity that an intent names, as Android would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The welcome notification's timer outlives a test; it must not fire into the next one. */
    private static void cancelWelcomeTimer() {
        try {
            Field delay = BeeNotificationManager.class.getDeclaredField("delayTimer");
            delay.setAccessible(true);
            Object delayTimer = delay.get(BeeNotificationManager.getInstance());
            if (delayTimer != null) {
                Field timer = delayTimer.getClass().getDeclaredField("timer");
                timer.setAccessible(true);
                ((Timer) timer.get(delayTimer)).cancel();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object zero(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        return null;
    }

    private static void resetStatics() {
        cancelWelcomeTimer();
        for (String name : STATIC_CLASSES) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                            || field.getType() == String.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(null, zero(field.getType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
