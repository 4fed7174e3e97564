package com.tormevex.base.http;

import android.util.Log;

/** Impression/click monitoring: a stand-in that only logs, nothing is sent. */
public class MonitorDataMan {

    private static final MonitorDataMan dataMan = new MonitorDataMan();

    public static MonitorDataMan getDataMan() {
        return dataMan;
    }

    public void transfer(String name, String tag) {
        Log.d("Monitor", tag + " " + name);
    }
}
