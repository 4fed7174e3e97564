/*
 * Stores follow-read items as JSON rows in a local follow_read table through DbSupport's system
 * database. A lazily created singleton creates the table on first use; saving skips any item whose
 * digest is already stored, and reading turns each row's JSON back into a FollowRead whose id is
 * the row id.
 */
package com.tormevex.readfollow;

import com.google.gson.Gson;
import com.tormevex.base.ETMan;

import java.util.ArrayList;
import java.util.List;

public class FollowReadHSQLDataMan extends DbSupport {
    private static FollowReadHSQLDataMan dbDataManager;

    private FollowReadHSQLDataMan() {
    }

    public static FollowReadHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new FollowReadHSQLDataMan();
            // The table of saved follow-reads; nothing else creates it.
            dbDataManager.getSystemDbContext().execSQL("create table if not exists follow_read(id integer primary key autoincrement,"
                    + "time bigint,title varchar(200),content text,digest varchar(100),openId varchar(100))");
        }
        return dbDataManager;
    }

    /**
     * Items are inserted last to first, so the first item gets the highest row id; with [A, B, C]
     * the ids become C=1, B=2, A=3, and listFollowReads, sorting by id descending, returns A, B, C
     * again.
     */
    public void saveActicles(List<FollowRead> newsList, String openId) {
        if (newsList == null || newsList.size() == 0)
            return;
        for (int i = newsList.size() - 1; i >= 0; i--) {
            FollowRead news = newsList.get(i);
            saveFollowRead(news, news.getDigest(), openId);
        }
    }

    /**
     * Expects a row of id then JSON content, as selected by listFollowReads; the row id overrides
     * any id in the JSON.
     */
    public FollowRead getFollowRead(String[] linedata) {
        String content = linedata[1];
        Gson gson = ETMan.getMananger().getGson();
        FollowRead news = gson.fromJson(content, FollowRead.class);
        if (news != null) {
            news.setId(Long.parseLong(linedata[0]));
        }
        return news;
    }

    public List<FollowRead> listFollowReads(String openId, int start, int count) {
        // start is the row offset and count the page size; e.g. start 20, count 10 returns the
        // 21st to 30th newest rows for this openId.
        List<String[]> lines = getSystemDbContext().queryList("select id,content,digest from follow_read where openId =? order by id desc limit " + start + "," + count, new String[]{openId});
        List<FollowRead> rtn = new ArrayList<FollowRead>();
        for (String[] linedata : lines) {
            try {
                FollowRead news = getFollowRead(linedata);
                rtn.add(news);
            } catch (Exception e) {
            }
        }
        return rtn;
    }

    public void saveFollowRead(FollowRead data, String digest, String openId) {
        // The duplicate check matches the digest across every openId, so an item saved for one
        // openId is not saved again for another.
        if (!isExistFollow(digest)) {
            Gson gson = ETMan.getMananger().getGson();
            String content = gson.toJson(data);
            // The title column receives the item's content text and the time column its update
            // time.
            getSystemDbContext().executeSQL("insert into follow_read(time ,title,content,digest,openId ) values(?,?,?,?,?)",
                    new String[]{
                            String.valueOf(data.getUpdateTime()),
                            String.valueOf(data.getContent()),
                            content,
                            digest,
                            openId,
                    });
        }
    }

    public int listFollowReadSize() {
        // Counts every row in the table regardless of openId; a non-numeric result yields 0.
        List<String[]> lines = getSystemDbContext().queryList("select count(*) from follow_read ", new String[]{});
        if (lines != null && lines.size() > 0) {
            try {
                return Integer.parseInt(lines.get(0)[0]);
            } catch (NumberFormatException numberFormatException) {
                return 0;
            }
        }
        return 0;
    }

    public boolean deleteFollowRead(String digest) {
        boolean rtn = false;
        // Removes every row with this digest.
        getSystemDbContext().executeSQL("delete from follow_read where digest = ?", new String[]{String.valueOf(digest)});
        return rtn;
    }

    public boolean isExistFollow(String digest) {
        List<String[]> result = getSystemDbContext().queryList("select title,time from follow_read where digest = ?", new String[]{String.valueOf(digest)});
        if (result != null && result.size() > 0)
            return true;
        return false;
    }

}
