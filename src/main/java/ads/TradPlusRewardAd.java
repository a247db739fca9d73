/*
 * Wraps a TradPlus rewarded-video placement for an AppActivity and forwards its events to an
 * AdManager as AdEvent codes. initSdk registers the init listener and then starts the SDK. Only
 * the success callback creates the TPReward through createRewardAd, so loadRewardAd and
 * showRewardVideo do nothing useful until that has happened. showRewardVideo either shows a ready
 * ad or starts a load and returns. The listener then reports impression, click, close and reward,
 * and reports failures while a show is asked for. destroy does nothing before createRewardAd has
 * run.
 */
package ads;

import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.common.TPPrivacyManager;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.pelroren.wpjz.gp.AppActivity;

public class TradPlusRewardAd {
    private final String tag = "TradPlusSDK";
    private AppActivity activity = null;
    /**
     * Receives every forwarded ad event through sendCallback, with an AdEvent code and the literal
     * string "null" as payload.
     */
    private AdManager eventCallback = null;
    /**
     * Stays null until the SDK reports init success, when createRewardAd assigns it.
     */
    private TPReward rewardAd = null;

    // Tradplus 的 appid 和 rewardPlacementId
    private String appId = "YOUR_TRADPLUS_APP_ID";
    private String rewardPlacementId = "YOUR_TRADPLUS_REWARD_PLACEMENT_ID";



    public TradPlusRewardAd(AppActivity activity, AdManager eventCallback) {
        this.activity = activity;
        this.eventCallback = eventCallback;
    }

    /**
     * Set by showRewardVideo when the ad has to be loaded before it can be shown; onAdLoaded then
     * shows it and clears the flag.
     */
    private boolean pendingShow = false;
    private boolean sdkInited = false;

    // 初始化TradPlusSDK
    public void initSdk() {
        // 在SDK初始化前注册监听器
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                // SDK初始化完成，创建广告组件
                Log.i(tag, "onInitSuccess");
                createRewardAd();
            }
        });

        // 初始化SDK 
        TradPlusSdk.initSdk(activity, appId);

        // 检查当前地区
        checkRegion();
    }



    // 加载广告
    public void loadRewardAd() {
        // Before init success, rewardAd is null, so the call is only logged and no load starts.
        if (rewardAd == null) {
            Log.i(tag, "tpReward is null");
            return;
        }

        Log.i(tag, "Load Rewarde Ad");
        rewardAd.loadAd();
    }

    // 展示广告
    private boolean showRequested = false;

    public void showRewardVideo() {
        Log.i(tag, "showRewardVieo");
        // Set until the ad closes or fails, so only a failure of the asked-for show reaches the
        // game as an ERROR event.
        showRequested = true;

        // 广告未就绪时先加载
        if (rewardAd == null || !rewardAd.isReady()) {
            pendingShow = true;
            loadRewardAd();
            return;
        } 
        
        rewardAd.showAd(activity, null);
    }

    /*-------------- Tradplus Code ------------------*/
    public void checkRegion() {

        // The region result is only logged and changes no state in this class.
        TradPlusSdk.checkCurrentArea(activity, new TPPrivacyManager.OnPrivacyRegionListener() {
            @Override
            public void onFailed() {
                // 获取位置信息失败
                Log.i(tag, "获取位置信息失败！");
            }

            @Override
            public void onSuccess(boolean isEurope, boolean isChina, boolean isCalifornia) {
                // 获取位置信息成功
                if (isEurope) {
                    Log.i(tag, "欧洲");
                }
                if (isCalifornia) {
                    Log.i(tag, "美国加州");
                }
                Log.i(tag, isEurope ? "欧洲" : "不是欧洲");
                Log.i(tag, isChina ? "中国" : "不是中国");
                Log.i(tag, isCalifornia ? "美国加州" : "不是美国加州");
            }
        });
    }

    public void createRewardAd() {
        // init tpReward
        Log.i(tag, "创建广告组件！");
        // Each call builds a new TPReward for rewardPlacementId and replaces whatever rewardAd
        // held before.
        rewardAd = new TPReward(activity, rewardPlacementId);

        rewardAd.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                Log.i(tag, "广告来源" + tpAdInfo.adSourceName);
                if (pendingShow) {
                    pendingShow = false;
                    rewardAd.showAd(activity, null);
                }
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                Log.i(tag, "广告成功展示在页面上 来源: " + tpAdInfo.adSourceName);
                // Every forwarded event carries the string "null", not a Java null, as its data.
                eventCallback.sendCallback(AdEvent.SHOW.getCode(), "null");
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Log.i(tag, "广告被点击");
                eventCallback.sendCallback(AdEvent.CLICK.getCode(), "null");
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                Log.i(tag, "关闭广告 " + "来源：" + tpAdInfo.adSourceName);
                showRequested = false;
                eventCallback.sendCallback(AdEvent.CLOSE.getCode(), "null");
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                Log.i(tag, "广告加载失败");
                // 只有请求过展示广告时才回调错误
                if (showRequested) {
                    showRequested = false;
                    eventCallback.sendCallback(AdEvent.ERROR.getCode(), "null");
                }
            }

            @Override
            public void onAdReward(TPAdInfo tpAdInfo) {
                Log.i(tag, "激励视频奖励回调 " + "来源：" + tpAdInfo.adSourceName);
                eventCallback.sendCallback(AdEvent.REWARD.getCode(), "null");
            }

            // Video start and end are accepted but ignored; a video error reaches the game as an
            // ERROR event.
            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                eventCallback.sendCallback(AdEvent.ERROR.getCode(), "null");
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {

            }
        });
    }

    public void destroy() {
        // Before init success there is no ad to release. The cache is cleared before onDestroy.
        // The field is then nulled, so later load or show calls hit their null guards.
        if (rewardAd == null) {
            return;
        }
        rewardAd.clearCacheAd();
        rewardAd.onDestroy();
        rewardAd = null;
    }
}
