/*
 * Base of the ad-network adapters: keeps the network's name and whether it was initialised, and
 * takes status codes through a(int), which subclasses override to pass them on.
 */
package com.tradplus.ads.mgr.a;

import android.util.Log;

public class g_2 {

    public final String networkName;
    public final boolean inited;

    public g_2(String networkName, boolean inited) {
        this.networkName = networkName;
        this.inited = inited;
    }

    /**
     * Takes a status code for this network; the base class only logs it.
     */
    public void a(int status) {
        Log.d("g_2", networkName + " status " + status + (inited ? "" : " (not inited)"));
    }
}
