// Stand-in for Play services' CommonStatusCodes: status codes carried by ApiException.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 16;

    CommonStatusCodes() {
    }
}
