package com.zalnorex.beesdk.listeners;

/**
 * Told when a login finished; on code 0 msg is the server's login reply as JSON.
 */
public interface BeeLoginListener {
    void onLoginFinished(int code, String msg);
}
