/*
 * Rewarded-ad lifecycle events; each code is the ret value that AdManager.sendCallback sends to
 * the game script.
 */
package ads;

public enum AdEvent {

    SHOW(0),      // 广告开始播放
    REWARD(1),    // 广告播放成功，给奖励
    CLOSE(2),     // 广告主动关闭
    ERROR(4),     // 广告错误
    CLICK(8);     // 点击广告

	private int code;
    AdEvent(int code) {
        this.code = code;
    }

	public int getCode() {
		return code;
	}
    
}
