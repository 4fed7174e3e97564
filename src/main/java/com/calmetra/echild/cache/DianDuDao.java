/*
 * Stores reading-book (DianDu) and KnowThings favorites, plus DianDu reading history, in tables of
 * the helper-managed database. Each item is saved as Gson JSON in a content column, next to id,
 * title, image and time columns that can be searched. getInstance creates the single instance and
 * makes sure the four tables exist before any other call. Every statement goes through a fresh
 * executor from getWritableExecutor, because the executor closes the database after each query or
 * execute. Reads decode the JSON and overwrite the object's time with the row's save time, which
 * is the value the lists are ordered by.
 */
package com.calmetra.echild.cache;

import com.calmetra.echild.data.Course;
import com.calmetra.echild.data.KnowThings;
import com.tormevex.base.ETMan;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inherits the database access of DatabaseManager; the private constructor leaves getInstance as
 * the only way to get an instance.
 */
public class DianDuDao extends DatabaseManager {
    private DianDuDao() {
    }

    /**
     * Lazily creates the instance on the first call and creates any missing favorite and history
     * tables at that point, so the later methods can assume the tables exist.
     */
    public static DianDuDao getInstance() {
    	if(instance == null)
    	{
    		instance = new DianDuDao();
    		instance.ensureFavoriteTables();
    		instance.ensureHistoryTables();
    	}
        return instance;
    }
    
    //for history table
    public void ensureHistoryTables() {
        // Probes each table with a one-row select; a failing query, as when the table is missing,
        // is the signal to create it. Each step takes a new executor because the probe query
        // closes the database.
        try {
            getWritableExecutor().query("select id from history_diandu limit 1", new String[]{});
        } catch (Exception e) {
            getWritableExecutor().executeSql("create table history_diandu(id bigint auto_increment,bookId bigint(20),time bigint(20),title varchar(200),imgUrl varchar(200),content text, primary key(id));");
        }
        try {
            getWritableExecutor().query("select id from history_knowthings limit 1", new String[]{});
        } catch (Exception e) {
            getWritableExecutor().executeSql("create table history_knowthings(id bigint auto_increment,knowThingsId bigint(20),time bigint(20),name varchar(200),imgUrl varchar(200),content text, primary key(id));");
        }
    }
    
    //for favarites table
    public void ensureFavoriteTables() {
        // Same probe-then-create pattern as ensureHistoryTables, applied to the two favorite
        // tables.
        try {
            getWritableExecutor().query("select id from favorite_diandu limit 1", new String[]{});
        } catch (Exception e) {
            getWritableExecutor().executeSql("create table favorite_diandu(id bigint auto_increment,bookId bigint(20),time bigint(20),title varchar(200),imgUrl varchar(200),content text, primary key(id));");
        }
        try {
            getWritableExecutor().query("select id from favorite_knowthings limit 1", new String[]{});
        } catch (Exception e) {
            getWritableExecutor().executeSql("create table favorite_knowthings(id bigint auto_increment, knowThingsId bigint(20), time bigint(20), name varchar(200), imgUrl varchar(200), content text, primary key(id));");
        }
    }    

    /**
     * get all favorite data, the result list order by time
     */
    public synchronized List<Course> getFavorites() {
        // Rows come back as [id, time, content]; the stored time column replaces the time inside
        // the JSON.
        List<String[]> dianduList = getWritableExecutor().query(
                "select id,time,content from favorite_diandu order by time desc", new String[]{});

        List<Course> result = new ArrayList<Course>();
        
        for (String[] row : dianduList) {
            String content = row[2];
            String time = row[1];
            DianDu cour = ETMan.getMananger().getGson().fromJson(content, DianDu.class);
            cour.setTime(Long.parseLong(time));
            result.add(cour);
        }
        
        List<String[]> knowThingsList = getWritableExecutor().query(
        		"select id,time,content from favorite_knowthings order by time desc", new String[]{});
        
        for (String[] row : knowThingsList) {
            String content = row[2];
            String time = row[1];
            KnowThings cour = ETMan.getMananger().getGson().fromJson(content, KnowThings.class);
            cour.setTime(Long.parseLong(time));
            result.add(cour);
        }
        
        // Each query is ordered only within its own table, so the combined list is sorted again,
        // newest first, across both kinds.
        Collections.sort(result, new CourseTimeComparator(this));
        
        return result;
    }
    
