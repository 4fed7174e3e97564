/*
 * Collects log strings and posts them in batches, as a bracketed comma-separated array, to a fixed
 * stats URL. There are two paths. push() hands a log to a looper thread that stores it in
 * StatisticsDB and uploads the stored rows. updateLog() keeps logs in memory, and a lazily created
 * HandlerThread drains them into one batch per message without using the database. Both paths end
 * in doUpload(String), which form-encodes the batch with the agent's client params and the app
 * key. With a null context the constructor returns at once and leaves every field null.
 */
package com.tormevex.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormevex.stat.util.DeviceUtils;
import com.tormevex.stat.util.HttpClientUtils.HttpApnSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class StatisticsManager {

	private StatisticsDB sdb;

	private static final int CHECK_AND_UPLOAD = 1;

	private static final int FORCE_UPLOAD = 2;

	private static final int ADD_ITEM = 3;

	/**
	 * Number of stored rows at which a CHECK_AND_UPLOAD message starts an upload.
	 */
	private static final int COUNT = 16;

	/**
	 * Cap on stored rows: push() and the ADD_ITEM branch both refuse new logs once the count
	 * reaches 512.
	 */
	private static final int MAX = 512;

	private static final String STATS_URL = "http://statserver.example:1180/stat/api.s?h=UKeepHandler";

	/**
	 * A log passed to updateLog() while the queue already holds 256 entries is dropped.
	 */
	private static final int MAX_LOG_QUEUE_NUM = 256;
	
	private static final int UPLOAD_INTERVAL = 1000 * 15;
	
	private HttpApnSetting apnSetting;

	private Context mContext;

	private Agent agent;

	private StatisticsRunnable runnable = null;

	/**
	 * Created on first use by updateLog() with double-checked locking; volatile so that other
	 * threads see the queue once it is published.
	 */
	private volatile ConcurrentLinkedQueue<String> uploadQueue = null;

	/**
	 * A failure to open the database is swallowed and leaves sdb null, so the database-backed
	 * paths skip storage and upload. The looper thread's handler is only set once that thread
	 * runs, so a push() made right after construction can find it null and return false.
	 */
	StatisticsManager(Context context, String dbname) {
		super();
		if (context == null)
			return;
		int mode = Context.MODE_PRIVATE;
		mContext = context.getApplicationContext();
		agent = new Agent(context);
		SQLiteDatabase db = null;
		try {
			db = context.getApplicationContext().openOrCreateDatabase(dbname,
					mode, null);
		} catch (SQLiteException e) {
		}
		if (db != null) {
			sdb = new StatisticsDB(db);
		}
		
		apnSetting = new HttpApnSetting(context.getApplicationContext());

		runnable = new StatisticsRunnable();
		new Thread(runnable).start();
	}
	
	private volatile updateLogHandlerThread mHandlerThread;
	
	/**
	 * Each call sends one message. A log added while a drain is running ends up either in that
	 * batch or in the batch of a later message.
	 */
	void updateLog(String log) {
		if (uploadQueue == null) {
			synchronized (StatisticsManager.class) {  
				if (uploadQueue == null) {
					uploadQueue = new ConcurrentLinkedQueue<String>();  
				}
			}
		}
		if (uploadQueue.size() < MAX_LOG_QUEUE_NUM) {
			uploadQueue.add(log);
		}

		if (mHandlerThread == null) {
			synchronized (StatisticsManager.class) {  
				if (mHandlerThread == null) {
					mHandlerThread = new updateLogHandlerThread("updateLogHandlerThread");
				}
			}
		}
		
		mHandlerThread.sendMessage();
	}
	
	private class updateLogHandlerThread extends HandlerThread {
		private volatile Handler mHandler;
		
		updateLogHandlerThread(String name) {
			super(name);
			start();
		}
		
		/**
		 * getLooper() blocks until the thread started in the constructor has prepared its looper,
		 * so the handler is bound to this thread's queue.
		 */
		void sendMessage() {
			if (mHandler == null) {
				synchronized (updateLogHandlerThread.class) {  
					if (mHandler == null) {
						mHandler = new AsynHandler(getLooper());
					}
				}
			}
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}
		
	}
	
	private class AsynHandler extends Handler {

		AsynHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Polls the first entry, then exactly as many more as the size snapshot, so entries
			// that arrive later wait for the next message. For example, queued a, b, c become
			// "[a,b,c]". The upload result is not checked and the batch is not put back.
			if(uploadQueue.isEmpty()) {
				return;
			}
			
			StringBuffer pendingUploadContent = new StringBuffer();
			String content = uploadQueue.poll();
			pendingUploadContent.append('[');
			pendingUploadContent.append(content);
			
			int size = uploadQueue.size();
			for (int i=0; i<size; i++) {
				content = uploadQueue.poll();
				if (content != null) {
					pendingUploadContent.append(',');
					pendingUploadContent.append(content);
				}
			}
			
			pendingUploadContent.append(']');
			doUpload(pendingUploadContent.toString());
			
			super.handleMessage(msg);
		}
		
	}

	/**
	 * Runs on the StatisticsRunnable looper, so inserts and uploads happen one at a time in
	 * message order. Only a positive id from push leads to an upload, and only when the network is
	 * available.
	 */
	class StatisticsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHECK_AND_UPLOAD) {
				if (sdb != null && sdb.count() >= COUNT) {
					doUpload();
				}

			} else if (msg.what == FORCE_UPLOAD) {
				doUpload();
			} else if (msg.what == ADD_ITEM) {
				String log = (String) msg.obj;
				if (sdb != null && sdb.count() < MAX) {
					long id = sdb.push(log);
					if (id > 0) {
						if (isNetwork()) {
							doUpload();
						}
					}

				}
			}
		}
	}

	/**
	 * The query and the delete share the same maxId bound, so only the rows that were sent are
	 * removed, and only after a 2xx reply. On failure they stay stored for the next attempt. An
	 * empty cursor or a read error returns without sending.
	 */
	private synchronized void doUpload() {
		if (sdb == null || sdb.count() == 0) {
			return;
		}
		long maxid = sdb.maxId();
		StringBuffer logs = new StringBuffer();
		Cursor cursor = sdb.queryBeforeId(maxid);
		try {
			logs.append('[');
			if (cursor.moveToFirst()) {
				logs.append(cursor.getString(0));
				while (cursor.moveToNext()) {
					logs.append(',').append(cursor.getString(0));
				}
				logs.append(']');
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}finally {
			cursor.close();
		}
		boolean result = doUpload(logs.toString());

		if (result) {
			sdb.deleteBeforeId(maxid);
		}

	}

	/**
	 * The "logs" and "appkey" params are added to the agent's params, and entries with a null key
	 * or value are dropped. Success means any 2xx status: 204/100 = 2 gives true, 301/100 = 3
	 * gives false. Exceptions are printed and give false. The connection manager is shut down in
	 * every case, so each call uses a fresh client.
	 */
	private boolean doUpload(String logs) {
		boolean result = false;
		if (logs == null || logs.length() <= 0)
			return result;
		if (mContext == null)
			return result;
		
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(
					STATS_URL);
			httpPost.addHeader("Accept-Encoding", "gzip");
			UrlEncodedFormEntity entity = null;
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			Map<String, String> params = agent.clientParams();
			params.put("logs", logs);
			params.put("appkey", StatApplication.mAppKey);
			for (Iterator<Map.Entry<String, String>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> param = it.next();
				String key = param.getKey();
				String v = param.getValue();
				if (key != null && v != null) {
					formparams.add(new BasicNameValuePair(key, v));
				}

			}
			entity = new UrlEncodedFormEntity(formparams, "UTF-8");
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			httpPost.setEntity(entity);

			apnSetting.setApn(httpClient);
			HttpResponse response = httpClient.execute(httpPost);

			int statecode = response.getStatusLine().getStatusCode();
			if (statecode / 100 == 2) {
				result = true;
			}
			entity.consumeContent();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ignore) {

			}
		}
		return result;
	}

	/**
	 * Builds key=value& pairs with URI-encoded values and skips null or empty values. Keys are not
	 * encoded and a trailing '&' is kept. For example, {a:"x y"} gives "a=x%20y&", and an empty
	 * map gives "".
	 */
	String paramString(Map<String, String> params) {

		StringBuilder querybuilder = new StringBuilder("");
		String key = null;
		String v = null;
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, String> param = it.next();
			key = param.getKey();
			v = param.getValue();
			if (!TextUtils.isEmpty(v)) {
				querybuilder.append(key).append("=").append(Uri.encode(v))
						.append("&");
			}
		}
		return querybuilder.toString();
	}

	/**
	 * handler is assigned inside run() after Looper.prepare(), so StatisticsHandler binds to this
	 * thread's looper. Until then push() and checkAndUpload() do nothing.
	 */
	private class StatisticsRunnable implements Runnable {

		Handler handler = null;

		@Override
		public void run() {
			Looper.prepare();
			handler = new StatisticsHandler();
			Looper.loop();
		}

	}

	/**
	 * The count here is a quick reject on the caller's thread; the handler checks it again before
	 * inserting. A true result means the message was queued, not that the log was stored.
	 */
	boolean push(String content) {
		boolean result = false;
		int num = 0;
		if (sdb != null) {
			num = sdb.count();
		}
		if (num >= MAX)
			return result;
		if (runnable != null && runnable.handler != null) {
			Message msg = runnable.handler.obtainMessage(ADD_ITEM, content);
			result = runnable.handler.sendMessage(msg);
		}
		return result;
	}

	void clear() {
		sdb.deleteAll();
	}

	public void checkAndUpload() {
		if (runnable != null && runnable.handler != null) {
			runnable.handler.sendEmptyMessage(CHECK_AND_UPLOAD);
		}
	}

	/**
	 * A null context counts as network available.
	 */
	private boolean isNetwork() {
		return mContext == null ? true : DeviceUtils
				.isNetworkAvailable(mContext);
	}
}
