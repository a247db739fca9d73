// Stand-in for ironSource's ImpressionData: the data of one ad impression (ad unit and revenue).
package com.ironsource.mediationsdk.impressionData;

public final class ImpressionData {
    private final String adUnit;
    private final double revenue;

    public ImpressionData(String adUnit, double revenue) {
        this.adUnit = adUnit;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return "ImpressionData{adUnit=" + adUnit + ", revenue=" + revenue + "}";
    }
}
