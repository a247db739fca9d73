// Stand-in for Google Mobile Ads' LoadAdError: the error reported when an ad cannot be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
