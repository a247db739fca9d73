/*
 * Robolectric tests of rewarded video through the engine bridge. Each test starts the app with
 * AppHarness, drives SdkConnector or one ad network's wrapper, and reads what the script received
 * for showRewardVideoAdBack. A played ad must yield SHOW, REWARD and CLOSE in that order, and the
 * IronSource test expects a ret 4 message for a show made before any ad is available.
 */
package ads;

import static com.pelroren.wpjz.gp.AppHarness.await;
import static com.pelroren.wpjz.gp.AppHarness.idle;
import static com.pelroren.wpjz.gp.AppHarness.scriptMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.AppHarness;
import com.pelroren.wpjz.gp.SdkConnector;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    private static final String EVENT = "showRewardVideoAdBack";
    private static final String SHOW = "{\"ret\":0,\"err\":null}";
    private static final String REWARD = "{\"ret\":1,\"err\":null}";
    private static final String CLOSE = "{\"ret\":2,\"err\":null}";
    private static final List<String> PLAYED = Arrays.asList(SHOW, REWARD, CLOSE);

    @Test
    public void showRewardVideoAdPlaysEachRequestUntilTheAdIsReleased() {
        AppHarness.start();
        SdkConnector.ShowRewardVideoAd("unit");
        // messages() counts everything the test has received so far, so each wait is on the
        // running total: 3 after the first play, 6 after the second.
        await(() -> messages().size() >= 3);
        assertEquals(PLAYED, messages());

        SdkConnector.ShowRewardVideoAd("unit");
        await(() -> messages().size() >= 6);
        assertEquals(PLAYED, messages().subList(3, 6));

        // No message is expected after onDestroy, so the test idles instead of awaiting, and the
        // count must stay at 6.
        SdkConnector.onDestroy();
        SdkConnector.ShowRewardVideoAd("unit");
        idle();
        assertEquals(6, messages().size());
    }

    @Test
    public void tradPlusReleasedBeforeItsInitSucceeded() {
        AppActivity activity = AppHarness.start();
        // Passes if destroying the wrapper before its init finished throws nothing.
        new TradPlusRewardAd(activity, new AdManager(activity)).destroy();
    }

    @Test
    public void adMobShowsARequestMadeBeforeItsAdLoaded() {
        AppActivity activity = AppHarness.start();
        AdMobAds ads = new AdMobAds(activity, new AdManager(activity));
        ads.initialize();
        // Show is called straight after initialize, before the looper has run, so the request has
        // to wait for the ad to load.
        ads.show("unit");
        assertPlayed();
    }

    @Test
    public void appLovinShowsARequestMadeBeforeItsAdLoaded() {
        AppActivity activity = AppHarness.start();
        AppLovinAds ads = new AppLovinAds(activity, new AdManager(activity));
        ads.initialize();
        idle();
        ads.show();
        assertPlayed();
    }

    @Test
    public void pangleShowsARequestMadeBeforeItsAdLoaded() {
        AppActivity activity = AppHarness.start();
        PangleAds ads = new PangleAds(activity, new AdManager(activity));
        ads.initialize();
        idle();
        ads.show();
        assertPlayed();

        // Shown again: the ad plays, and a show asked before its reload finished waits for it.
        ads.show();
        // runOneTask lets exactly one posted task run, so the third show arrives while the second
        // play is still pending. Both plays must complete, bringing the total to 9.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ads.show();
        await(() -> messages().size() >= 9);
        // The extra idle flushes any late message, so the exact sublist check also proves that no
        // tenth message arrived.
        idle();
        assertEquals(PLAYED, messages().subList(6, messages().size()));
    }

    @Test
    public void ironSourceSendsAnErrorUntilItHasAnAdThenPlaysIt() {
        AppActivity activity = AppHarness.start();
        IronSourceAds ads = new IronSourceAds(activity, new AdManager(activity));
        ads.initialize();
        // The first show comes before any ad is available, so exactly one ret 4 message is
        // expected.
        ads.show();
        idle();
        assertEquals(Arrays.asList("{\"ret\":4,\"err\":null}"), messages());

        ads.show();
        await(() -> messages().size() >= 4);
        // The second play's three messages follow the single error, at indexes 1 to 3.
        assertEquals(PLAYED, messages().subList(1, 4));
    }

    private static void assertPlayed() {
        await(() -> messages().size() >= 3);
        // Idling once more after the wait means any extra message would make the exact equality
        // fail.
        idle();
        assertEquals(PLAYED, messages());
    }

    private static List<String> messages() {
        return scriptMessages(EVENT);
    }
}
