/*
 * Tracks one page's lifecycle and sends each event through Stats. Every event is tagged with the
 * session id, a step taken from the session's shared counter, timing fields and any login fields
 * set on the session. dura adds up visible time: resume opens a timing span in fakeStartTime, and
 * pause or end adds the time elapsed since then.
 */
package com.tormevex.stat.graph;

import android.text.TextUtils;

import com.tormevex.stat.Stats;

import java.util.HashMap;
import java.util.Map;

public class Page {
	private String pageId;
	private long startTime;
	private long endTime;
	/**
	 * Milliseconds added up by resetDuraTime over the page's lifetime; nothing here clears it.
	 */
	private long dura;
	/**
	 * Start of the timing span that is currently open; 0 means no span has started yet.
	 */
	private long fakeStartTime;

	private Session session;

	public Page(String id, Session _session) {
		pageId = id;
		session = _session;
	}

	/**
	 * Copies params, so the caller's map is left unchanged, and reports the current timing values
	 * without changing them.
	 */
	public void doStatics(String xtype, String xvalue,
			Map<String, Object> params) {
		Map<String, Object> statParams = new HashMap<String, Object>(params);
		statParams.put("startTime", String.valueOf(startTime));
		statParams.put("endTime", String.valueOf(endTime));
		statParams.put("sessionId", session.getSessionId());
		statParams.put("dura", String.valueOf(dura));

		statParams.put("step", String.valueOf(session.getAndIncre()));
		statParams.put("xtype", xtype);
		statParams.put("xvalue", xvalue);

		if (!TextUtils.isEmpty(session.getLoginType())) {
			statParams.put("loginType", session.getLoginType());
		}
		if (!TextUtils.isEmpty(session.getNickName())) {
			statParams.put("nickName", session.getNickName());
		}
		if (!TextUtils.isEmpty(session.getOpenId())) {
			statParams.put("openId", session.getOpenId());
		}

		Stats.doStatistics("page_action", pageId, statParams);
	}

	public void doPageStart() {
		doPageStart("", "", new HashMap<String, Object>());
	}

	/**
	 * Writes into the caller's map itself. endTime is whatever the last doPageEnd set, or 0 for a
	 * fresh page.
	 */
	public void doPageStart(String xtype, String xvalue,
			Map<String, Object> params) {
		startTime = System.currentTimeMillis();
		fakeStartTime = startTime;
		params.put("startTime", String.valueOf(startTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("sessionId", session.getSessionId());
		params.put("step", String.valueOf(session.getAndIncre()));
		params.put("xtype", xtype);
		params.put("xvalue", xvalue);
		

		if (!TextUtils.isEmpty(session.getLoginType())) {
			params.put("loginType", session.getLoginType());
		}
		if (!TextUtils.isEmpty(session.getNickName())) {
			params.put("nickName", session.getNickName());
		}
		
		if (!TextUtils.isEmpty(session.getOpenId())) {
			params.put("openId", session.getOpenId());
		}

		Stats.doStatistics("page_start", pageId, params);
	}

	/**
	 * Resets startTime and the open span to now, so a later pause counts only time from this
	 * point. dura, xtype and xvalue are not sent.
	 */
	public void doPageStop() {
		startTime = System.currentTimeMillis();
		fakeStartTime = startTime;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startTime", String.valueOf(startTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("sessionId", session.getSessionId());
		params.put("step", String.valueOf(session.getAndIncre()));

		if (!TextUtils.isEmpty(session.getLoginType())) {
			params.put("loginType", session.getLoginType());
		}
		if (!TextUtils.isEmpty(session.getNickName())) {
			params.put("nickName", session.getNickName());
		}
		
		if (!TextUtils.isEmpty(session.getOpenId())) {
			params.put("openId", session.getOpenId());
		}

		Stats.doStatistics("page_stop", pageId, params);

	}

	/**
	 * Closes the open span before reporting, so the dura it sends includes the time since the last
	 * resume, start or stop.
	 */
	public void doPageEnd(String xtype, String xvalue,
			Map<String, Object> params) {
		endTime = System.currentTimeMillis();
		resetDuraTime();
		params.put("startTime", String.valueOf(startTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("sessionId", session.getSessionId());
		params.put("dura", String.valueOf(dura));
		params.put("step", String.valueOf(session.getAndIncre()));
		params.put("xtype", xtype);
		params.put("xvalue", xvalue);
		
		if (!TextUtils.isEmpty(session.getLoginType())) {
			params.put("loginType", session.getLoginType());
		}
		if (!TextUtils.isEmpty(session.getNickName())) {
			params.put("nickName", session.getNickName());
		}
		if (!TextUtils.isEmpty(session.getOpenId())) {
			params.put("openId", session.getOpenId());
		}

		Stats.doStatistics("page_end", pageId, params);
	}

	public void doPageEnd() {
		doPageEnd("", "", new HashMap<String, Object>());
	}

	public void doPageResume() {
		fakeStartTime = System.currentTimeMillis();
	}

	public void doPagePause() {
		resetDuraTime();

	}

	/**
	 * Example: resume at 1000 and pause at 4000 add 3000 and move the span start to 4000. A second
	 * pause at 5000 with no resume adds 1000 more. When no span was open, the span starts now and
	 * adds about 0.
	 */
	private void resetDuraTime() {
		long now = System.currentTimeMillis();
		if (fakeStartTime == 0) {
			fakeStartTime = System.currentTimeMillis();
		}
		dura = dura + now - fakeStartTime;
		fakeStartTime = now;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getPageId() {
		return pageId;
	}

	public Session getSession() {
		return session;
	}

}