    public synchronized int getFavoriteDianduCount() {
        List<String[]> dianduList = getWritableExecutor().query(
                "select count(*) from favorite_diandu ", new String[]{});
        // count(*) comes back as text in row 0, column 0; an empty result, as when the database
        // was not open, or a value that cannot be parsed gives 0.
        if (dianduList != null && dianduList.size() > 0) {
            try {
                return Integer.parseInt(dianduList.get(0)[0]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
    

    public synchronized void removeFavorite(DianDu cour) {
        // Deletes every favorite row with this book id.
        getWritableExecutor().execute("delete from favorite_diandu where bookId = ?", new String[]{String.valueOf(cour.getId())});
    }
    
    public synchronized void removeFavorite(KnowThings cour) {
        getWritableExecutor().execute("delete from favorite_knowthings where knowThingsId = ?", new String[]{String.valueOf(cour.getId())});
    }
    
    public synchronized void removeFavorites(List<String> ids) {
        // Builds one placeholder per id: for ids 3 and 7 the statement becomes delete from
        // favorite_diandu where bookId in (?,?), with the ids bound in order. Only the DianDu
        // favorites table is affected.
        StringBuilder sb = new StringBuilder("");
        for (String id : ids) {
            sb.append("?").append(",");
        }
        String sIds = sb.toString();
        sIds = sIds.endsWith(",") ? sIds.substring(0, sIds.length() - 1) : sIds;
        String sql = "delete from favorite_diandu where bookId " + " in (" + sIds + ")";
        getWritableExecutor().execute(sql, ids.toArray(new String[0]));
    }
    
    public synchronized void addFavorite(KnowThings cour)
    {
    	
        // Null items and items already saved as favorites are ignored, so each KnowThings id is
        // stored at most once.
        if(cour==null)
            return;
        if (isKnowThingsFavorite(cour.getId()))
            return;
        // The save time goes into the time column and drives the ordering in getFavorites.
        long savedTime = System.currentTimeMillis();
        String json = ETMan.getMananger().getGson().toJson(cour);
        getWritableExecutor().execute("insert into favorite_knowthings(time,name ,imgUrl,knowThingsId,content ) values(?,?,?,?,?)",
                new String[]{
                		String.valueOf(savedTime), 
                		cour.getName(),
                		cour.getBigImgUrl(), 
                		String.valueOf(cour.getId()),json});
    }
    
    
    public synchronized void addFavorite(DianDu cour) {
        if(cour==null)
            return;
        if (isDianduFavorite(cour.getId()))
            return;
        long savedTime = System.currentTimeMillis();
        
        // Stores a reduced copy: the summary fields are copied and the pages are replaced by a
        // list of their names, so the saved JSON holds no page content.
        DianDu smallc = new DianDu();

        smallc.setId(cour.getId());
        smallc.setDigest(cour.getDigest());
        smallc.setImgUrl(cour.getImgUrl());
        smallc.setPublisher(cour.getPublisher());
        smallc.setShortTitle(cour.getShortTitle());
        smallc.setTime(cour.getTime());
        smallc.setTitle(cour.getTitle());

        smallc.setTypeLabel(cour.getTypeLabel());
        
        if (cour.getPages()!=null && cour.getPages().size()!=0) {
            List<String> units = new ArrayList<String>();
            for (DianDuPage unit : cour.getPages()) {
                units.add(unit.getName());
            }
            smallc.setUnitNames(units);
        }
        
        String json = ETMan.getMananger().getGson().toJson(smallc);
        getWritableExecutor().execute("insert into favorite_diandu(time,title ,imgUrl,bookId,content ) values(?,?,?,?,?)",
                new String[]{String.valueOf(savedTime), smallc.getTitle(),
                		smallc.getImgUrl(), String.valueOf(smallc.getId()),json});
    }
    
    public synchronized boolean isKnowThingsFavorite(int knowThingsId) {
        // The int id is written straight into the SQL text; any matching row means the item is a
        // favorite.
        String sql = "select id,time from favorite_knowthings where knowThingsId = " + knowThingsId ;
        List<String[]> data = getWritableExecutor().query(sql, new String[]{});
        if (data != null && data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean isDianduFavorite(long bookId) {
        String sql = "select id,time from favorite_diandu where bookId = " + bookId ;
        List<String[]> data = getWritableExecutor().query(sql, new String[]{});
        if (data != null && data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * format a time as a month/day label
     */
    public static String formatDateLabel(long time) {
    	// Builds a new formatter on each call, using the default locale and time zone; a time on
    	// the fifth of March gives 03月05日.
    	SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
    	return format.format(time);
    }


    public List<DianDu> getHistoryWithDateHeaders() {
        // Reads at most the 300 newest rows. Descending order keeps the rows of one day together,
        // which the header logic relies on.
        List<String[]> his = getWritableExecutor().query(
                "select id,time,content from history_diandu order by time desc limit 300", new String[]{});
        List<DianDu> result = new ArrayList<DianDu>();
        
        // Starts empty, so the first row that parses always gets a header.
        String lastCreatedDate = "";
        for (String[] row : his) {
            try {
                String content = row[2];
                String time = row[1];
            
                DianDu history = ETMan.getMananger().getGson().fromJson(content, DianDu.class);
                history.setTime(Long.parseLong(time));
                
                //如果不一样则是当天第一次
                String dateLabel = formatDateLabel(history.getTime());
                if (!lastCreatedDate.equalsIgnoreCase(dateLabel))
                {
                	lastCreatedDate = dateLabel;
                	
                	// Header entries have only the date label as title and id -1. For rows from
                	// two days, the result is: header, rows of the first day, header, rows of the
                	// second day.
                	DianDu header = new DianDu();
                    header.setTitle(dateLabel);
                    header.setId(-1);
                    result.add(header);
                }
                
                //日期换了就就加两个记录了，一个日期，另外一个历史
                result.add(history);
            } catch (Exception e) {
                // rows that cannot be parsed are skipped
            }
        }
        return result;
    }

    public synchronized List<DianDu> getHistory() {
        // Returns every history row, newest first, with no limit. Unlike
        // getHistoryWithDateHeaders, it does not skip rows that fail to parse.
        List<String[]> his = getWritableExecutor().query(
                "select id,time,content from history_diandu order by time desc", new String[]{});
        
        
        List<DianDu> result = new ArrayList<DianDu>();
        for (String[] row : his) {
            String content = row[2];
            String time = row[1];

            DianDu history = ETMan.getMananger().getGson().fromJson(content, DianDu.class);
            history.setTime(Long.parseLong(time));
            result.add(history);
        }
        return result;
    }
    
    public synchronized int getHistoryCount() {
        List<String[]> his = getWritableExecutor().query(
                "select count(*) from history_diandu ", new String[]{});
        if (his != null && his.size() > 0) {
            try {
                return Integer.parseInt(his.get(0)[0]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public synchronized void removeHistory(DianDu cour) {
        // Deletes every history row for this book id.
        getWritableExecutor().execute("delete from history_diandu where bookId = ?", new String[]{String.valueOf(cour.getId())});
    }
    
    public synchronized void removeHistories(List<String> bookIds) {
        // Same placeholder construction as removeFavorites, applied to history_diandu.
        StringBuilder sb = new StringBuilder("");
        for (String id : bookIds) {
            sb.append("?").append(",");
        }
        String sIds = sb.toString();
        sIds = sIds.endsWith(",") ? sIds.substring(0, sIds.length() - 1) : sIds;
        String sql = "delete from history_diandu where bookId " + " in (" + sIds + ")";
        getWritableExecutor().execute(sql, bookIds.toArray(new String[0]));
    }


    public synchronized void addHistory(DianDu cour) {
        if(cour==null)
            return;
        // Removing any earlier row for the book first keeps one history row per book, and the new
        // insert moves that book to the top with the current time.
        removeHistory(cour);
        
        //not save all unit to histroy
        DianDu smallc = new DianDu();

        smallc.setId(cour.getId());
        smallc.setDigest(cour.getDigest());
        smallc.setImgUrl(cour.getImgUrl());
        smallc.setPublisher(cour.getPublisher());
        smallc.setShortTitle(cour.getShortTitle());
        smallc.setTime(cour.getTime());
        smallc.setTitle(cour.getTitle());

        smallc.setTypeLabel(cour.getTypeLabel());

        
        String json = ETMan.getMananger().getGson().toJson(smallc);
        getWritableExecutor().execute("insert into history_diandu(time,title ,imgUrl,bookId,content ) values(?,?,?,?,?)",
                new String[]{String.valueOf(System.currentTimeMillis()), smallc.getTitle(), 
        						smallc.getImgUrl(), String.valueOf(smallc.getId()), json});
    }

    public synchronized boolean isInHistory(long bookId) {
        // Any row for the book id in history_diandu means the book is in the history.
        String sql = "select id,time from history_diandu where bookId = " + bookId ;
        List<String[]> data = getWritableExecutor().query(sql, new String[]{});
        if (data != null && data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean hasDianduFavorite(long cid) {
        // Same check as isDianduFavorite, run on favorite_diandu.
        String sql = "select id,time from favorite_diandu where bookId = " + cid ;
        List<String[]> data = getWritableExecutor().query(sql, new String[]{});
        if (data != null && data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set once by getInstance and shared by all callers.
     */
    private static DianDuDao instance;
}
