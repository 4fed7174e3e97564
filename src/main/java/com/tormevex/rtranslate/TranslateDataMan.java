/*
 * Holds the translation history as an in-memory list mirrored to one preference as JSON, and sends
 * translation queries over HTTP. The singleton loads the history once on creation, and each
 * successful add or delete rewrites the whole list back to that preference. queryLine answers
 * single English words from the local dictionary and otherwise falls back to a remote request,
 * while queryWord and queryWordDemo always go remote. All three report through the given listener,
 * and updateTranslate posts a record without using the reply.
 */
package com.tormevex.rtranslate;

import android.text.TextUtils;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.DownloadTask;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpResponses;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.base.util.ReflectionUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateDataMan extends SuperDataMan {

	/**
	 * Created on the first getDataMan call; the history is read from preferences only at that
	 * point.
	 */
	private static TranslateDataMan dataMan;
	
	private List<Translate> translates = new ArrayList<Translate>();
	
	private TranslateDataMan() {
	}
	
	/**
	 * synchronized so two threads calling it first cannot create and load two instances.
	 */
	public static synchronized TranslateDataMan getDataMan() {
		if(dataMan == null) {
			dataMan = new TranslateDataMan();
			dataMan.initTranslates();
		}
		return dataMan;
	}
	
	public boolean isFirstUseTranslate(){
		// Any stored value other than "notused", such as "used", means translation was used
		// before; a missing key counts as first use.
		String first = getPref("translate_config_first_use", "notused");
		return "notused".equals(first);
	}
	public void setTranslateUsed(){
		savePref("translate_config_first_use", "used");
	}
	
	private void initTranslates() {
		String json = getPref("translate_history", "[]");
		// Gson parses the stored JSON into a raw list, which is wrapped under the "datas" key so
		// ReflectionUtil can build Translate objects from it.
		List result = ETMan.getMananger().getGson().fromJson(json, List.class);
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("datas", result);
		translates.clear();
		translates.addAll(ReflectionUtil.fillMapByReflect(Translate.class, datas));
	}
	
	public void addTranslate(Translate translate){
		// Empty content is ignored; otherwise the whole list, not just the new item, is serialised
		// again.
		if(TextUtils.isEmpty(translate.getContent())){
			return;
		}
		translates.add(translate);
		String json = ETMan.getMananger().getGson().toJson(translates);
		savePref("translate_history", json);
	}
	
	public void deleteTranslate(Translate translate){
		for(int i=0; i<translates.size(); i++){
			Translate ts = translates.get(i);
			// Only the first equal element is removed and saved; if none matches, nothing is
			// written.
			if(ts.equals(translate)){
				translates.remove(i);
				String json = ETMan.getMananger().getGson().toJson(translates);
				savePref("translate_history", json);
				break;
			}
		}
		
	}
	
	public void deleteAllTranslate(){
		savePref("translate_history", "[]");
		translates.clear();
	}
	
	public List<Translate> listTranslate(){
		// Returns the live list, so changes made by callers alter the history in memory but reach
		// the preference only on the next save.
		return translates;
	}
	/**
	  * 判断当前的字符串中是否包含中文
	  */
	 public static boolean isChinese(String str){
	  // find() succeeds on any single character in this range, so mixed text containing one such
	  // character counts as Chinese.
	  Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
	  Matcher m = p.matcher(str);
	  return m.find();
	 }
	 public static boolean isEngWord(String str) {
	  // Anchored to the whole string: "well-known" matches, while "hello world" and "" do not.
	  Pattern p = Pattern.compile("^[a-zA-Z\\-]+$");
	  Matcher m = p.matcher(str);
	  return m.find();
	 }
	 
	 public void updateTranslate(String content,String result,String speakUrl,String translate){
		 // Offline calls return without sending anything.
		 if(!AndroidUtils.isNetworkConnected(ETApplication.getInstance())){
			 return;
		 }
		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		 try{
			 // Each value is URL-encoded before it is added; an encoding exception, including one
			 // from a null value, stops adding the remaining pairs, and the request is still sent.
			 nameValuePairs.add(new BasicNameValuePair("result", URLEncoder.encode(result,"utf-8")));
			 nameValuePairs.add(new BasicNameValuePair("content", URLEncoder.encode(content,"utf-8")));
			 nameValuePairs.add(new BasicNameValuePair("speakUrl", URLEncoder.encode(speakUrl,"utf-8")));
			 nameValuePairs.add(new BasicNameValuePair("translate", URLEncoder.encode(translate,"utf-8")));
		 }catch(Exception e){
			 
		 }
        
        handle("http://comment.example/tataeraapi/api.s?h=UpdateTranslateHandler", nameValuePairs,new HttpModuleHandleListener() {
        	@Override
            public void onComplete(Object input, Object datas) {
            	return;
            }
            @Override
            public void onFail(Object input, String msg) {
            }
        }, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				// The reply body is ignored and replaced by "ok", and both listener callbacks do
				// nothing.
				return "ok";
			}
		});
	 }
	 
	public void queryWordDemo(final String word, final HttpModuleHandleListener httpModuleHandleListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// q carries the text and type is AUTO; both go in a UTF-8 form body.
		nameValuePairs.add(new BasicNameValuePair("q", word));
        nameValuePairs.add(new BasicNameValuePair("type", "AUTO"));
        String url = "http://fanyi.youdao.com/appapi/tran?doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android";
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
            httpPost.setEntity(formEntity);
            AsyncTasks.safeExecuteOnExecutor(new DownloadTask(new DownloadTask.DownloadTaskListener() {

				@Override
				public void onComplete(String url, DownloadResponse downloadResponse) {
					if(downloadResponse == null) {
						httpModuleHandleListener.onFail(url, "data is null");
					} else {
						try {
	            			// Each item of the "sentences" array becomes a TranslateWord of its
	            			// orgSent and tranSent; a missing key lands in the catch and reports
	            			// failure instead.
	            			JSONArray fanyi = HttpResponses.asJsonObject(downloadResponse).getJSONArray("sentences");
	            			List<TranslateWord> words = new ArrayList<TranslateWord>();
	            			for (int i = 0; i < fanyi.length(); i++) {
								JSONObject item = fanyi.getJSONObject(i);
								String sentence = item.getString("orgSent");
								String tranSent = item.getString("tranSent");
								words.add(new TranslateWord(sentence, tranSent));
							}
	            			// Success passes the original word as input and the sentence list as
	            			// data.
	            			httpModuleHandleListener.onComplete(word, words);
	            		} catch (Exception e) {
	            			httpModuleHandleListener.onFail(url, "parse fanyi is null");
	            		} 
					}
				}
            }), httpPost);
	    } catch (Exception e) {
	    	// Errors while building the request are reported through the same onFail as response
	    	// errors.
	    	httpModuleHandleListener.onFail(url, e.getMessage());
	    }
	}
	
	public void queryLine(final String line, final HttpModuleHandleListener httpModuleHandleListener) {
		// Single English words are tried in the local dictionary first and answered synchronously;
		// anything else, or a word that is not found, goes to the remote service.
		if(isEngWord(line)) {
			final WordQuery wq = DictLookUp.query(line);
			if(wq != null) {
				httpModuleHandleListener.onComplete(line, wq);
				return;
			}
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", line));
        nameValuePairs.add(new BasicNameValuePair("type", "AUTO"));
        String url = "http://fanyi.youdao.com/appapi/translate?from=voice&doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android";
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
            httpPost.setEntity(formEntity);
            AsyncTasks.safeExecuteOnExecutor(new DownloadTask(new DownloadTask.DownloadTaskListener() {

				@Override
				public void onComplete(String url, DownloadResponse downloadResponse) {
					if(downloadResponse == null) {
						httpModuleHandleListener.onFail(url, "data is null");
					} else {
						try {
	            			// Uses the "trans" string of the "fanyi" object; the line and the
	            			// meaning are URL-decoded, falling back to the raw text if decoding
	            			// throws.
	            			JSONObject fanyi = HttpResponses.asJsonObject(downloadResponse).getJSONObject("fanyi");
	            			String means = fanyi.getString("trans");
	            			WordQuery wq = new WordQuery();
	            			try {
	            				wq.setWord(URLDecoder.decode(line, "utf-8"));
							} catch (Exception e) {
								wq.setWord(line);
							}
							try {
								wq.setMean(URLDecoder.decode(means, "utf-8"));
							} catch (Exception e) {
								wq.setMean(means);
							}
	            			// The listener gets the WordQuery with the undecoded line as input.
	            			httpModuleHandleListener.onComplete(line, wq);
	            		} catch (Exception e) {
	            			httpModuleHandleListener.onFail(url, "parse fanyi is null");
	            		} 
					}
				}
            }), httpPost);
	    } catch (Exception e) {
	    	httpModuleHandleListener.onFail(url, e.getMessage());
	    }
	}
	
	public void queryWord(final String word, final HttpModuleHandleListener httpModuleHandleListener) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", word));
        nameValuePairs.add(new BasicNameValuePair("pos", "yidu"));
        nameValuePairs.add(new BasicNameValuePair("type", "1"));
        try {
        	String url = "http://dict.youdao.com/jsonresult";
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            AsyncTasks.safeExecuteOnExecutor(new DownloadTask(new DownloadTask.DownloadTaskListener() {
				@Override
				public void onComplete(String url, DownloadResponse downloadResponse) {
					if(downloadResponse == null) {
						httpModuleHandleListener.onFail(url, "data is null");
					} else {
						Map<String, Object> result = new HashMap<String, Object>();
						// Parsing is left to ProcotolParseUtil, and its result is wrapped in a map
						// under "wordResult" rather than passed directly.
						result.put("wordResult", ProcotolParseUtil.parseWordQuery(downloadResponse, word));
						httpModuleHandleListener.onComplete(word, result);
					}
				}
            }), httpPost);
	    } catch (Exception e) {
	    	// The URL is repeated here because the local url variable is out of scope in this
	    	// catch.
	    	httpModuleHandleListener.onFail("http://dict.youdao.com/jsonresult", e.getMessage());
	    }
	}
	
}
