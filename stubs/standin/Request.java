/*
 * Fills params by parsing the query string first and then an urlencoded or multipart body, keeping
 * the first value seen for each name. A query parameter therefore hides a body field of the same
 * name. Multipart bodies are split by scanning the raw bytes for the boundary. Parts without a
 * name are dropped, and parts with a filename go to files, where a later part replaces an earlier
 * one with the same field name. Values that fail URL decoding are kept as sent.
 */
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in server: query, form and multipart text fields merged in params. */
public final class Request {
    /** A multipart file part. */
    public static final class FilePart {
        public final String fieldName, fileName, contentType;
        public final byte[] bytes;

        FilePart(String fieldName, String fileName, String contentType, byte[] bytes) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method, host, path, query;
    /** Header names in lower case, first value. */
    public final Map<String, String> headers;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** File parts by field name, in the order sent. */
    public final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();

    Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        parseForm(query);
        String type = headers.get("content-type");
        if (type == null || body.length == 0) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (lower.startsWith("multipart/form-data")) {
            int b = lower.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(type.substring(b + 9).replace("\"", "").split(";")[0].trim());
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " http://" + host + path + (query == null ? "" : "?" + query);
    }

    private void parseForm(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(k)) {
                params.put(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next delimiter
                byte[] data = new byte[dataEnd - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                addPart(head, data);
            }
            pos = next;
        }
    }

    private void addPart(String head, byte[] data) {
        String name = null, fileName = null, type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase();
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new FilePart(name, fileName, type, data));
        } else if (!params.containsKey(name)) {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        for (String part : line.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
