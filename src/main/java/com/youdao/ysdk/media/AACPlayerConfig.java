/*
 * Holds the settings for playing an AAC stream: a target string with a flag that marks it as
 * online, an expected bit rate, a decode buffer length and a player callback. The target and the
 * flag are fixed at construction. The other values have setters; the rate and buffer start at
 * their defaults, and the callback stays null until it is set.
 */
package com.youdao.ysdk.media;

public class AACPlayerConfig {
    
    /**
     * Expected stream rate in kilobits per second, used until setExpectedKBitSecRate replaces it.
     */
    private static final int DEFAULT_EXPECTED_KBITSEC_RATE = 60;
    private static final int DEFAULT_DECODE_BUFFER_CAPACITY_MS = 70;  //decode buffer has a capacity of 70 ms

    private String target;
    private boolean isOnline;
    private int expectedKBitSecRate = DEFAULT_EXPECTED_KBITSEC_RATE;
    private int decodeBufferCapacityMs = DEFAULT_DECODE_BUFFER_CAPACITY_MS;
    /**
     * Null unless setPlayerCallback has been called, so readers must allow for no callback.
     */
    private AACPlayerCallback playerCallback;

    public AACPlayerConfig(String target, boolean isOnline) {
        this.target = target;
        this.isOnline = isOnline;
    }
    
    public boolean isOnlineTarget() {
        return isOnline;
    }
    
    public String getTarget() {
        return target;
    }

    public int getExpectedKBitSecRate() {
        return expectedKBitSecRate;
    }

    public void setExpectedKBitSecRate(int expectedKBitSecRate) {
        this.expectedKBitSecRate = expectedKBitSecRate;
    }

    public int getDecodeBufferCapacityMs() {
        return decodeBufferCapacityMs;
    }

    public void setDecodeBufferCapacityMs(int decodeBufferCapacityMs) {
        this.decodeBufferCapacityMs = decodeBufferCapacityMs;
    }
    
    public AACPlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(AACPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }
}
