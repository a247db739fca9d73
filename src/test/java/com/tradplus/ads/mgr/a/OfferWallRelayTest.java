/*
 * Checks that calling a(7) on an e_2 built with a wall leaves 7 as the status of that wall's
 * manager, and that a(3) with a null wall completes without throwing.
 */
package com.tradplus.ads.mgr.a;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.open.offerwall.TPOfferWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallRelayTest {

    @Test
    public void statusReachesTheOfferWallManagerAndNullWallIsIgnored() {
        TPOfferWall wall = new TPOfferWall(RuntimeEnvironment.getApplication(), "wall-unit");
        new e_2("net", wall, true).a(7);
        assertEquals(7, wall.getMgr().getStatus());

        new e_2("net", null, false).a(3);
    }
}
