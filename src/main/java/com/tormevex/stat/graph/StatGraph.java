/*
 * Static entry point that keys every page event by the runtime class name of the given Context and
 * forwards it to one shared Session. openSession() replaces that session, which gives a new id,
 * restarts steps at 1, empties the page map and clears currentPage.
 */
package com.tormevex.stat.graph;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatGraph {
	private static Session session = new Session();

	// 分割session

	public static void openSession() {
		session = new Session();
	}

	/**
	 * Empty arguments keep the earlier values, so this cannot clear a user field.
	 */
	public static void setUser(String openId, String loginType, String nickName) {
		if(!TextUtils.isEmpty(openId)){
			session.setOpenId(openId);
		}
		if(!TextUtils.isEmpty(loginType)){
			session.setLoginType(loginType);
		}
		if(!TextUtils.isEmpty(nickName)){
			session.setNickName(nickName);
		}
		
	}

	/**
	 * Copies params into a new map, which Page then copies again before sending.
	 */
	public static void doPageStat(Context context, String xtype, String xvalue,
			Map<String, ?> params) {
		String clsname = context.getClass().getName();
		session.doStatics(clsname, xtype, xvalue, new HashMap<String, Object>(params));
	}

	/**
	 * xtype is not forwarded.
	 */
	public static void doPageResume(String xtype, Context context) {
		String clsname = context.getClass().getName();
		session.doPageResume(clsname);
	}

	public static void doPageStart(Context context, String xtype, String xvalue) {
		String clsname = context.getClass().getName();
		session.doPageStart(clsname, xtype, xvalue, new HashMap<String, Object>());
	}

	public static void doPageStart(Context context, String xtype, String xvalue,
			Map<String, Object> params) {
		String clsname = context.getClass().getName();
		session.doPageStart(clsname, xtype, xvalue, params);
	}

	public static void doPageStart(Context context) {
		doPageStart(context, "", "");
	}

	public static void doPageRestart(Context context) {
		String clsname = context.getClass().getName();
		session.doPageRestart(clsname);
	}

	/**
	 * The body is empty, so Page.doPageStop is never reached through this class.
	 */
	public static void doPageStop(Context context) {

	}

	public static void doPageEnd(Context context) {
		doPageEnd(context, "", "", new HashMap<String, Object>());
	}

	public static void doPageEnd(Context context, String xtype, String xvalue,
			Map<String, Object> params) {
		String clsname = context.getClass().getName();
		session.doPageEnd(clsname, xtype, xvalue, params);
	}

	public static void doPagePause(Context context) {
		String clsname = context.getClass().getName();
		session.doPagePause(clsname);
	}

}
