/*
 * Converts between Java maps and org.json trees. toMap and toList walk a JSONObject or JSONArray
 * recursively through convertValue, so nested objects become HashMaps and nested arrays
 * ArrayLists, while mapToString builds a single-quoted, JSON-like text from a map.
 */
package com.fenmevo.util.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * 将hashmap转化为string
     */
    public static String mapToString(HashMap hashMap) {

        // Every key and value is wrapped in single quotes with no escaping, e.g. a map of a to 1
        // gives {'a':'1'}; entry order follows the HashMap's iteration order.
        String resultStr = "{";
        Set set = hashMap.entrySet();
        // 取出set中的所有对象
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // 取出key对象
            Object key = entry.getKey();
            // 取出value对象
            Object value = entry.getValue();

            resultStr = resultStr + "'" + key + "':";
            resultStr = resultStr + "'" + value + "',";

        }

        // Strips the trailing comma; an empty map has none, so the result is "{}".
        int index = resultStr.lastIndexOf(",");
        if (index >= 0) {
            resultStr = resultStr.substring(0, index);
        }
        resultStr += "}";

        return resultStr;
    }

    /**
     * 将JSONArray转换成List，嵌套的对象和数组同样会被转换
     */
    public static ArrayList<Object> toList(JSONArray self) {
        ArrayList<Object> result = new ArrayList<Object>();

        int size = self.length();

        for (int i = 0; i < size; i++) {

            try {
                // An element that fails to read is logged and skipped, so the list can be shorter
                // than the array.
                result.add(convertValue(self.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将JSONObject转换成HashMap，嵌套的对象和数组同样会被转换
     */
    public static HashMap<String, Object> toMap(JSONObject self) {
        JSONArray keys = self.names();

        HashMap<String, Object> result = new HashMap<String, Object>();

        // names() gives null for an empty object, which becomes an empty map.
        if (null == keys)
            return result;

        for (int i = 0; i < keys.length(); i++) {
            String key;
            try {
                key = keys.getString(i);
                result.put(key, convertValue(self.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Invalid JSON or a top level that is not an object is logged and yields an empty map rather
     * than null.
     */
    public static HashMap<String, Object> parseMap(String string) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(string);
            return toMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HashMap<String, Object>();
    }

    /**
     * Leaves strings, numbers, booleans and JSONObject.NULL as they are.
     */
    private static Object convertValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray)
            return toList((JSONArray) value);
        else
            return value;
    }
}
