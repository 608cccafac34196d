package com.peldevo.www.thirdad;

/**
 * Attribution channels: the name sent to the collector and kept in the "sendagentattribute"
 * preference key of each channel.
 */
public enum FTAdChannel {

    /**
     * Each value is the channel name the collector receives, e.g. "appsflyer".
     */
    ADJUST("adjust"), APPFLYER("appsflyer");

    String value;

    private FTAdChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
