/*
 * Wraps one shared Gson instance for turning objects into JSON and back.
 */
package com.quavafen.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null when the JSON does not parse.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only a JsonParseException, including a syntax error, becomes null. A null json
            // string also gives null from Gson itself.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
