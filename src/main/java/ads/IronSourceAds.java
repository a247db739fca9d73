/*
 * Wraps the ironSource LevelPlay rewarded video and receives its callbacks directly. initialize
 * picks a user id, registers this object as the rewarded listener and starts the SDK for rewarded
 * video only. show displays a video only when the SDK reports one available. Open, click, reward,
 * close and show failure are forwarded to AdManager.sendCallback as AdEvent codes, and no loading
 * or retry logic is kept here.
 */
package ads;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.SdkConnector;

public class IronSourceAds implements LevelPlayRewardedVideoListener, ImpressionDataListener {
    // activity
	private AppActivity activity = null;
	private AdManager manager = null;
    // sdk tag
	final private String tag = "IronSourceSDK";
    // app key
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";  
    /**
     * Replaced in initialize by the advertiser id or the device id.
     */
    private String userId = "userId";  

	public IronSourceAds(AppActivity activity, AdManager manager) {
		this.activity = activity;
		this.manager = manager;
	}
    
    public void initialize() {
        // userId
        this.userId = IronSource.getAdvertiserId(this.activity);
        Log.i(tag, "FALLBACK_USER_ID a : "+ this.userId);

        // An empty advertiser id falls back to the device id from SdkConnector.
        if ("".equals(this.userId))
        {
            this.userId = SdkConnector.GetDeviceId();
        }
        Log.i(tag, "FALLBACK_USER_ID b : "+ this.userId);


        // The listener and user id are set before init, so the SDK starts with both already
        // configured.
        IronSource.setLevelPlayRewardedVideoListener(this);
        IronSource.setUserId(this.userId);
        IronSource.init(this.activity, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i(tag, "IronSourceSDK  Init Complete");
            }
        }, IronSource.AD_UNIT.REWARDED_VIDEO);

        // Runs the SDK's integration check, which writes its results to the log.
        IntegrationHelper.validateIntegration(this.activity);
    }
    
    public void show() {
        // With no available video the game gets an immediate ERROR with err null, and no load is
        // requested here.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            this.manager.sendCallback(AdEvent.ERROR.getCode(), "null");
        }
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        Log.i(tag, "IronSource  Video is available");
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        // Notify your application when a user clicked on rewarded video ad successfully.
        this.manager.sendCallback(AdEvent.CLICK.getCode(), "null");
    }

    // 关闭广告
    @Override
    public void onAdClosed(AdInfo adInfo) {
        // Closing sends CLOSE only; unlike the other providers, nothing is reloaded here.
        this.manager.sendCallback(AdEvent.CLOSE.getCode(), "null");
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        this.manager.sendCallback(AdEvent.SHOW.getCode(), "null");
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // Get the placement when the user has earned a reward.
        this.manager.sendCallback(AdEvent.REWARD.getCode(), "null");
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        this.manager.sendCallback(AdEvent.ERROR.getCode(), "null");
    }

    @Override
    public void onAdUnavailable() {
        // Availability changes are only logged; show checks availability itself at the time of the
        // call.
        Log.i(tag, "IronSource  Video is unavailable");
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        Log.i(tag, "impressionData：" + impressionData.toString());
        this.manager.sendCallback(AdEvent.ERROR.getCode(), impressionData.toString());

    }


    public void release() {
	}
}
