/*
 * Reads an Apache HttpResponse fully in the constructor, so its status and body stay usable after
 * the client that produced it is closed, as DownloadTask does.
 */
package com.tormevex.base.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** An Apache response read into memory: status code and body bytes. */
public class DownloadResponse {

    private final int statusCode;
    private final byte[] body;

    public DownloadResponse(HttpResponse response) throws IOException {
        statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // A response with no entity gives an empty array, never null, so HttpResponses can decode
        // it directly.
        body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getByteArray() {
        return body;
    }
}
