package com.tormevex.base.util;

import com.google.gson.Gson;
import com.tormevex.base.ETMan;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Builds beans from the maps and lists Gson or org.json give for a JSON answer, field by field. */
public class ReflectionUtil {

    /** The list under "datas" (a list of maps) as beans of class c; empty when there is none. */
    public static <T> List<T> fillMapByReflect(Class<T> c, Map<String, Object> map) {
        List<T> ret = new ArrayList<T>();
        Object datas = map == null ? null : map.get("datas");
        // Entries of "datas" that are not maps are skipped, so the result can be shorter than the
        // list.
        if (datas instanceof List) {
            for (Object o : (List<?>) datas) {
                if (o instanceof Map) {
                    ret.add(fillObjectByReflect(c, (Map<String, Object>) o));
                }
            }
        }
        return ret;
    }

    /** The JSON object as a map whose "datas" list holds beans of class c. */
    public static Map<String, Object> fillMapByReflect(Class c, JSONObject json) {
        // Gson reads the object as plain maps and lists, with every number as a double.
        Map<String, Object> map = ETMan.getMananger().getGson().fromJson(json.toString(), HashMap.class);
        // Replaces the raw list with beans; a missing "datas" key becomes an empty list.
        map.put("datas", fillMapByReflect(c, map));
        return map;
    }

    /** A bean of class c whose fields take the map's values of the same names; values that don't fit are left out; null for no map. */
    public static <T> T fillObjectByReflect(Class<T> c, Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Gson gson = ETMan.getMananger().getGson();
        // Gson makes the instance, so c needs no public constructor.
        T obj = gson.fromJson("{}", c);
        // Superclass fields are filled too; a field name declared in both class and superclass
        // gets the same value in both.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !map.containsKey(f.getName())) {
                    continue;
                }
                Object value = map.get(f.getName());
                try {
                    f.setAccessible(true);
                    if (value == null) {
                        // A null leaves a primitive field at its default, since set would throw on
                        // it.
                        if (!f.getType().isPrimitive()) {
                            f.set(obj, null);
                        }
                    } else if (f.getType() == String.class && value instanceof Number) {
                        // Gson reads every JSON number as a double: keep whole numbers free of ".0"
                        double d = ((Number) value).doubleValue();
                        // e.g. 12.0 gives "12" and 12.5 gives "12.5".
                        f.set(obj, d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(value));
                    } else {
                        // Other values go through a JSON tree so Gson converts them, e.g. a double
                        // to an int or a map to a nested bean.
                        f.set(obj, gson.fromJson(gson.toJsonTree(value), f.getGenericType()));
                    }
                } catch (Exception e) {
                    // a value of another shape leaves the field as it is
                }
            }
        }
        return obj;
    }
}
