/*
 * Defines the contract a log sink implements: write receives a numeric level from VERBOSE (0) to
 * WTF (3), a tag and a message.
 */
package com.youdao.ysdk.log;

/**
 * A SDK internal logger abstraction.
 *
 */
public abstract class Logger {

    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int ERROR= 2;
    public static final int WTF = 3;
    public static final int MAX_LEVEL = 0b11111111;
    
    public abstract void write(int level, String tag, String message);
}
