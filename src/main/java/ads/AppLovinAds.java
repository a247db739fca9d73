/*
 * Wraps an AppLovin MAX rewarded ad and acts as its listener. initialize sets the mediation
 * provider, then creates the ad and registers itself once the SDK reports ready; load and show use
 * that instance, so initialization has to finish first. show displays a ready ad or sets
 * pendingShow and loads, load failures retry with growing delays, and every display ends with a
 * reload for the next ad.
 */
package ads;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.pelroren.wpjz.gp.AppActivity;

import java.util.concurrent.TimeUnit;

public class AppLovinAds implements MaxRewardedAdListener  {
    private MaxRewardedAd rewardedAd;
    // activity
	private AppActivity activity = null;
	private AdManager manager = null;
    // sdk tag
	final private String tag = "ApplovinSDK";
    // 广告位
    private String adUnitId = "YOUR_APPLOVIN_AD_UNIT_ID";
    /**
     * Number of load failures in a row since the last successful load.
     */
    private int retryCount;
    // 是否有显示请求
    private boolean pendingShow = false;

	public AppLovinAds(AppActivity activity, AdManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
    
    public void initialize() {
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        final AppLovinAds self = this;
        AppLovinSdk.initializeSdk(this.activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Start loading ads
                Log.i(tag, "onSdkInitialized");
                rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity );
                rewardedAd.setListener( self );
            }
        });
    }
    
    public void load() {
        Log.i(tag, "加载applovin video ad");
        this.rewardedAd.loadAd();
    }
    public void show() {
        Log.i(tag, "show applovin video ad "+this.rewardedAd.isReady());
        if (this.rewardedAd.isReady()) {
            this.rewardedAd.showAd();
            // The flag is cleared on display so that a later onAdLoaded does not show again.
            pendingShow = false;
        } else {
            pendingShow = true;
            this.load();
        }
    }
    public void reload(){
        pendingShow = false;
        this.load();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        this.manager.sendCallback(AdEvent.CLICK.getCode(), "null");
    }

    /**
     * A display failure sends no ERROR event; it only preloads again with the flag cleared.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // 显示失败时重新加载
        this.reload();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(tag, "加载applovin video ad");
        this.manager.sendCallback(AdEvent.SHOW.getCode(), "null");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i(tag, "加载applovin video ad");
        this.manager.sendCallback(AdEvent.CLOSE.getCode(), "null");
        // 重新加载广告
        this.reload();
    }
    
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        retryCount++;
        // The delay doubles with each failure up to a cap: 1 failure waits 2 s, 3 wait 8 s, 6 wait
        // 64 s. A seventh failure in a row schedules nothing, and later failures keep retryCount
        // above six, so retries resume only after a successful load resets it.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        if (retryCount > 6) return;
        // Handler() binds to the calling thread's looper, so the retry runs on the thread that
        // delivered this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delayMillis);

    }

	@Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = 0;
        Log.i(tag, "applovin video ad is load end");
        if (pendingShow) {
            this.show();
            pendingShow = false;  // 消费掉标志
        }
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.i(tag, "加载applovin video ad");
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.i(tag, "加载applovin video ad");
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        this.manager.sendCallback(AdEvent.REWARD.getCode(), "null");
    }

    public void release() {
	}
}
