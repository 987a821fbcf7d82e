/*
 * Converts org.json trees into plain Java collections and renders a map as single-quoted text.
 * toMap and toList call each other through unwrapValue, so nested objects become HashMaps and
 * nested arrays become ArrayLists at any depth. parseToMap parses a string first and returns an
 * empty map if parsing throws JSONException.
 */
package zenvirel.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapJsonUtils {

    /**
     * Keys and values are added by string concatenation without escaping, so a null value prints
     * as null and quotes inside a value stay as they are; {a=1, b=x} gives "{'a':'1','b':'x'}" in
     * HashMap order.
     */
    public static String toPseudoJson(HashMap map){
        String json = "{";
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            json += "'"+key+"':";
            json += "'"+val+"',";
        }
        // 去掉末尾的逗号（空map时没有逗号）
        int lastComma = json.lastIndexOf(",");
        // A non-empty map always ends with a trailing comma, which is cut here; an empty map gives
        // "{}".
        if (lastComma >= 0) {
            json = json.substring(0,lastComma);
        }
        json += "}";
        return json;
    }

    public static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();

        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {
                // An element that throws JSONException is logged and skipped, so the list can be
                // shorter than the array.
                list.add(unwrapValue(array.get(i)));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        return list;
    }

    public static HashMap<String, Object> toMap(JSONObject json) {
        // names() returns null for an object with no keys, which leads to an empty map.
        JSONArray keys = json.names();
        HashMap<String, Object> map = new HashMap<>();

        if (keys != null) {
            for (int i = 0; i < keys.length(); i++) {
                try {
                    String key = keys.getString(i);
                    map.put(key, unwrapValue(json.get(key)));
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }

        return map;
    }

    public static HashMap<String, Object> parseToMap(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            return toMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new HashMap<>();
    }

    private static Object unwrapValue(Object v) {
        if ((v instanceof JSONObject)) {
            return toMap((JSONObject) v);
        }

        if ((v instanceof JSONArray)) {
            return toList((JSONArray) v);
        }

        // Any other value, including the JSONObject.NULL sentinel, is returned unchanged.
        return v;
    }
}
