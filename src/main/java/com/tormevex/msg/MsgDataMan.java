package com.tormevex.msg;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the logged-in user's messages of the given kinds from the server and keeps the new ones
 * in the local msg table (MsgDao).
 */
public class MsgDataMan extends SuperDataMan {

	private static MsgDataMan dataMan;

	private MsgDataMan() {
	}

	public static synchronized MsgDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new MsgDataMan();
		}
		return dataMan;
	}

	/**
	 * types: comma-separated message kinds. onComplete gets the messages that were new; nothing is
	 * fetched without a logged-in user.
	 */
	public void receiveMsgsFromUI(String types, final HttpModuleHandleListener listener) {
		UserInfo2 user = UserManager.getInstance().getLoginUser();
		if (user == null) {
			// Without a logged-in user the listener is never called.
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("types", types);
		params.put("openId", user.getOpenId());
		handle("http://comment.example/api/api.s?h=QueryMsgHandler", params, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object input, String msg) {
				// Failures pass through unchanged.
				listener.onFail(input, msg);
			}

			@Override
			public void onComplete(Object input, Object datas) {
				// Stored here, on the main thread, so the table is not written while a screen reads it.
				List<Message2> saved = new ArrayList<Message2>();
				// Only messages that saveMessage accepts are passed on, so the listener gets just
				// the new ones.
				for (Message2 message : (List<Message2>) datas) {
					if (MsgDao.getInstance().saveMessage(message)) {
						saved.add(message);
					}
				}
				listener.onComplete(input, saved);
			}
		}, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					String datas = new JSONObject(json).getJSONArray("datas").toString();
					return ETMan.getMananger().getGson().fromJson(datas, new TypeToken<List<Message2>>() {
					}.getType());
				} catch (Exception e) {
					// Any parse problem, including a missing "datas", becomes one
					// IllegalStateException.
					throw new IllegalStateException("bad messages: " + e.getMessage());
				}
			}
		});
	}
}
