/*
 * Wraps a Pangle rewarded ad: initialize starts the SDK and, on success, creates the request
 * object that every load reuses. show displays a cached ad, or sets pendingShow and loads, and
 * onAdLoaded shows the ad when the flag is set. Interaction events go to AdManager.sendCallback as
 * AdEvent codes, and a dismissal triggers reload, which clears the flag so the next ad is only
 * cached.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.pelroren.wpjz.gp.AppActivity;

public class PangleAds {
    // activity
	private AppActivity activity = null;
	private AdManager manager = null;
    // sdk tag
	final private String tag = "AdPangleSDK";
    /**
     * Null until initialization succeeds; loadAd checks for that success before it passes this
     * request to the SDK.
     */
    private PAGRewardedRequest rewardedRequest;
    private PAGRewardedAd rewardedAd = null;
    // sdk id 信息
    private String appId = "YOUR_PANGLE_APP_ID";
    private String slotId = "YOUR_PANGLE_SLOT_ID";
    /**
     * Cleared by reload, by a failed load and by the load that serves it, so one show request
     * plays one ad.
     */
    private boolean pendingShow = false;

	public PangleAds(AppActivity activity, AdManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
    
	// 配置测试设备信息
    private void configureTestDevices() {
        Log.i(tag, "添加测试设备");
    }

    private PAGConfig buildConfig(Context context) {
        PAGConfig pagConfig = new PAGConfig.Builder()
                .appId(this.appId)
                .debugLog(true)
                .build();
        return pagConfig;
    }

    public void initialize() {
        // 设置测试设备ID
        configureTestDevices();
		Log.i(tag, "初始化广告");
        PAGConfig config = buildConfig(this.activity.getApplicationContext());
        PAGSdk.init(this.activity.getApplicationContext(), config,new PAGSdk.PAGInitCallback() {
            @Override
            public void fail(int code, String message) {
                Log.i(tag, "初始化广告失败");
            }

            @Override
            public void success() {
                Log.i(tag, "初始化广告成功");
                rewardedRequest = new PAGRewardedRequest();
            }
        });
    }

    public void loadAd() {
        // Create an ad request to load the ad.
        Log.i(tag, "初始化激励视屏广告"+this.slotId);
        // If the SDK is not ready, initialization is retried and this call loads nothing; a
        // pending show is served only by a later loadAd after init has succeeded.
        if (!PAGSdk.isInitSuccess()) {
            Log.i(tag, "初始化失败");
            // 未初始化成功时重新初始化
            this.initialize();
            return;
        }
        PAGRewardedAd.loadAd(this.slotId, rewardedRequest, new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                Log.i(tag, "load ed");
                // Each successful load caches its ad, so the reload after a dismissal readies a
                // fresh one.
                rewardedAd = ad;
                if (pendingShow) {
                    pendingShow = false;
                    show();
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed load for a pending show reaches the game as an ERROR event.
                Log.i(tag, "load fail"+slotId+"  err code: "+code+ "  message:  "+message);
                if (pendingShow) {
                    pendingShow = false;
                    manager.sendCallback(AdEvent.ERROR.getCode(), "null");
                }
            }
        });
    }

    public void show() {
        if (this.rewardedAd == null) {
            pendingShow = true;
            loadAd();
            return;
        }
        // A new listener is attached on every show, tying this ad's events to the manager.
        rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onAdClicked() {
                manager.sendCallback(AdEvent.CLICK.getCode(), "null");
            }

            @Override
            public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                manager.sendCallback(AdEvent.REWARD.getCode(), "null");
            }

            // A failed reward sends no event to the game.
            @Override
            public void onUserEarnedRewardFail(int code, String message) {

            }

            // 关闭广告
            @Override
            public void onAdDismissed() {
                manager.sendCallback(AdEvent.CLOSE.getCode(), "null");
                reload();
            }

            @Override
            public void onAdShowed() {
                manager.sendCallback(AdEvent.SHOW.getCode(), "null");
            }
        });
        rewardedAd.show(this.activity);
        // An ad plays once, so the next show waits for a fresh one.
        rewardedAd = null;
    }
    // 跳转后重新加载视屏
    public void reload(){
        pendingShow = false;
        loadAd();
    }

    public void release() {
	}
}
