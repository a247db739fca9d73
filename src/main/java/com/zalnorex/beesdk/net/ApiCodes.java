package com.zalnorex.beesdk.net;

/**
 * The Bee server's base URL, which every request URL starts with, and the ids of the requests,
 * handed back with each reply.
 */
public class ApiCodes {
    public static String serverUrl = "";

    public static final int ACCOUNT_LOGIN = 1;
    public static final int GUEST_LOGIN = 2;
    public static final int SID_LOGIN = 3;
    public static final int GET_ORDER = 4;
    public static final int LOGOUT = 5;
    public static final int GOOGLE_PAY_VERIFY = 6;
    public static final int THIRD_PARTY_LOGIN = 7;
    public static final int GUEST_BIND = 8;
}
