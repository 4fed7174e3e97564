package com.tormevex.stat;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;

import java.util.HashMap;
import java.util.Map;

/** Entry of the stat logs: each log is queued by StatisticsManager and uploaded to the stat server. */
public class Stats {
    private static StatisticsManager manager;
    private static ETApplication app;

    public static void doStatistics(String kind, String id, Map<String, Object> params) {
        Map<String, Object> log = new HashMap<String, Object>(params);
        log.put("kind", kind);
        log.put("id", id);
        log.put("time", String.valueOf(System.currentTimeMillis()));
        String json = ETMan.getMananger().getGson().toJson(log);
        // Until the queue thread runs, a log goes out directly.
        if (!getManager().push(json)) {
            getManager().updateLog(json);
        }
    }

    /** One queue per application instance. */
    static synchronized StatisticsManager getManager() {
        if (manager == null || app != ETApplication.getInstance()) {
            app = ETApplication.getInstance();
            manager = new StatisticsManager(app, "stat.db");
        }
        return manager;
    }
}
