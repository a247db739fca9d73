// Stand-in for the TradPlus SDK's TPPrivacyManager: holds the listener type of the privacy-region check.
package com.tradplus.ads.base.common;

public final class TPPrivacyManager {

    private TPPrivacyManager() {
    }

    public interface OnPrivacyRegionListener {
        void onSuccess(boolean isEurope, boolean isChina, boolean isCalifornia);

        void onFailed();
    }
}
