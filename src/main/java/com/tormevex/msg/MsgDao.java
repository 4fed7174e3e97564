/*
 * Stores and reads messages in a local msg table, one row per message holding its Gson-encoded
 * JSON beside its time, read status, type and the owning user's openId. getInstance creates the
 * single instance and makes sure the table exists before any query. Saving and listing use the
 * logged-in user from UserManager and do nothing when there is none or its openId is empty. Reads
 * decode the JSON and overlay the status column, which the markRead and delete methods change by
 * row id or by message time.
 */
package com.tormevex.msg;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.ebase.db.BaseDao;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MsgDao extends BaseDao {
	private static MsgDao instance;

	private MsgDao() {
		
	}

	public static MsgDao getInstance() {
		if (instance == null) {
			instance = new MsgDao();
			instance.createTable();
		}
		return instance;
	}

	/**
	 * Probes the table with a one-row select; any exception from that probe is taken to mean the
	 * table is missing, and the table is then created.
	 */
	public void createTable() {
		try {
			getDatabase().query("select * from msg limit 1", new String[0]);
		} catch (Exception e) {
			String sql = "create table msg(id bigint auto_increment,type int,content text, time bigint,status int,openId varchar(100),primary key(id));";
			getDatabase().execSQL(sql);
		}
	}

	/**
	 * A message counts as stored when any row has the same time, whatever its openId or content.
	 */
	public boolean exists (Message2 message) {
		String sql = "select id,time from msg where time = ?";
		List<String[]> result = getDatabase().query(sql,new String[]{message.getTime()+""});

		if (result != null && result.size() >0) {
			return true;
		}

		return false;
	}

	public boolean saveMessage(Message2 message) {
		UserInfo2 user = UserManager.getInstance().getLoginUser();

		if (user ==null || TextUtils.isEmpty(user.getOpenId())) {
			return false;
		}

		// Returns false for an already stored time, so the same message is not inserted twice.
		if (exists(message)) {
			return false;
		}

		String content = ETMan.getMananger().getGson().toJson(message);
		String sql = "insert into msg(time,status ,content,type,openId) values(?,?,?,?,?)";

		getDatabase().update(sql, new String[]{String.valueOf(message.getTime()),String.valueOf(message.getStatus()),content,String.valueOf(message.getType()),user.getOpenId()+""});
		return true;
	}

	public List<Message2> queryMessages(int start,int rows) {
		List<Message2> messages = new ArrayList<Message2>();
		UserInfo2 user = UserManager.getInstance().getLoginUser();

		if (user ==null || TextUtils.isEmpty(user.getOpenId())) {
			return messages;
		}
		// Newest rows come first because auto_increment ids grow with each insert; start and rows
		// become the limit offset and count, so 0 and 400 give the latest 400 rows.
		String sql = "select id,content ,status from msg where openId = ? order by id desc limit "+start+","+rows;
		List<String[]> results =getDatabase().query(sql,new String[]{user.getOpenId()});

		for (String[] row:results) {
			try {
				messages.add(parseRow(row));
			}catch (Exception e) {
				Log.w("msg-sql",e);
			}
		}
		return messages;
	}
	public Message2 parseRow(String[] row) {
		String content = row[1];
		Message2 message = null;

		message = ETMan.getMananger().getGson().fromJson(content,Message2.class);

		if (message !=null) {
			try {
				// Index 2 matches the select order id, content, status. The column overrides the
				// status inside the JSON because the markRead methods update only the column.
				message.setStatus(Integer.parseInt(row[2]));
			}catch (NumberFormatException e) {
			}
		}

		return message;
	}

	public void deleteById(Long mid) {
		String sql = "delete from msg  where id = ?";
		getDatabase().update(sql,new String[]{String.valueOf(mid)});
	}

	public void deleteByTime(Long time) {
		String sql = "delete from msg  where time = ?";
		getDatabase().update(sql,new String[]{String.valueOf(time)});
	}

	public int countUnread(String openId) {
		String sql = "select id,status from msg where openId = ? and status = 0";
		List<String[]> result = getDatabase().query(sql,new String[]{openId});
		int count = 0;
		try {
			if (result != null) {
				count = result.size();
			}
		}catch (Exception e) {

		}
		return count;
	}

	public void markReadByTime(Long time) {
		String sql = "update msg set status = 1  where time = ?";
		getDatabase().update(sql, new String[]{String.valueOf(time)});
	}

	public void markReadById(Long id) {
		String sql = "update msg set status = 1  where id = ?";
		getDatabase().update(sql, new String[]{String.valueOf(id)});
	}

}
