/*
 * Decides which server host the app uses: the first entry of a redirect list, or DEFAULT_HOST when
 * the list is empty or that entry's host is blank. The list is loaded from the
 * "domain_redirect_urls" preference when the shared instance is first created. refreshRedirects
 * starts a RedirectFetcher thread, which calls postForm against the config hosts and, on a good
 * reply, passes the JSON to parseRedirects and stores it in the same preference. parseRedirects
 * replaces the list wholesale, and getHost reads it.
 */
package com.tormevex.host;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.HostRedirect;
import com.tormevex.base.HostRedirects;
import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.HttpClient;
import com.tormevex.base.http.HttpResponses;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.SwUrlGenerator;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.TTLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class HostRedirectMgr extends SuperDataMan {
    public static final String DEFAULT_HOST = "reader.example";
    public static final String[] CONFIG_HOSTS = new String[] {
            "settings-a.example",
            "settings-b.example",
            "203.0.113.10",
            "203.0.113.11"
    };

    private List<HostRedirect> redirects = new ArrayList<HostRedirect>();

    private static HostRedirectMgr instance;

    /**
     * Saved redirects are loaded inside the synchronized creation, so the first caller already
     * sees the cached host.
     */
    public static synchronized HostRedirectMgr getInstance() {
        if (null == instance) {
            instance = new HostRedirectMgr();
            instance.loadSavedRedirects();
        }
        return instance;
    }

    private void loadSavedRedirects() {
        String json = getPref("domain_redirect_urls", "");
        if (!TextUtils.isEmpty(json)) {
            parseRedirects(json);
        }
    }

    /**
     * If parsing throws, or the result or its datas list is null, the current redirects are kept
     * unchanged.
     */
    final void parseRedirects(String json) {
        try {
            HostRedirects result = ETMan.getMananger().getGson().fromJson(json, HostRedirects.class);
            if (null != result && null != result.getDatas()) {
                redirects = result.getDatas();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first redirect is ever consulted; later entries have no effect on the chosen host.
     */
    public String getHost() {
        if (null == redirects || redirects.size() < 1) {
            return DEFAULT_HOST;
        }

        String host = redirects.get(0).getHost();
        return TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
    }

    /**
     * Offline, nothing is started; online, a new plain thread runs the fetch, and getHost keeps
     * returning the old host until it succeeds.
     */
    public void refreshRedirects() {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            new Thread(new RedirectFetcher(this)).start();
        }
    }

    /**
     * Posts the common request parameters plus those from SwUrlGenerator as a UTF-8 form and
     * returns the body as a string, or null if any step throws. The client is closed in the
     * finally block on both success and failure.
     */
    final String postForm(String url) {
        String ret = null;
        TTLog.d("request url:" + url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        fullRequestParams(httpParams);
        SwUrlGenerator urlGenerator = new SwUrlGenerator(ETApplication.getInstance());
        urlGenerator.generateParams();
        httpParams.addAll(urlGenerator.getValuePairs());

        HttpPost request = new HttpPost(url);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        UrlEncodedFormEntity form = null;
        AndroidHttpClient httpClient = null;

        try {
            form = new UrlEncodedFormEntity(httpParams);
            request.setEntity(form);
            httpClient = HttpClient.getHttpClient(2000);

            HttpResponse resp = httpClient.execute(request);
            DownloadResponse download = new DownloadResponse(resp);
            if (null != download) {
                ret = HttpResponses.asResponseString(download);
            }
        } catch(Exception e) {
            TTLog.d("Download task threw an internal exception", e);
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }

        return ret;
    }
}
