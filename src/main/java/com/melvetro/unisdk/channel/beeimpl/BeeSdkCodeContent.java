package com.melvetro.unisdk.channel.beeimpl;

/**
 * Ids of BeeSdk's requests to the uni server, handed back in onWebTaskFinish.
 */
public class BeeSdkCodeContent {
    public static final int TASK_ID_ORDER = 101;
    public static final int TASK_ID_LOGIN = 102;
    public static final int TASK_ID_UN_CANCEL_ACCOUNT = 103;
    public static final int TASK_ID_CANCEL_ACCOUNT = 104;
}
