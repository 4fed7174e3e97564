package com.tormevex.msg;

/** The msg table as the "Me" page reads it; the table itself is MsgDao's. */
public class MsgSQLDataMan {
	private static MsgSQLDataMan dbDataManager;

	public static MsgSQLDataMan getDbDataManager() {
		if (dbDataManager == null)
			dbDataManager = new MsgSQLDataMan();
		return dbDataManager;
	}

	/**
	 * Counts only what the local table holds; messages not yet fetched are not counted.
	 */
	public int getUnReadedMsgNum(String openId) {
		return MsgDao.getInstance().countUnread(openId);
	}
}
