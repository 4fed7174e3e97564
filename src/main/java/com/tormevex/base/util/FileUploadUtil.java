/*
 * Writes a multipart/form-data body by hand straight into the connection stream, text fields first
 * and then file contents, and reads the whole answer as UTF-8 once the status is below 400. The
 * calling thread blocks for the whole upload. copy streams data in 8 KB chunks for both the file
 * parts and the response.
 */
package com.tormevex.base.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Blocking multipart upload: the params as text parts, files[i] as part "file" + i; returns the answer body. */
public class FileUploadUtil {

    public static String uploadSubmit(String url, Map<String, String> params, File[] files) throws IOException {
        // The boundary marks part limits; it is written with -- in front before each part.
        String boundary = "----echild" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition naming the key, a
                    // blank line, the value and CRLF; a null value is sent as the text "null".
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Null slots are skipped but keep their index, so files {a, null, b} go out as
                    // file0 and file2.
                    if (files[i] == null) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i
                            + "\"; filename=\"" + files[i].getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // The file stream is closed after copying even if a read fails.
                    try (InputStream in = new FileInputStream(files[i])) {
                        copy(in, out);
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing boundary ends with -- to mark the end of the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Asking for the status sends the request; a status of 400 or above throws
            // IOException, e.g. "HTTP 500".
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, body);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
