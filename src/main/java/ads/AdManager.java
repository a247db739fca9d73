/*
 * Single entry point the game uses for rewarded video: initAll builds either every provider
 * wrapper or only the stub, showVideo routes a request by platform name, and providers report back
 * through sendCallback. stubMode is fixed at true here, so only the TradPlusRewardAd path runs and
 * the provider fields stay null.
 */
package ads;

import android.util.Log;

import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.SdkConnector;

public class AdManager {
    // activity
	private AppActivity activity = null;
    // sdk tag
	final private String tag = "AdSDKManager";

    // 视频SDK
    // 是否启用stubMode
    private boolean stubMode = true;
    private AdMobAds admob = null;
    private IronSourceAds ironSource = null;
    private AppLovinAds applovin = null;
    private AdPlaceholder placeholder = null;
    private PangleAds pangle = null;

    private TradPlusRewardAd noAdStub = null;

    public AdManager(AppActivity activity) {
		this.activity = activity;
	}
    
    public void initAll() {
        // 广告初始化
        if (!this.stubMode) {
            // 激励初始化
            this.admob = new AdMobAds(this.activity, this);
            this.admob.initialize();

            this.ironSource = new IronSourceAds(this.activity, this);
            this.ironSource.initialize();

            this.applovin = new AppLovinAds(this.activity, this);
            this.applovin.initialize();

            this.placeholder = new AdPlaceholder(this.activity, this);
            this.placeholder.initialize();

            this.pangle = new PangleAds(this.activity, this);
            this.pangle.initialize();
        } else {
            // 激励初始化
            this.noAdStub = new TradPlusRewardAd(this.activity, this);
            this.noAdStub.initSdk();
        }

    }
    // 发送广告回调事件
    public void sendCallback(final int ret, String err) {
        // Builds the payload by string concatenation, so err must already be valid JSON text;
        // passing "null" for a close event gives {"ret":2,"err":null}.
        SdkConnector.callCocosJsFun("showRewardVideoAdBack", "{\"ret\":" + ret + ",\"err\":" + err + "}");
    }

    public void release() {
        // Must follow initAll, because it calls into the objects that the matching initAll branch
        // created.
        if (!this.stubMode) {
            // 释放
            this.admob.release();
            this.ironSource.release();
            this.applovin.release();
            this.placeholder.show();
            this.pangle.release();
        } else {
            // 释放
            this.noAdStub.destroy();
        }
	}

	public void showVideo(String platform, String adId) {
		Log.i(tag, "showVideoAD " + platform);
        // Platform names must match exactly; an unknown name does nothing and sends no callback.
        // In stub mode both platform and adId are ignored.
        if (!this.stubMode) {
            switch (platform) {
                case "ADMOB":
                // Only ADMOB receives adId; the other providers use their own configured ids.
                this.admob.show(adId);
                break;
                case "IRON":
                this.ironSource.show();
                break;
                case "APPLOVIN":
                this.applovin.show();
                break;
                case "ADMETA":
                this.placeholder.load();
                break;
                case "PANGLE":
                this.pangle.show();
                break;
                default:
                break;
            }
        } else {
            this.noAdStub.showRewardVideo();
        }
	}
}
