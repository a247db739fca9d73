package com.zalnorex.beesdk.listeners;

/**
 * Told when a logout finished; code 0 is success, 1 a logout that the server refused.
 */
public interface BeeLogoutListener {
    void onLogoutFinished(int code, String msg);
}
