package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a stand-in route answers: status, content type and body bytes. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Any object as JSON (maps, lists, store records); numbers and strings as Gson writes them. */
    public static Response json(Object value) {
        String s = value instanceof String ? (String) value : Store.GSON.toJson(value);
        return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** {"code":200,"msg":"ok", k1:v1, ...}: the envelope the app's API calls read. */
    public static Response ok(Object... keyValues) {
        return json(envelope(200, "ok", keyValues));
    }

    /** {"code":code,"msg":msg}: an API-level error the app reads as such. */
    public static Response error(int code, String msg) {
        return json(envelope(code, msg));
    }

    public static Map<String, Object> envelope(int code, String msg, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
