/*
 * WeChat login helpers: sendAuthRequest asks the installed WeChat client for an authorization
 * code, and loginBack turns that code into profile JSON by calling requestAccessToken and then
 * fetchUserInfo. Both HTTP calls block the calling thread and each uses a fresh client from
 * newHttpClient. Failures are printed or swallowed and reach callers as an empty string.
 */
package com.tormevex.user;

import com.tormevex.base.UserConfig;
import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.HttpResponses;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinAuth {
	
	public static void sendAuthRequest(IWXAPI api) {
		try {
			// Scope snsapi_userinfo asks for the user's profile; state is a fixed value sent with
			// each request.
			SendAuth.Req req = new SendAuth.Req();
		    req.scope = "snsapi_userinfo";
		    req.state = "ahhahahha-duoting";
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns "" when the token response cannot be parsed or lacks access_token or openid,
	 * including the "" that requestAccessToken returns after a network failure; only JSONException
	 * is caught here.
	 */
	public static String loginBack(String code){
		String userInfoStr = "";
		try {
			String result = requestAccessToken(code);
			JSONObject resultObj = new JSONObject(result);
			String access_token = resultObj.getString("access_token");
			String openId = resultObj.getString("openid");
			userInfoStr = fetchUserInfo(access_token,openId);
		} catch (JSONException e) {
		}
		return userInfoStr;
	}
	
	public static String requestAccessToken(String code){
		// App id, secret, code and grant type all travel in the query string of a POST that has no
		// body.
		String urlStr = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
				"appid=" + UserConfig.WX_APP_ID +
				"&secret=" + UserConfig.WX_SECRET_KEY + 
				"&code=" + code +
				"&grant_type=" + "authorization_code";
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(urlStr);
        	httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        	HttpResponse response = newHttpClient().execute(httpPost);
        	// Any exception, including the timeouts set in newHttpClient, leaves result as "".
        	result = HttpResponses.asResponseString(new DownloadResponse(response));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String fetchUserInfo(String accessToken,String openId){
		String urlStr = "https://api.weixin.qq.com/sns/userinfo?" +
				"access_token=" + accessToken +
				"&openid=" + openId;
		
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(urlStr);
        	httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        	HttpResponse response = newHttpClient().execute(httpPost);
        	result = HttpResponses.asResponseString(new DownloadResponse(response));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    
    /**
     * Builds a new client on each call: HTTP/1.1, ISO-8859-1 content charset, Expect: 100-continue
     * on, and 10000 ms each for pool wait, connect and socket read. If setup throws, a
     * DefaultHttpClient with library defaults is returned instead, so callers never get null.
     */
    public static synchronized DefaultHttpClient newHttpClient(){
		DefaultHttpClient http;

		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			ConnManagerParams.setTimeout(params, 10*1000);
			HttpConnectionParams.setConnectionTimeout(params, 10*1000);
			HttpConnectionParams.setSoTimeout(params, 10*1000);


			// Register the "http" and "https" protocol schemes, they are
			// required by the default operator to look up socket factories.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// Ports 80 and 443 map to the plain and SSL socket factories, and the thread-safe
			// connection manager lets one client serve several threads.
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			http = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			http = new DefaultHttpClient();
		}

		return http;
	}


}
