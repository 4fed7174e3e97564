/*
 * Endpoint strings built from a shared host and project path; TATAERAAPI_URL and BIND_URL end in
 * '?' so callers can append query parameters.
 */
package com.tormevex.readfollow;

public class URLS {
    public static final String HOST = "http://app.example/";
    public static final String IMG_HOST_URL = "http://img.example/is/image.s?imageId=";
    public static final String projectName = "appapi";
    public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";
    public static final String BIND_URL = HOST + projectName + "/bind.s?";
    
    public static final String FEED_URL = "http://feed.example/ireader/module.s?";
}
