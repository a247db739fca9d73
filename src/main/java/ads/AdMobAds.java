/*
 * Wraps an AdMob rewarded ad so the game can ask for one at any time: show uses a cached ad if
 * there is one, otherwise it marks a pending show and loads, and onAdLoaded then displays it. The
 * cached rewardedAd is shared by all callbacks. It is cleared after a dismissal or a failed show,
 * and a dismissal immediately starts loading the next ad. Every SDK event is forwarded to
 * AdManager.sendCallback as an AdEvent code.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pelroren.wpjz.gp.AppActivity;

import java.util.Arrays;
import java.util.List;

public class AdMobAds {
    private RewardedAd rewardedAd;
    // activity
	private AppActivity activity = null;
	private AdManager manager = null;
    // sdk tag
	final private String tag = "AdMobSDK";
    /**
     * Replaced on each show call, so later loads, including the reload after a dismissal, request
     * the last ad unit the game asked for.
     */
    private String adUnitId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    /**
     * Set when show finds no cached ad; onAdLoaded shows once and clears it, and reload clears it
     * so a background preload is only cached, never shown on its own.
     */
    private boolean pendingShow = false;

	public AdMobAds(AppActivity activity, AdManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
    
	// 配置测试设备信息
    private void configureTestDevices() {
        Log.i(tag, "添加测试设备");
        List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration configuration = new RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public void initialize() {
        // 设置测试设备ID
        configureTestDevices();
		Log.i(tag, "初始化广告");
        // Completion of initialization is not tracked; loading only starts from show or reload.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }

    public void loadAd() {
        // Create an ad request to load the ad.
        Log.i(tag, "初始化激励视屏广告"+this.adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, this.adUnitId,
        adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves no cached ad and reports ERROR with the SDK message;
                // pendingShow is not cleared here.
                rewardedAd = null;
                // 广告失败
                manager.sendCallback(AdEvent.ERROR.getCode(), loadAdError.toString());
                Log.d(tag, "Ad was loaded." + loadAdError.toString());

            }
    
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                if (pendingShow) {
                    // rewardedAd was assigned just above, so this show call takes the display path
                    // instead of loading again.
                    show(adUnitId);
                    pendingShow = false;  // 消费掉标志
                }
                Log.d(tag, "Ad was loaded.");
                
                
            }
        });
    }
    public void show(String adId) {
        this.adUnitId = adId;
        // 如果视频还没加载就重载，缓存标志位
        if (rewardedAd == null) {
            pendingShow = true;
            loadAd();
            return;
        }
        // Callbacks are attached to each ad object, so every newly loaded ad needs them before it
        // is shown; they produce the SHOW, CLICK, CLOSE and ERROR events.
        setCallbacks();
        Log.i(tag, "开始显示广告");
        // Only REWARD comes from this listener; the game receives it separately from CLOSE.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                    manager.sendCallback(AdEvent.REWARD.getCode(), "null");
            }
        });
    }
    /**
     * Preloads the next ad without showing it; used after a dismissal.
     */
    public void reload(){
        // 防止重入加载
        pendingShow = false;
        loadAd();
    }

    public void setCallbacks() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                manager.sendCallback(AdEvent.CLICK.getCode(), "null");
            }
    
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                super.onAdDismissedFullScreenContent();
                // CLOSE is sent before the ad is cleared and reloaded, so the game learns of the
                // close even if the next load fails.
                manager.sendCallback(AdEvent.CLOSE.getCode(), "null");
                // 消费一次广告后，重新加载新的广告缓存
                rewardedAd = null;
                reload();
            }
    
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                super.onAdFailedToShowFullScreenContent(adError);
                // 显示激励视频失败
                manager.sendCallback(AdEvent.ERROR.getCode(), adError.toString());
                // After a failed show the ad is dropped but not reloaded here; the next show call
                // starts a fresh load.
                rewardedAd = null;
            }
    
            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();
            }
    
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent();
                manager.sendCallback(AdEvent.SHOW.getCode(), "null");
            }
        });
    }

    public void release() {
	}
}
