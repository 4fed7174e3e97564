package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's in-memory data: named collections of records (JSON-like maps) and served files.
 * Record keys starting with "_" are internal: {@link #view} leaves them out of answers.
 */
public final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final String FILES_URL = "http://files.example/files/";

    private final Map<String, List<Map<String, Object>>> collections = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Response> files = new HashMap<String, Response>();

    /** The live list of a collection (created empty when first named). Lock the store to iterate while others write. */
    public synchronized List<Map<String, Object>> all(String collection) {
        List<Map<String, Object>> list = collections.get(collection);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            collections.put(collection, list);
        }
        return list;
    }

    /** A copy of the records whose field equals value (compared as text, so 3 matches "3"). */
    public synchronized List<Map<String, Object>> findAll(String collection, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : all(collection)) {
            if (same(r.get(field), value)) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized Map<String, Object> find(String collection, String field, Object value) {
        List<Map<String, Object>> l = findAll(collection, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a record; gives it a numeric "id" (largest id + 1) when it has none. */
    public synchronized Map<String, Object> add(String collection, Map<String, Object> record) {
        if (!record.containsKey("id")) {
            long max = 0;
            for (Map<String, Object> r : all(collection)) {
                if (r.get("id") instanceof Number) {
                    max = Math.max(max, ((Number) r.get("id")).longValue());
                }
            }
            record.put("id", max + 1);
        }
        all(collection).add(record);
        return record;
    }

    /** Puts changes into each record whose field equals value; returns how many changed. */
    public synchronized int update(String collection, String field, Object value, Map<String, Object> changes) {
        List<Map<String, Object>> l = findAll(collection, field, value);
        for (Map<String, Object> r : l) {
            r.putAll(changes);
        }
        return l.size();
    }

    public synchronized int remove(String collection, String field, Object value) {
        List<Map<String, Object>> l = findAll(collection, field, value);
        all(collection).removeAll(l);
        return l.size();
    }

    /** A copy of a record (or list of records) without its internal "_" keys, for answers. */
    @SuppressWarnings("unchecked")
    public static Object view(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    out.put(e.getKey(), view(e.getValue()));
                }
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<Object>) value) {
                out.add(view(o));
            }
            return out;
        }
        return value;
    }

    /** Stores a file served at http://files.example/files/&lt;name&gt;; returns that URL. */
    public synchronized String putFile(String name, String contentType, byte[] bytes) {
        files.put(name, Response.bytes(contentType, bytes));
        return FILES_URL + name;
    }

    public synchronized Response file(String name) {
        return files.get(name);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return text(a).equals(text(b));
    }

    private static String text(Object o) {
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    synchronized void clear() {
        collections.clear();
        files.clear();
    }

    /** Loads every seed/*.json ({"collection": [records], ...}); then makes the files their records name. */
    synchronized void loadSeed(File dir) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            System.err.println("[standin] no seed folder " + dir.getAbsolutePath());
            return;
        }
        Arrays.sort(list);
        for (File f : list) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            Map<String, List<Map<String, Object>>> data = GSON.fromJson(
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
                all(e.getKey()).addAll(e.getValue());
            }
        }
        for (List<Map<String, Object>> records : collections.values()) {
            makeNamedFiles(records);
        }
    }

    /** Each seed text "http://files.example/files/NAME.(png|jpg|mp3|wav)" gets generated bytes. */
    @SuppressWarnings("unchecked")
    private void makeNamedFiles(Object value) {
        if (value instanceof Map) {
            makeNamedFiles(new ArrayList<Object>(((Map<String, Object>) value).values()));
        } else if (value instanceof List) {
            for (Object o : (List<Object>) value) {
                makeNamedFiles(o);
            }
        } else if (value instanceof String && ((String) value).startsWith(FILES_URL)) {
            String name = ((String) value).substring(FILES_URL.length());
            if (!files.containsKey(name)) {
                Response made = Media.forName(name);
                if (made != null) {
                    files.put(name, made);
                }
            }
        }
    }
}
