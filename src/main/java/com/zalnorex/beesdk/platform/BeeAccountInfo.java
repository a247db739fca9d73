package com.zalnorex.beesdk.platform;

/**
 * A saved account: its name and the password value that the server gave for it.
 */
public class BeeAccountInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
