/*
 * Holds the server addresses as compile-time constants; apiUrl ends with "?" so callers can append
 * a query string directly.
 */
package com.tormevex.user;

public class ApiUrls {

    public static final String baseUrl = "http://ecomment.appserver.example/";
    public static final String apiPath = "serviceapi";
    public static final String apiUrl = baseUrl + apiPath + "/api.s?";

    public static
    final String fileServerUrl = "http://filesystem.appserver.example/";
    public static final String fileUploadUrl = fileServerUrl + "filesystem/file.s";
}
