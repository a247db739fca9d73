package com.melvetro.unisdk.listener;

/**
 * Receives the app broadcasts that UniSdkManager listens for, such as a new Bee server host.
 */
public interface UniBeeBroadcastListener {
    void onReceive(String requestCode, String message);
}
