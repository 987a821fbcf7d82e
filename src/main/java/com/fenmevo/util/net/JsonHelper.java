/*
 * Wraps one Gson instance in a singleton that is created when getInstance is first called, and
 * converts between objects, JSON text and string-keyed maps. toMap and getValue both round-trip
 * through toJson and parseMap.
 */
package com.fenmevo.util.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonHelper {

    private Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Serializing then reparsing applies Gson's default map parsing, so numbers come back as
     * Double, e.g. an int field 3 becomes 3.0.
     */
    public Map<String, Object> toMap(Object object) {
        Map<String, Object> map = null;
        if (object != null) {
            String json = toJson(object);
            map = parseMap(json);
        }
        return map;
    }

    /**
     * Returns null for a missing key, an empty object or a null parse; malformed JSON makes Gson
     * throw instead.
     */
    public Object getValue(String json, String key) {
        Map map = parseMap(json);
        if (map != null && map.size() > 0) {
            return map.get(key);
        }
        return null;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        if (gson != null) {
            return gson.fromJson(json, classOfT);
        }
        return null;
    }

    public Object fromJsonType(String json, Type type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * Gson returns null for null or empty input, which passes through as null.
     */
    public Map<String, Object> parseMap(String json) {
        Map<String, Object> map = null;
        if (gson != null) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            map = gson.fromJson(json, type);
        }
        if (map == null) {
            return null;
        }
        return map;
    }

    /**
     * A null object becomes "{}" rather than Gson's "null".
     */
    public String toJson(Object object) {
        if (object == null) {
            return "{}";
        }
        return gson.toJson(object);
    }

    private static class InstanceHolder {
        private static JsonHelper instance = new JsonHelper();
    }

    private JsonHelper() {

    }

}
