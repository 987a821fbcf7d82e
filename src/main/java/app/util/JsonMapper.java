/*
 * Keeps one Gson instance behind a lazily created singleton and converts between JSON text, beans
 * and generic maps. toMap goes from a bean to JSON text through toJson and then back to a map
 * through parseMap.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonMapper {
    private Gson gson;

    private JsonMapper() {
        this.gson = new Gson();
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static class Holder {
        private static JsonMapper instance = new JsonMapper();
    }

    public static JsonMapper getInstance() {

        return Holder.instance;
    }

    public Map<String, Object> toMap(Object bean) {
        if (bean == null) {

            return null;
        }
        Map<String, Object> map = null;
        // Gson reads JSON numbers into Object values as Double, so an int field 3 comes back as
        // 3.0.
        map = parseMap(toJson(bean));

        return map;
    }

    public Object getValue(String json, String key) {
        Map<String, Object> map = parseMap(json);
        if (null != map && map.size() > 0) {
            return map.get(key);
        }
        return null;
    }

    public <T> T fromJson(String jsonStr, Class<T> entityClass) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(jsonStr, entityClass);
        }
        return t;
    }

    public Object fromJsonType(String json, Type type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;
    }

    public Map<String, Object> parseMap(String jsonStr) {
        Map<String, Object> map = null;
        if (gson != null) {
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            // Gson returns null for null or empty input, so this method returns null for both.
            map = gson.fromJson(jsonStr, type);
        }
        if (map == null) {

            return null;
        }
        return map;
    }

    public String toJson(Object obj) {
        if (obj == null) {
            // A null object becomes "{}" instead of "null", and parseMap of that text gives an
            // empty map.
            return "{}";
        }
        return gson.toJson(obj);

    }
}
