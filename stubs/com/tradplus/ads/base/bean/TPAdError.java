// Stand-in for the TradPlus SDK's TPAdError: an error code with its message.
package com.tradplus.ads.base.bean;

public final class TPAdError {
    private final int code;
    private final String message;

    public TPAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TPAdError{code=" + code + ", message=" + message + "}";
    }
}
