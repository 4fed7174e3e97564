/*
 * Reports one ad event to the host named by HostConfig, with ad id, optional sequence number, a
 * fixed "v4" tag and the first-ad timestamp in the query string and device and app details as a
 * URL-encoded form body. sendAdInfo builds the request, then hands it to a PostInfoTask through
 * TaskExecutor. The task executes the POST with AndroidHttpClient in the background, then turns
 * the outcome into a call to one of three AdInfoCallback methods. Any exception while building the
 * request skips the task and calls onFailure directly.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormevex.sdk.common.HostConfig;
import com.tormevex.sdk.nativeads.TTUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds no fields, so one instance can send any number of reports; each call builds its own
 * request and task.
 */
public class AdInfoReporter {
	
	/**
	 * Delegates unchanged; the callback is answered either directly when request setup throws or
	 * later from the task.
	 */
	public void postAdInfo(String adId, Integer sequenceNumber, Context context, AdInfoCallback callback){
        sendAdInfo(adId, sequenceNumber,context,callback);	
	}
	
	/**
     * Builds the report URL and posts the device parameters to it.
     */
    private void sendAdInfo(String adId, Integer sequenceNumber,Context context, AdInfoCallback callback) {            
            
            StringBuilder adUrl = new StringBuilder("https://" + HostConfig.host);
            
            adUrl.append("/ads/rt.s?id=").append(adId);
            
            // A null sequence number drops the sq pair entirely, giving id=123&tver=v4&fts=1000.
            if (sequenceNumber!=null) {
                    adUrl.append("&sq=").append(sequenceNumber);
            }
            
            adUrl.append("&tver=").append("v4");
            long firstTs=TTUtils.getAdFirstTimeStamp(context);
            adUrl.append("&fts=").append(firstTs);          

            
            String adFetchUrl = adUrl.toString();
            
            
            HttpPost post=new HttpPost(adFetchUrl);
            // Initialized here, before the task is queued, so the background read of the user
            // agent can find a value; if it still returns null the task uses NetworkChecker's
            // default.
            UserAgentProvider.initialize(context);
            try {
                    // buildParams rethrows any failure as IllegalStateException, which lands in
                    // the catch below, so no partial body is ever sent and the callback gets
                    // onFailure with a null response.
                    List<NameValuePair> params = buildParams(context);
                    post.setEntity(new UrlEncodedFormEntity(params));
                    // The ad id is passed as the task's url argument and later reaches
                    // TTUtils.handleRedirect.
                    TaskExecutor.execute(new PostInfoTask(context,callback,adId),post);
            } catch (Exception e) {				 
                AdLog.logError("Failed to post ad info : "+adFetchUrl);
                callback.onFailure(null, context);	
            }

    }
    
    /**
     * Pairs keep insertion order; imei, aid, ssid, mac and pkn are added only when non-empty,
     * while the remaining fields are added unconditionally.
     */
    private  List<NameValuePair> buildParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
 
        
        DeviceInfo dInfo=DeviceInfo.getInstance(context);
        
        String imei=dInfo.getImei();
        String androidId=dInfo.getAndroidId();
        String macAdress=dInfo.getMacAddress();
        String ssid=dInfo.getSsid();
        String packageName=dInfo.getPackageName();
        
