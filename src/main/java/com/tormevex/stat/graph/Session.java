/*
 * Holds one session's state: an id made of the client id followed by the creation millis, a step
 * counter shared by every event, user fields, and Page objects keyed by class name. Start, resume
 * and restart send a transition when the page differs from currentPage and then make it current.
 * doPageEnd drops the page, so a later visit gets a fresh Page with zeroed timing.
 */
package com.tormevex.stat.graph;

import com.tormevex.stat.StatApplication;
import com.tormevex.stat.Stats;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Session {

	private Map<String, Page> pages;
	private String sessionId;
	private volatile int step;
	private String loginType;
	private String openId;
	private String nickName;
	private Page currentPage;

	public Session() {
		pages = new ConcurrentHashMap<String, Page>();
		sessionId = generateSessionId();
	}

	private String generateSessionId() {
		return String.valueOf(new StringBuilder(
				String.valueOf(StatApplication.getClientId())).append(
				System.currentTimeMillis()));

	}

	/**
	 * Synchronized so that concurrent events get distinct steps; the first call returns 1.
	 */
	public synchronized int getAndIncre() {
		return ++step;
	}

	private Page getPage(String clsname) {
		Page p = pages.get(clsname);
		if (p == null) {
			p = new Page(clsname, this);
			pages.put(clsname, p);
		}
		return p;
	}

	public void doStatics(String kind, String id) {
		doStatics(kind, id, new HashMap<String, Object>());
	}

	public void doStatics(String kind, String id, Map<String, Object> params) {

		Stats.doStatistics(kind, id, params);
	}

	public void doStatics(String clsname, String xtype, String xvalue,
			Map<String, Object> params) {
		getPage(clsname).doStatics(xtype, xvalue, params);
	}

	public void doPageTransition(Page from, Page to) {
		if (from == null || to == null) {
			return;
		}
		PageTransition transition = new PageTransition(from, to, this);
		transition.doTransition();
	}

	public void doPagePause(String clsname) {
		getPage(clsname).doPagePause();
	}

	/**
	 * The first page of a session has a null currentPage, so no transition is sent for it.
	 */
	public void doPageRestart(String clsname) {
		Page p = getPage(clsname);
		if (p != currentPage) {
			doPageTransition(currentPage, p);
			currentPage = p;
		}
	}

	public void doPageResume(String clsname) {
		Page p = getPage(clsname);
		p.doPageResume();
		if (p != currentPage) {
			doPageTransition(currentPage, p);
			currentPage = p;
		}
	}

	public void doPageStart(String clsname, String xtype, String xvalue,
			Map<String, Object> params) {
		Page p = getPage(clsname);
		if (p != currentPage) {
			doPageTransition(currentPage, p);
			currentPage = p;
		}
		currentPage.doPageStart(xtype, xvalue, params);
	}

	public void doPageStop(String clsname) {
		getPage(clsname).doPageStop();
	}

	/**
	 * currentPage can still refer to the removed page. Starting the same class again then yields a
	 * new object, which sends a transition whose from and to ids are equal.
	 */
	public void doPageEnd(String clsname, String xtype, String xvalue,
			Map<String, Object> params) {
		getPage(clsname).doPageEnd(xtype, xvalue, params);
		pages.remove(clsname);
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getStep() {
		return step;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
