/*
 * Gives one shared access object over the system database, created on first request, and counts
 * the favourite baike articles kept there.
 */
package com.tormevex.baike;

import com.tormevex.readfollow.DbSupport;

/** The favourite "daily sentence" (baike) articles kept in the system database. */
public class BaikeHSQLDataMan extends DbSupport {
    private static BaikeHSQLDataMan dbDataManager;

    private BaikeHSQLDataMan() {
    }

    public static BaikeHSQLDataMan getDbDataManager() {
        if (dbDataManager == null)
            dbDataManager = new BaikeHSQLDataMan();
        return dbDataManager;
    }

    public int listFavorBaikeSize() {
        // count(*) comes back as text in the first column of the first row, hence parseInt; an
        // empty table gives 0.
        return Integer.parseInt(getSystemDbContext()
                .queryList("select count(*) from favorite_baike_acticle", new String[0]).get(0)[0]);
    }
}
