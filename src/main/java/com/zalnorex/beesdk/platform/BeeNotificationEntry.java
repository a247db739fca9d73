package com.zalnorex.beesdk.platform;

/**
 * A short notification shown over the game: its type and text.
 */
public class BeeNotificationEntry {
    private int type;
    private String ntfContent;

    public void setType(int type) {
        this.type = type;
    }

    public String getNtfContent() {
        return ntfContent;
    }

    public void setNtfContent(String ntfContent) {
        this.ntfContent = ntfContent;
    }
}
