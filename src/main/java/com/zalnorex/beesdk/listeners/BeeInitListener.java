package com.zalnorex.beesdk.listeners;

/**
 * Told when the Bee SDK's init finished; code 0 is success.
 */
public interface BeeInitListener {
    void onInitFinished(int code, String msg);
}
