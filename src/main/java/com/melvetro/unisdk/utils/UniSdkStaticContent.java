package com.melvetro.unisdk.utils;

/**
 * Config keys and the uni server's URLs; the URLs are set from the config's uniServerUrl when
 * PlatformConfig loads it.
 */
public class UniSdkStaticContent {
    public static final String GAME_ID_KEY = "uni_game_id";
    public static final String CHANNEL_ID_KEY = "uni_channel_id";

    public static String ORDER_URL;
    public static String LOGIN_URL;
    public static String CANCEL_ACCOUNT_URL;
    public static String UN_CANCEL_ACCOUNT_URL;

    public static void setUniHost(String host) {
        ORDER_URL = host + "order";
        LOGIN_URL = host + "login";
        CANCEL_ACCOUNT_URL = host + "cancel_account";
        UN_CANCEL_ACCOUNT_URL = host + "un_cancel_account";
    }
}
