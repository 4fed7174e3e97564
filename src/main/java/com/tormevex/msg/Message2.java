package com.tormevex.msg;

import android.text.Html;

/**
 * A message to the logged-in user, as the server sends it and as the msg table keeps it (JSON).
 * status 0 = unread, 1 = read.
 */
public class Message2 {
	/**
	 * Fields are filled by Gson from the JSON names, both from the server and from the table.
	 */
	private long time;
	private int status;
	private int type;
	private String title;
	/**
	 * Long rather than long, so a missing sourceId stays null.
	 */
	private Long sourceId;
	private String userId;
	private String userName;
	private String avatarUrl;
	private String category;

	public long getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/** The title with its simple markup (e.g. <b>) applied. */
	public CharSequence getTitleText() {
		return Html.fromHtml(title);
	}

	public Long getSourceId() {
		return sourceId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCategory() {
		return category;
	}

	public boolean isRead() {
		// Any status other than 1 counts as unread.
		return status == 1;
	}
}
