/*
 * Stores Peiyin recordings and PeiyinShare entries in two SQL tables through DbSupport's system
 * database context. On first access, the singleton probes each table and creates it if the probe
 * throws. Rows keep each object as Gson JSON in content and are parsed back on read, and the list
 * methods skip rows that fail to parse. A recording is unique per followId, because savePeiyin
 * deletes any existing row before inserting.
 */
package com.tormevex.diandu.peiyin;

import com.tormevex.base.ETMan;
import com.tormevex.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class PeiyinHSQLDataMan extends DbSupport {

    private static PeiyinHSQLDataMan dbDataManager;

    private PeiyinHSQLDataMan() {
    }

    /**
     * Not synchronized; the table checks run only when the instance is first built.
     */
    public static PeiyinHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new PeiyinHSQLDataMan();

            dbDataManager.checkPeiyin();
            dbDataManager.checkPeiyinShare();
        }
        return dbDataManager;
    }

    /**
     * Any exception from the probe is taken to mean the table is missing.
     */
    private void checkPeiyin() {
        try {
            getSystemDbContext().queryList("select * from pei_yin limit 1", new String[0]);
        } catch (Exception e) {
            getSystemDbContext().execSQL(
                    "create table pei_yin(id bigint auto_increment,followId varchar(100),openId varchar(100),targetId varchar(100),localPath text, " +
                            "time bigint,speakTime int,content text,primary key(id));");
        }
    }

    private void checkPeiyinShare() {
        try {
            getSystemDbContext().queryList("select * from peiyin_share limit 1", new String[0]);
        } catch (Exception e) {
            getSystemDbContext().execSQL(
                    "create table peiyin_share(id bigint auto_increment,targetId varchar(50),updateTime bigint,fromId varchar(50) ,title varchar(200),type varchar(50),content text,channel varchar(40),primary key(id));");
        }
    }

    /**
     * The type column is always "listen", and channel is what listPeiyinShare filters on.
     */
    public void savePeiyinShare(PeiyinShare peiyinShare, String channel) {
        String json = ETMan.getMananger().getGson().toJson(peiyinShare);
        getSystemDbContext().executeSQL("insert into peiyin_share(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)",
                new String[]{peiyinShare.getTargetId(), peiyinShare.getFromId(), "listen", String.valueOf(peiyinShare.getUpdateTime()), peiyinShare.getTitle(), json, channel});
    }

    public List<PeiyinShare> listPeiyinShare(String channel, int offset, int limit) {
        // Orders newest first by id and pages with offset and limit, which are appended to the SQL
        // text.
        List<String[]> list = getSystemDbContext().queryList("select id,content from peiyin_share where channel = ? order by id desc limit " + offset + "," + limit, new String[]{channel});
        List<PeiyinShare> peiyins = new ArrayList<PeiyinShare>();
        for (String[] sts : list) {
            try {
                PeiyinShare peiyinShare = getPeiyinShare(sts);
                peiyins.add(peiyinShare);
            } catch (Exception e) {

            }
        }
        return peiyins;
    }

    public PeiyinShare getPeiyinShare(String[] sts) {
        // Expects row order id, content, so index 1 is the JSON.
        String json = sts[1];
        return ETMan.getMananger().getGson().fromJson(json, PeiyinShare.class);
    }

    public Peiyin getPeiyin(String[] sts) {
        String json = sts[1];
        // The row order is time, content; the time column overrides any time in the JSON.
        Peiyin peiyin = ETMan.getMananger().getGson().fromJson(json, Peiyin.class);
        if (peiyin != null) {
            peiyin.setTime(Long.parseLong(sts[0]));
        }
        return peiyin;
    }


    /**
     * Inserts from the last element to the first, so the first element gets the highest id and
     * comes first in listPeiyinShare.
     */
    public synchronized void saveActicles(List<PeiyinShare> listenActicles, String channel) {
        if (listenActicles == null || listenActicles.size() == 0) return;
        int size = listenActicles.size();
        for (int i = size - 1; i >= 0; i--) {
            PeiyinShare listenActicle = listenActicles.get(i);
            savePeiyinShare(listenActicle, channel);
        }
    }


    public List<String> listDraftPeiyinIds() {
        // Returns one entry per distinct targetId; the count column is not used.
        List<String[]> list = getSystemDbContext().queryList("select targetId,count(id) from pei_yin group by targetId", new String[0]);
        List<String> peiyins = new ArrayList<String>();
        for (String[] sts : list) {
            String targetId = sts[0];
            peiyins.add(targetId);
        }
        return peiyins;
    }

    /**
     * Counts distinct targets that have recordings, not rows.
     */
    public int listDraftPeiyinCount() {
        List<String[]> list = getSystemDbContext().queryList("select targetId,count(id) from pei_yin group by targetId", new String[0]);
        return list.size();
    }

    public List<Peiyin> listPeiyins(String targetId) {
        List<String[]> list = getSystemDbContext().queryList("select time,content from pei_yin where targetId = ?", new String[]{targetId});

        List<Peiyin> peiyins = new ArrayList<Peiyin>();
        for (String[] sts : list) {
            try {
                peiyins.add(getPeiyin(sts));
            } catch (Exception e) {

            }
        }
        return peiyins;
    }

    /**
     * Returns the first matching row or null; here, unlike the list methods, parse errors
     * propagate to the caller.
     */
    public Peiyin detailPeiyin(String followId) {
        List<String[]> list = getSystemDbContext().queryList("select time,content from pei_yin where followId = ?", new String[]{followId});
        for (String[] sts : list) {
            return getPeiyin(sts);
        }
        return null;
    }

    /**
     * The time column is set to now rather than to peiyin.getTime().
     */
    public void savePeiyin(Peiyin peiyin) {
        if (isExistFollow(peiyin.getFollowId())) {
            deletePeiyin(peiyin.getFollowId());
        }
        String json = ETMan.getMananger().getGson().toJson(peiyin);
        getSystemDbContext().executeSQL("insert into pei_yin(followId,targetId,localPath,time,speakTime,content ) values(?,?,?,?,?,?)",
                new String[]{peiyin.getFollowId(), peiyin.getTargetId(), peiyin.getLocalPath(), String.valueOf(System.currentTimeMillis()), String.valueOf(peiyin.getSpeakTime()), json});
    }


    /**
     * Returns the row count for targetId, or 0 when the result is empty or not numeric.
     */
    public int listPeiyin(String targetId) {
        List<String[]> list = getSystemDbContext().queryList("select count(*) from pei_yin where targetId = ?", new String[]{targetId});
        int count = 0;
        if (list != null && list.size() > 0) {
            try {
                count = Integer.parseInt(list.get(0)[0]);
            } catch (NumberFormatException e) {
            }
        }
        return count;

    }

    /**
     * Returns false in every case, whether or not rows were deleted.
     */
    public boolean deletePeiyinByTargetId(String targetId) {
        getSystemDbContext().executeSQL("delete from pei_yin where targetId = ?", new String[]{targetId});
        return false;
    }

    /**
     * Returns false in every case, so the result can't show that a delete happened.
     */
    public boolean deletePeiyin(String followId) {
        getSystemDbContext().executeSQL("delete from pei_yin where followId = ?", new String[]{followId});
        return false;
    }


    /**
     * True if at least one row has this followId.
     */
    public boolean isExistFollow(String followId) {
        List<String[]> list = getSystemDbContext().queryList("select followId,time from pei_yin where followId = ?", new String[]{followId});
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
}
