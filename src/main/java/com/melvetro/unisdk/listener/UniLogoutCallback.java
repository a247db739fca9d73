package com.melvetro.unisdk.listener;

/**
 * Told when the player logged out, from the float button menu or the SDK itself.
 */
public interface UniLogoutCallback {
    void OnLogoutCallback(String param, int code);
}
