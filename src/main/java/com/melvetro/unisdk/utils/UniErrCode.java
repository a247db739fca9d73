package com.melvetro.unisdk.utils;

/**
 * Result codes that the uni layer hands to the game's callbacks.
 */
public class UniErrCode {
    public static final int COMMON_SUCCESS = 0;
    public static final int PLATFORM_INIT_ERR = 1;
    public static final int LOGIN_RESULT_FAILED = 2;
    public static final int LOGIN_RESULT_NULL = 3;
    public static final int LOGOUT_FAILED = 4;
    public static final int PAY_FAILED = 5;
}
