/*
 * Carries the data of one order as plain fields with getters and setters and no checks. String
 * fields start as empty strings, and amount and payType start at 0. A payType of 0 matches neither
 * pay type until it is set. The uni order id and the Bee order id are kept apart, so both ids can
 * travel with the same object.
 */
package com.zalnorex.beesdk.platform;

/**
 * One order on its way through payment: what the game asked for, the uni order id, the Bee order
 * id and the pay type (1 Google Play, 2 web pay).
 */
public class BeeOrderInfo {
    /**
     * Stored as given, with no check on sign or range.
     */
    private int amount;
    private String customData = "";
    private String gameId = "";
    private String gameRoldId = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String serverId = "";
    private String currencyCode = "";
    /**
     * Both order ids start as "" until they are set.
     */
    private String uniOrderId = "";
    private String beeOrderId = "";
    /**
     * Starts at 0, which is neither 1 nor 2.
     */
    private int payType;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameRoldId() {
        return gameRoldId;
    }

    public void setGameRoldId(String gameRoldId) {
        this.gameRoldId = gameRoldId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getUniOrderId() {
        return uniOrderId;
    }

    public void setUniOrderId(String uniOrderId) {
        this.uniOrderId = uniOrderId;
    }

    public String getBeeOrderId() {
        return beeOrderId;
    }

    /**
     * Stored as given; nothing here ties it to the uni order id.
     */
    public void setBeeOrderId(String beeOrderId) {
        this.beeOrderId = beeOrderId;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * No check that the value is 1 or 2; any int is kept.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }
}
