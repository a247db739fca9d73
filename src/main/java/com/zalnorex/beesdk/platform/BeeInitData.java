/*
 * Holds the SDK settings as one shared, lazily created instance with plain getters and setters.
 * String fields start as empty strings, floatBarShow starts true, the other flags start false, and
 * loginTag starts at 0. UpdateBeePlatformData swaps the whole instance, so later getInstance calls
 * return the new object. A reference taken before the swap still points to the old object and its
 * values.
 */
package com.zalnorex.beesdk.platform;

/**
 * The Bee SDK's settings for this app. BeeSdk fills one instance and the platform installs it with
 * UpdateBeePlatformData; readers take it from getInstance, so later changes to it are seen too.
 */
public class BeeInitData {
    /**
     * Stays null until the first getInstance or UpdateBeePlatformData call.
     */
    private static BeeInitData instance;

    /**
     * Getters return "" rather than null until a value is set.
     */
    private String serverClientId = "";
    private String facebookAppid = "";
    private String facebookClientToken = "";
    private String afDevKey = "";
    private String abAppName = "";
    private String abAppSdkToken = "";
    private String gameId = "";
    private String uniGameId = "";
    private String uniChannelId = "";
    private String uniTag = "";
    private String uniUserId = "";
    private String serverId = "";
    private boolean codaPay;
    private boolean razePay;
    private boolean flyPay;
    private boolean autoAppsFlyerCustomId;
    /**
     * This flag alone starts true.
     */
    private boolean floatBarShow = true;
    private int loginTag;

    /**
     * Creates a default instance on the first call if none has been installed.
     */
    public static BeeInitData getInstance() {
        if (instance == null) {
            instance = new BeeInitData();
        }
        return instance;
    }

    /**
     * The given object itself becomes the instance, and its fields are not copied, so setters
     * called on it afterwards are seen by every reader. Passing null makes the next getInstance
     * create a fresh default instance.
     */
    public static void UpdateBeePlatformData(BeeInitData data) {
        instance = data;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public void setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getFacebookAppid() {
        return facebookAppid;
    }

    public void setFacebookAppid(String facebookAppid) {
        this.facebookAppid = facebookAppid;
    }

    public String getFacebookClientToken() {
        return facebookClientToken;
    }

    public void setFacebookClientToken(String facebookClientToken) {
        this.facebookClientToken = facebookClientToken;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public void setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
    }

    public String getAbAppName() {
        return abAppName;
    }

    public void setAbAppName(String abAppName) {
        this.abAppName = abAppName;
    }

    public String getAbAppSdkToken() {
        return abAppSdkToken;
    }

    public void setAbAppSdkToken(String abAppSdkToken) {
        this.abAppSdkToken = abAppSdkToken;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUniGameId() {
        return uniGameId;
    }

    public void setUniGameId(String uniGameId) {
        this.uniGameId = uniGameId;
    }

    public String getUniChannelId() {
        return uniChannelId;
    }

    public void setUniChannelId(String uniChannelId) {
        this.uniChannelId = uniChannelId;
    }

    public String getUniTag() {
        return uniTag;
    }

    public void setUniUserId(String uniUserId) {
        this.uniUserId = uniUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCodaPay(boolean codaPay) {
        this.codaPay = codaPay;
    }

    public void setRazePay(boolean razePay) {
        this.razePay = razePay;
    }

    public boolean isFlyPay() {
        return flyPay;
    }

    public void setFlyPay(boolean flyPay) {
        this.flyPay = flyPay;
    }

    public boolean isAutoAppsFlyerCustomId() {
        return autoAppsFlyerCustomId;
    }

    public void setAutoAppsFlyerCustomId(boolean autoAppsFlyerCustomId) {
        this.autoAppsFlyerCustomId = autoAppsFlyerCustomId;
    }

    /**
     * Returns true unless this instance's field has been changed.
     */
    public boolean isFloatBarShow() {
        return floatBarShow;
    }

    public int getLoginTag() {
        return loginTag;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setLoginTag(int loginTag) {
        this.loginTag = loginTag;
    }
}
