/*
 * Converts between Java maps and lists and org.json objects in both directions. Writers skip null
 * entries and report rejected values without stopping. Typed getters turn a missing key or JSON
 * null into a Java null. toMap and toList recurse through nested objects and arrays to produce
 * plain collections.
 */
package com.sysabex.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONSerializeHelper {

    public static JSONObject serialize(Map<String, Object> mask)
    {
        return createJsonObject(mask);
    }

    /**
     * A null map gives an empty object "{}", and null values are skipped, so their keys are
     * absent.
     */
    private static JSONObject createJsonObject(Map<String, Object> data)
    {
        JSONObject body = new JSONObject();
        if (data == null)
            return body;

        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value == null)
                continue;

            if (value instanceof List<?>) {

                JSONArray array = createJSONArray((List<?>)value);
                putValue(body, key, array);

            }  else if (value instanceof Map<?, ?>) {

                // Nested maps go straight to the JSONObject constructor instead of back through
                // this method, so the null skipping above applies only at the top level.
                JSONObject obj = new JSONObject((Map<String, Object>) value);
                putValue(body, key, obj);

            } else {

                putValue(body, key, value);
            }
        }

        return body;
    }

    /**
     * The first element decides how the whole list is converted, so every element must be the same
     * kind. In [map, "x"], for example, "x" is cast to Map and throws. A list whose first element
     * is null uses the plain JSONArray constructor.
     */
    private static JSONArray createJSONArray(List<?> list)
    {
        JSONArray array;
        if (list == null || list.isEmpty()) {

            array = new JSONArray();

        } else if (list.get(0) instanceof Map) {

            array = new JSONArray();

            for (Object map : list) {
                array.put(createJsonObject((Map<String, Object>) map));
            }

        } else if (list.get(0) instanceof List) {

            array = new JSONArray();

            for (Object lst : list) {
                array.put(createJSONArray((List<?>) lst));
            }

        } else {

            array = new JSONArray(list);
        }

        return array;
    }

    /**
     * A rejected put is printed and skipped, so one bad entry doesn't stop the rest of the object.
     */
    private static void putValue(JSONObject body, String key, Object value)
    {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing key and a JSON null both give null. A present value of the wrong type still throws
     * JSONException.
     */
    public static String getString(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getString(name) : null;
    }

    public static Long getLong(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getLong(name) : null;
    }

    /**
     * An empty nested object also counts as absent and gives null.
     */
    public static JSONObject getJSONObject(JSONObject json, String name) throws JSONException {
        if (json.has(name) && !json.isNull(name)) {
            JSONObject jsonObject =  json.getJSONObject(name);
            if (jsonObject.length() > 0)
                return jsonObject;
        }

        return null;
    }

    public static Integer getInt(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getInt(name) : null;
    }

    public static JSONArray getJSONArray(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getJSONArray(name) : null;
    }

    public static Boolean getBoolean(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getBoolean(name) : null;
    }

    /**
     * Recurses, so {"a":[1,{"b":2}]} becomes a map with a mapped to the list [1, {b=2}]. JSON
     * nulls stay as the JSONObject.NULL sentinel rather than Java null.
     */
    public static Map toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object o = object.get(key);

            if (o instanceof JSONArray) {
                o = toList((JSONArray) o);
            }
            else if (o instanceof JSONObject) {
                o = toMap((JSONObject) o);
            }

            map.put(key, o);
        }
        return map;
    }

    public static List toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList();

        for (int i = 0; i < array.length(); i++) {
            Object o = array.get(i);

            if (o instanceof JSONArray) {
                o = toList((JSONArray) o);
            }
            else if (o instanceof JSONObject) {
                o = toMap((JSONObject) o);
            }

            list.add(o);
        }

        return list;
    }
}
