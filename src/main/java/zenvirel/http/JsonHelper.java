package zenvirel.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonHelper {
    private Gson gson;

    private JsonHelper() {
        this.gson = new Gson();
    }

    /**
     * Lazy holder. The instance is created on first getInstance, thread-safe through class
     * loading.
     */
    private static class Holder {
        private static JsonHelper instance = new JsonHelper();
    }

    public static JsonHelper getInstance() {

        return Holder.instance;
    }

    /**
     * Converted via JSON, so numbers become Double and nested objects become maps.
     */
    public Map<String, Object> toMap(Object bean) {
        if (bean == null) {

            return null;
        }
        Map<String, Object> map = null;
        map = parseMap(toJson(bean));

        return map;
    }

    /**
     * Null map, empty map and absent key all give null.
     */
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

    /**
     * Null or empty input gives null from Gson, which is returned as is.
     */
    public Map<String, Object> parseMap(String jsonStr) {
        Map<String, Object> map = null;
        if (gson != null) {
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            map = gson.fromJson(jsonStr, type);
        }
        if (map == null) {

            return null;
        }
        return map;
    }

    /**
     * Null gives "{}" instead of the JSON literal null.
     */
    public String toJson(Object obj) {
        if (obj == null) {
            return "{}";
        }
        return gson.toJson(obj);

    }
}
