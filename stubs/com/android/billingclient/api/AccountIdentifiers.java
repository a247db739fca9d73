// Stand-in for Play Billing's AccountIdentifiers: the obfuscated account and profile ids a purchase was made with.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    /** Obfuscated account id (may be null). */
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /** Obfuscated profile id (may be null). */
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
