// Stand-in for the TradPlus SDK's TPAdInfo: describes the served ad, with the ad source that filled it.
package com.tradplus.ads.base.bean;

public final class TPAdInfo {
    public String adSourceName;

    public TPAdInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }
}
