// Stand-in for the TradPlus SDK's TPOfferWall: an offer-wall placement with its manager.
package com.tradplus.ads.open.offerwall;

import android.content.Context;

public final class TPOfferWall {
    private final OfferWallMgr mgr;

    public TPOfferWall(Context context, String adUnitId) {
        mgr = new OfferWallMgr(adUnitId);
    }

    public OfferWallMgr getMgr() {
        return mgr;
    }
}
