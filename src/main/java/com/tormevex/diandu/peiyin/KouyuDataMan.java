/*
 * Keeps spoken-practice scores, the list of read articles, per-article reading stats and practice
 * days in preferences as JSON, and builds seven-day summaries from them. The singleton loads every
 * list once into static lists. Each save method changes the list in memory and then writes the
 * whole list back to its preference key. The summary methods walk a list from its end, stop when
 * an eighth distinct date appears, and report keys "0" to "6" for the last seven calendar days,
 * with "6" being today.
 */
package com.tormevex.diandu.peiyin;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.readfollow.FollowReadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KouyuDataMan extends SuperDataMan {

    /**
     * Created lazily inside the synchronized getDataMan.
     */
    private static KouyuDataMan readDataMan;

    /**
     * Article ids as strings, in the order they were last saved, so the most recent id is at the
     * end.
     */
    private static List<String> historyReads = new ArrayList<String>();
    /**
     * One entry per article id; time is set when the entry is created and dura grows with each
     * save.
     */
    private static List<HistoryStat> totalHistoryReads = new ArrayList<HistoryStat>();

    private KouyuDataMan() {
    }

    /**
     * The lock makes sure that only one instance is built and both loads finish before any caller
     * gets it.
     */
    public synchronized static KouyuDataMan getDataMan() {
        if (readDataMan == null) {
            readDataMan = new KouyuDataMan();
            readDataMan.loadHistoryKouyus();
            readDataMan.loadWordStats();

        }
        return readDataMan;
    }

    /**
     * Hands out the shared static list itself, so any change a caller makes affects later
     * savePersistDay checks.
     */
    public List<String> getPersistDays() {
        return persistDays;
    }

    /**
     * Dates from TimeUtil.getDate on which a practice stat was saved, stored under
     * "listen_article_kouyu_days".
     */
    private static List<String> persistDays = new ArrayList<String>();


    public boolean isSwipeDailyLineTip() {
        // The stored value defaults to 1, so the tip shows until closeSwipeDailyLineTip stores 0.
        return getPref("kouyu_swipe_tip", 1) == 1;
    }

    public void closeSwipeDailyLineTip() {
        savePref("kouyu_swipe_tip", 0);
    }

    public boolean isAuotoShareVoice() {
        // Defaults to on until closeAuotoShareVoice stores 0.
        return getPref("kouyu_auto_share_voice", 1) == 1;
    }

    public void openAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", 1);
    }

    public void closeAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", 0);
    }


    /**
     * Entries are appended with the current time, and the seven-day methods read from the end,
     * treating later entries as newer.
     */
    private static List<KouyuStat> kouyuStats = new ArrayList<KouyuStat>();

    /**
     * The parsed list is wrapped under "datas" for ReflectionUtil.fillMapByReflect. The shared
     * list is cleared only after that succeeds, so on any failure the previous entries stay.
     */
    private void loadWordStats() {
        String json = getPref("kouyu_article_wordstats", "[]");
        try {
            List datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", datas);
            List<KouyuStat> kouyuStats_ = ReflectionUtil.fillMapByReflect(KouyuStat.class, map);
            kouyuStats.clear();
            kouyuStats.addAll(kouyuStats_);
        } catch (Exception e) {

        }
    }

    /**
     * Counts practice entries per date. For example, three entries today and one yesterday give
     * "6"=3, "5"=1 and 0 for the other keys.
     */
    public Map<String, Object> listRecentKouyuStats() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Integer> dateCounts = new HashMap<String, Integer>();
        Set dates = new HashSet();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat stat = kouyuStats.get(i);
            String date = TimeUtil.getDate(stat.getTime());
            if (!dates.contains(date)) {
                // Once seven dates are collected, the first entry from an eighth date ends the
                // walk.
                if (dates.size() < 7) {
                    dates.add(date);
                } else {
                    break;
                }
            }
            Integer count = dateCounts.get(date);
            if (count == null) count = 1;
            else
                count++;
            dateCounts.put(date, count);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // The long literal keeps the millisecond product from overflowing int; i is the number
            // of days back from now.
            Integer count = dateCounts.get(TimeUtil.getDate(now - 24l * 60 * 60 * 1000 * i));
            if (count == null) count = 0;
            // i=0, which is today, maps to "6", and six days back maps to "0".
            data.put(String.valueOf(6 - i), count);
        }
        return data;
    }

    /**
     * Adds today at most once and then rewrites the whole list.
     */
    private void savePersistDay() {
        String today = TimeUtil.getDate(System.currentTimeMillis());
        if (!persistDays.contains(today)) {
            persistDays.add(today);
            savePref("listen_article_kouyu_days", ETMan.getMananger().getGson().toJson(persistDays));
        }
    }

    /**
     * Scores speakText for followId. If the newest entry with the same followId (compared ignoring
     * case) is from today, it is overwritten in place; otherwise a new entry is appended. Any
     * exception is swallowed, but the practice day has already been saved by then.
     */
    public void saveKouyuStat(String followId, String speakText) {
        try {
            savePersistDay();
            int scores = FollowReadUtils.markReadScores(speakText, followId);
            // Searches from the end, and the return below means that only the newest matching
            // entry is examined.
            for (int i = kouyuStats.size() - 1; i >= 0; i--) {
                KouyuStat kouyuStat = kouyuStats.get(i);
                if (followId.equalsIgnoreCase(kouyuStat.getWord())) {
                    if (TimeUtil.getDate(System.currentTimeMillis()).equalsIgnoreCase(
                            TimeUtil.getDate(kouyuStat.getTime()))) {
                        kouyuStat.setTime(System.currentTimeMillis());
                        kouyuStat.setScores(scores);
                        kouyuStat.setSpeakLine(speakText);
                        String json = ETMan.getMananger().getGson().toJson(kouyuStats);

                        savePref("kouyu_article_wordstats", json);
                    } else {
                        kouyuStats.add(new KouyuStat(followId, System.currentTimeMillis(), speakText, scores));
                        savePref("kouyu_article_wordstats", ETMan.getMananger().getGson().toJson(kouyuStats));
                    }
                    return;
                }
            }
            kouyuStats.add(new KouyuStat(followId, System.currentTimeMillis(), speakText, scores));
            savePref("kouyu_article_wordstats", ETMan.getMananger().getGson().toJson(kouyuStats));
        } catch (Exception e) {

        }
    }

    public int getKouyuSize() {
        return kouyuStats.size();
    }

    class KouyuStat {
        @Expose
        private String word;
        @Expose
        private long time;

        @Expose
        private String speakLine;

        public String getSpeakLine() {
            return speakLine;
        }

        public void setSpeakLine(String speakLine) {
            this.speakLine = speakLine;
        }


        public int getScores() {
            return scores;
        }

        public void setScores(int scores) {
            this.scores = scores;
        }

        @Expose
        private int scores;

        public KouyuStat() {
        }

        public KouyuStat(String word, long time, String speakLine, int scores) {
            this.word = word;
            this.time = time;
            this.speakLine = speakLine;
            this.scores = scores;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * All three loads share one try block, so malformed JSON in an early key leaves the later
     * lists unloaded. Duplicate ids are dropped when they are read.
     */
    private void loadHistoryKouyus() {
        String json = getPref("listen_article_kouyu_history", "[]");
        try {
            List<String> ids = ETMan.getMananger().getGson().fromJson(json, List.class);
            for (String id : ids) {
                if (!historyReads.contains(id)) {
                    historyReads.add(id);
                }
            }

            json = getPref("listen_article_kouyu_total_history", "[]");
            List datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map map = new HashMap();
            map.put("datas", datas);
            List<HistoryStat> stats = ReflectionUtil.fillMapByReflect(HistoryStat.class, map);
            totalHistoryReads.clear();
            totalHistoryReads.addAll(stats);


            String dayjson = getPref("listen_article_kouyu_days", "[]");
            List days = ETMan.getMananger().getGson().fromJson(dayjson, List.class);
            persistDays.clear();
            persistDays.addAll(days);
        } catch (Exception e) {

        }
    }

    public int getHistorySize() {
        return historyReads.size();
    }

    public boolean containHistory(ListenActicle listenActicle) {
        // Ids are compared as String.valueOf(getId()), the same form that saveHistoryListenActicle
        // stores.
        return historyReads.contains(String.valueOf(listenActicle.getId()));
    }

    /**
     * Only the id list is rewritten; the article JSON under "listen_article_kouyu_history_<id>"
     * stays in preferences.
     */
    public void removeHistory(ListenActicle listenActicle) {
        historyReads.remove(String.valueOf(listenActicle.getId()));
        savePref("listen_article_kouyu_history", ETMan.getMananger().getGson().toJson(historyReads));
    }

    /**
     * totalHistoryReads and the per-article JSON keys are left untouched.
     */
    public void removeAllHistory() {
        historyReads.clear();
        savePref("listen_article_kouyu_history", "[]");
    }

    public int getTotalHistorySize() {
        return totalHistoryReads.size();
    }

    /**
     * Counts distinct dates of first reads, because a HistoryStat's time is never updated after it
     * is created.
     */
    public int getTotalReadDay() {
        Set dates = new HashSet();

        for (HistoryStat stat : totalHistoryReads) {
            String date = TimeUtil.getDate(stat.getTime());
            dates.add(date);
        }

        return dates.size();
    }


    /**
     * Does the same walk as listRecentKouyuStats, but counts articles by the date they were first
     * read.
     */
    public Map<String, Object> listRecentReadDay() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Integer> dateCounts = new HashMap<String, Integer>();
        Set dates = new HashSet();
        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            HistoryStat stat = totalHistoryReads.get(i);
            String date = TimeUtil.getDate(stat.getTime());
            if (!dates.contains(date)) {
                if (dates.size() < 7) {
                    dates.add(date);
                } else {
                    break;
                }
            }
            Integer count = dateCounts.get(date);
            if (count == null) count = 1;
            else
                count++;
            dateCounts.put(date, count);
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            Integer count = dateCounts.get(TimeUtil.getDate(now - 24l * 60 * 60 * 1000 * i));
            if (count == null) count = 0;
            data.put(String.valueOf(6 - i), count);
        }
        return data;
    }


    /**
     * Gives the floored average score per day. Scores of 80 and 91 today give 171/2 = 85.5, so
     * "6"=85. A missing count defaults to 1, so days with no entries give 0 and never divide by
     * zero.
     */
    public Map<String, Object> listRecentKouyuScores() {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Integer> dateScores = new HashMap<String, Integer>();
        Set dates = new HashSet();
        Map<String, Integer> dateCounts = new HashMap<String, Integer>();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat stat = kouyuStats.get(i);
            String date = TimeUtil.getDate(stat.getTime());
            if (!dates.contains(date)) {
                if (dates.size() < 7) {
                    dates.add(date);
                } else {
                    break;
                }
            }

            Integer count = dateCounts.get(date);
            if (count == null) count = 0;

            Integer score = dateScores.get(date);
            if (score == null) score = stat.getScores();
            else
                score += stat.getScores();
            dateCounts.put(date, ++count);
            dateScores.put(date, score);
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String date = TimeUtil.getDate(now - 24l * 60 * 60 * 1000 * i);
            Integer score = dateScores.get(date);
            Integer count = dateCounts.get(date);
            if (score == null) score = 0;
            if (count == null) count = 1;
            data.put(String.valueOf(6 - i), (int) Math.floor((double) score / count));

        }
        return data;
    }

    /**
     * Pools the whole week into total score divided by total entries. Scores of 70 today and 80
     * and 90 yesterday give 240/3 = 80, rather than the mean of the daily averages.
     */
    public int listRecentTotalAvgKouyuScores() {
        Map<String, Integer> dateScores = new HashMap<String, Integer>();
        Set dates = new HashSet();
        Map<String, Integer> dateCounts = new HashMap<String, Integer>();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat stat = kouyuStats.get(i);
            String date = TimeUtil.getDate(stat.getTime());
            if (!dates.contains(date)) {
                if (dates.size() < 7) {
                    dates.add(date);
                } else {
                    break;
                }
            }

            Integer count = dateCounts.get(date);
            if (count == null) count = 0;

            Integer score = dateScores.get(date);
            if (score == null) score = stat.getScores();
            else
                score += stat.getScores();
            dateCounts.put(date, ++count);
            dateScores.put(date, score);
        }

        long now = System.currentTimeMillis();
        int totalCount = 0;
        int totalScore = 0;
        for (int i = 0; i < 7; i++) {
            String date = TimeUtil.getDate(now - 24l * 60 * 60 * 1000 * i);
            Integer score = dateScores.get(date);
            Integer count = dateCounts.get(date);
            if (count == null) count = 0;
            totalCount += count;
            if (score == null) score = 0;
            totalScore += score;
        }
        // Returns 0 when there are no entries in the last seven days.
        if (totalCount == 0) return 0;
        return (int) Math.floor((double) totalScore / totalCount);
    }


    /**
     * Adds dura to the existing stat whose id matches ignoring case, keeping its original time;
     * otherwise creates a stat stamped with now.
     */
    public void saveHistoryReadArticleStat(String id, int dura) {
        for (HistoryStat stat : totalHistoryReads) {
            if (stat.getId().equalsIgnoreCase(id)) {
                stat.setDura(stat.getDura() + dura);
                savePref("listen_article_kouyu_total_history",
                        ETMan.getMananger().getGson().toJson(totalHistoryReads));
                return;
            }
        }
        totalHistoryReads.add(new HistoryStat(id, System.currentTimeMillis(), dura));
        savePref("listen_article_kouyu_total_history",
                ETMan.getMananger().getGson().toJson(totalHistoryReads));
    }

    /**
     * Removing the id first moves it to the end, which makes it newest. Calling with 0 creates the
     * stat on a first read without adding any duration.
     */
    public void saveHistoryListenActicle(ListenActicle listenActicle) {
        if (containHistory(listenActicle)) {
            removeHistory(listenActicle);
        }
        historyReads.add(String.valueOf(listenActicle.getId()));
        savePref("listen_article_kouyu_history", ETMan.getMananger().getGson().toJson(historyReads));
        String json = ETMan.getMananger().getGson().toJson(listenActicle);
        savePref("listen_article_kouyu_history_" + listenActicle.getId(), json);
        saveHistoryReadArticleStat(String.valueOf(listenActicle.getId()), 0);
    }

    /**
     * Returns newest first by inserting each article at the front. An id whose JSON throws
     * JsonSyntaxException is skipped.
     */
    public List<ListenActicle> listHistorys() {
        List<ListenActicle> listenActicles = new ArrayList<ListenActicle>();
        for (String id : historyReads) {
            ListenActicle listenActicle = null;
            try {
                String json = getPref("listen_article_kouyu_history_" + id, "");
                listenActicle = ETMan.getMananger().getGson().fromJson(json, ListenActicle.class);
                listenActicles.add(0, listenActicle);
            } catch (JsonSyntaxException e) {
            }
        }
        return listenActicles;
    }

    /**
     * A per-article reading record: id, time first read, and accumulated duration.
     */
    class HistoryStat {
        @Expose
        public String id;
        @Expose
        public long time;
        @Expose
        public int dura;

        public HistoryStat() {
        }

        public HistoryStat(String id, long time, int dura) {
            this.id = id;
            this.time = time;
            this.dura = dura;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getDura() {
            return dura;
        }

        public void setDura(int dura) {
            this.dura = dura;
        }
    }

}
