/*
 * Static logging front end: v, d, e and wtf each pass their level and the fixed "youdao_sdk" tag
 * to writeLog, which hands the message to one shared Logger chosen on first use.
 */
package com.youdao.ysdk.log;

/**
 * A SDK internal utility for logging with default tag
 * and customized implementation
 *
 */
public class YLog {

    /**
     * Volatile so that a logger chosen on one thread is seen by the others.
     */
    private static volatile Logger mLogger;

    public static void v(final String msg) {
        writeLog(Logger.VERBOSE, "youdao_sdk", msg);
    }

    public static void d(final String msg) {
        writeLog(Logger.DEBUG, "youdao_sdk", msg);
    }

    public static void e(final String msg) {
        writeLog(Logger.ERROR, "youdao_sdk", msg);
    }

    public static void wtf(final String msg) {
        writeLog(Logger.WTF, "youdao_sdk", msg);
    }

    public static void writeLog(int level, String tag, String msg) {
        // While no logger is held, the SampleLogger from the holder class is used; that class
        // builds it only when first accessed.
        if (mLogger == null) {
            mLogger = DefalutLogger.instance;
        }
        mLogger.write(level, tag, msg);
    }
    
    private static class DefalutLogger {
        public static Logger instance = new SampleLogger();
    }

}
