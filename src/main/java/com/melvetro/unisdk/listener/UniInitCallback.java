package com.melvetro.unisdk.listener;

/**
 * Receives the outcome of UniInit: result is UniErrCode.COMMON_SUCCESS or an error code.
 */
public interface UniInitCallback {
    void OnInitCallback(String strInfo, int result);
}
