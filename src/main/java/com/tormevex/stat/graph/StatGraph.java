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

	public static void setUser(String openId2, String loginType2, String nickName2) {
		if(!TextUtils.isEmpty(openId2)){
			session.setOpenId(openId2);
		}
		if(!TextUtils.isEmpty(loginType2)){
			session.setLoginType(loginType2);
		}
		if(!TextUtils.isEmpty(nickName2)){
			session.setNickName(nickName2);
		}
		
	}

	public static void doPageStat(Context context, String uname, String xtype,
			Map<String, ?> params) {
		String clsname = context.getClass().getName();
		session.doStatics(clsname, uname, xtype, new HashMap<String, Object>(params));
	}

	public static void doPageResume(String uname, Context context) {
		String clsname = context.getClass().getName();
		session.doPageResume(clsname);
	}

	public static void doPageStart(Context context, String uname, String xtype) {
		String clsname = context.getClass().getName();
		session.doPageStart(clsname, uname, xtype, new HashMap<String, Object>());
	}

	public static void doPageStart(Context context, String uname, String xtype,
			Map<String, Object> params) {
		String clsname = context.getClass().getName();
		session.doPageStart(clsname, uname, xtype, params);
	}

	public static void doPageStart(Context context) {
		doPageStart(context, "", "");
	}

	public static void doPageRestart(Context context) {
		String clsname = context.getClass().getName();
		session.doPageRestart(clsname);
	}

	public static void doPageStop(Context context) {

	}

	public static void doPageEnd(Context context) {
		doPageEnd(context, "", "", new HashMap<String, Object>());
	}

	public static void doPageEnd(Context context, String uname, String xtype,
			Map<String, Object> params) {
		String clsname = context.getClass().getName();
		session.doPageEnd(clsname, uname, xtype, params);
	}

	public static void doPagePause(Context context) {
		String clsname = context.getClass().getName();
		session.doPagePause(clsname);
	}

}