        try
        {
        params.add(new BasicNameValuePair("v","rdt"));
         
        if(!TextUtils.isEmpty(imei))
        	params.add(new BasicNameValuePair("imei", imei));
        if(!TextUtils.isEmpty(androidId))
        	params.add(new BasicNameValuePair("aid", androidId));
        if(!TextUtils.isEmpty(ssid))
        	params.add(new BasicNameValuePair("ssid", Base64Encoder.encode(ssid.getBytes())));
        if(!TextUtils.isEmpty(macAdress))
        	params.add(new BasicNameValuePair("mac", Base64Encoder.encode(macAdress.getBytes())));
        
        if(!TextUtils.isEmpty(packageName))
        	params.add(new BasicNameValuePair("pkn", packageName));
        
        DeviceInfo.NetworkType nt=dInfo.getNetworkType();
        
        int doNotTrack=dInfo.getDoNotTrack();
        params.add(new BasicNameValuePair("dnt", String.valueOf(doNotTrack)));
        
        if(nt!=null)
        	params.add(new BasicNameValuePair("nt", String.valueOf(nt.toString())));
        
        String appVersion=dInfo.getAppVersion();
     
        params.add(new BasicNameValuePair("appV", appVersion));
        
        float density=dInfo.getDensity();
        
        params.add(new BasicNameValuePair("ds", String.valueOf(density)));
        
        String networkOperator=dInfo.getNetworkOperator();
        params.add(new BasicNameValuePair("netop", networkOperator));
        
        String carrierName=dInfo.getCarrierName();
        
        // String.valueOf turns a null carrier name into the text "null", whereas netop above is
        // passed through as returned.
        params.add(new BasicNameValuePair("cn", String.valueOf(carrierName)));
        


        
        StringBuilder deviceInfo=new StringBuilder();
        
        
        // Joined with commas in make, model, brand order, e.g. "Acme,X1,Acme".
        deviceInfo.append(dInfo.getMake()).append(",").append(dInfo.getModel()).append(",").append(dInfo.getBrand());
        params.add(new BasicNameValuePair("dv", deviceInfo.toString()));
   
        
        
        String osRelease=dInfo.getOsRelease();
        
        params.add(new BasicNameValuePair("osr", osRelease));
        
        String osVersion=dInfo.getOsVersion();
        params.add(new BasicNameValuePair("osv", osVersion));
        
        String osName=dInfo.getOperatingSystem();
        
        params.add(new BasicNameValuePair("o", osName));
        
        
        String display=dInfo.getDisplay();
        params.add(new BasicNameValuePair("display", display));
        
       
        int phoneType=dInfo.getPhoneType();
        
        params.add(new BasicNameValuePair("ptype", String.valueOf(phoneType)));
        
        
        
        }
        catch(Exception e)
        {
        	throw new IllegalStateException("Failed to build ad info params", e);
        }
        
 
        return params;
    }
    /**
     * onBlocked receives the marker string, onSuccess the response body, and onFailure a null
     * response.
     */
    interface AdInfoCallback{
    	 void onFailure(String response,Context context);
    	 void onSuccess(String response,Context context);
    	 void onBlocked(String response,Context context);

    }
	    static class PostInfoTask extends AsyncTask<HttpUriRequest, Void, String> {

	    	
	    	/**
	    	 * Held weakly so a queued or running task does not keep the Context alive; if it is
	    	 * collected no request is made and onFailure follows.
	    	 */
	    	private WeakReference<Context> contextRef;
	        private AdInfoCallback callback;
	        private String url;
	        
	        public PostInfoTask(Context context,AdInfoCallback callback,String url) {
	        	contextRef = new WeakReference<Context>(context);
	            this.callback = callback;
	            this.url=url;
	        }

	        @Override
	        protected String doInBackground(HttpUriRequest... params) { 
					return executeRequest(params);          
	        }
	     

	        @Override
	        protected void onPostExecute(String result) {
	            onResult(result);
	        }
	        
			/**
			 * Returns the response body, the marker string when handleRedirect handled the
			 * response, or null for every other outcome.
			 */
			protected String executeRequest(HttpUriRequest... params) {
				AndroidHttpClient httpClient=null;
				String postResult=null;
				try{
					
					Context context=contextRef.get();
					if(context!=null){
						// Only the first request in params is executed; any others are ignored.
						if (params == null || params.length == 0 || params[0] == null) {
							AdLog.logError("transfer task tried to execute null or empty url");
							return postResult;
				        }
		
				        HttpUriRequest request=params[0];
				        try{
				        	String userAgent=UserAgentProvider.getUserAgent();
				        	if(userAgent==null)
				        		userAgent=NetworkChecker.getDefaultUserAgent();
				        	httpClient=AndroidHttpClient.newInstance(userAgent);
				        					        
				            HttpParams requestParams=httpClient.getParams();
				        
				            // Both connecting and each socket read give up after 5000 ms, and the
				            // resulting exception is logged and yields null.
				            HttpConnectionParams.setConnectionTimeout(requestParams,5000);
				            HttpConnectionParams.setSoTimeout(requestParams,5000);
				     
				 
				            HttpClientParams.setRedirecting(requestParams, true);
				            
				            HttpResponse response=httpClient.execute(request);
				            int statusCode=0;
				            if (response.getStatusLine()!=null) {
				                    statusCode = response.getStatusLine().getStatusCode();
				            }
				          
				            // Any other status, including 0 when the status line is missing,
				            // leaves postResult null and so ends in onFailure.
				            if (statusCode == 200 || statusCode== 206) {				            	
				                    // The body is read only when handleRedirect returns false;
				                    // otherwise the stream is left unread and the marker stands in
				                    // as the result.
				                    if (!TTUtils.handleRedirect(response,context,this.url)) {
				                            postResult=StreamReader.readStream(new ResponseInputStream(response));
				                   
				                    } else {
				                            postResult = "-m-s-a-k-2-0-4f*1";
				                    }

				            } 
							
				        }
				        catch(Exception e)
				        {
				        	AdLog.logError("transfer task threw an internal exception",e);
				        }
				        finally
				        {
				        	// Runs on success and failure alike once a client exists, so each task
				        	// closes the client it created.
				        	if(httpClient!=null)
				        		httpClient.close();
				        }
					}
					
					
					
				}catch(Exception e){
					// The outer catch covers failures outside the inner try, such as reading the
					// weak reference, and forces a null result.
					AdLog.logError("Unable to post info fail!");
					postResult=null;
				}
								
				
				return postResult;
	    	

			}
					        
	        
	        /**
	         * Called on the UI thread via onPostExecute, so callback methods run there.
	         */
	        protected void onResult(String result) {   
	        	
	        	 Context context=contextRef.get();
	        	 
	        	 if(context==null){
	        		 // The callback receives a null context here as well as a null response.
	        		 this.callback.onFailure(null, context);		             
	        	 } else {
	        		if(result!=null){
	        			// Compared case-insensitively against the same marker string
	        			// executeRequest returns.
	        			if ("-m-s-a-k-2-0-4f*1".equalsIgnoreCase(result)) {
		            		 this.callback.onBlocked(result, context);		             
	        			} else {
	        				 this.callback.onSuccess(result, context);
	        			}	        			
	        		} else {
	        			 this.callback.onFailure(null, context);		             
	        		}        		
		        }
	        }
	    }
}
