package com.melvetro.unisdk.listener;

/**
 * Receives the outcome of UniLogin; on success strInfo is the uni login data as JSON.
 */
public interface UniLoginCallback {
    void OnLoginCallback(String strInfo, int result);
}
