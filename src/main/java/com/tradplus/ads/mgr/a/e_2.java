/*
 * Wraps a TPOfferWall with a network name and init flag, and passes status codes on to that offer
 * wall's manager.
 */
package com.tradplus.ads.mgr.a;

import com.tradplus.ads.open.offerwall.TPOfferWall;

public final class e_2 extends g_2 {

    public TPOfferWall a;
    public e_2(String networkName, TPOfferWall offerWall, boolean inited) {
        super(networkName, inited);
        this.a = offerWall;
    }

    @Override
    public final void a(int status) {
        if (a != null)
            a.getMgr().a(status);
    }
}
