/*
 * One shared instance turns each transfer call into a single stats event of type "monitor",
 * carrying the given tag and a map holding only the name.
 */
package com.tormevex.base.http;

import com.tormevex.stat.Stats;

import java.util.HashMap;
import java.util.Map;

/** Impression/click monitoring, sent with the stat logs. */
public class MonitorDataMan {

    private static final MonitorDataMan dataMan = new MonitorDataMan();

    public static MonitorDataMan getDataMan() {
        return dataMan;
    }

    public void transfer(String name, String tag) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        Stats.doStatistics("monitor", tag, params);
    }
}
