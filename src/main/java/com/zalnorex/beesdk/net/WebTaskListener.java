package com.zalnorex.beesdk.net;

/**
 * Receives a request's reply on the main thread: errCode 0 with the body, or
 * BeeHttpRequestTask.TIMEOUT with a null body when the server could not be reached in time.
 */
public interface WebTaskListener {
    void onWebTaskFinish(int taskId, String result, int errCode);
}
