// Stand-in for the TradPlus SDK's offer-wall manager: keeps and logs the last status handed to it.
package com.tradplus.ads.open.offerwall;

import android.util.Log;

public final class OfferWallMgr {
    private static final String TAG = "OfferWallMgr";
    private final String adUnitId;
    private int status;

    OfferWallMgr(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Takes a new status for this offer wall. */
    public void a(int status) {
        this.status = status;
        Log.i(TAG, adUnitId + " status " + status);
    }

    public int getStatus() {
        return status;
    }
}
