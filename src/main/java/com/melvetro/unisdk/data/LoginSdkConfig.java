package com.melvetro.unisdk.data;

import java.util.Map;

/**
 * The login channel's settings, which the app's config holds beside the platform's.
 */
public class LoginSdkConfig {
    private static LoginSdkConfig instance;

    public static LoginSdkConfig getInstance() {
        if (instance == null) {
            instance = new LoginSdkConfig();
        }
        return instance;
    }

    public Map<String, Object> getMap() {
        return PlatformConfig.getInstance().getMap();
    }
}
