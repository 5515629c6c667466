package com.rendanor.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null when the text is not JSON of that type (and for null or empty text).
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            CLogs.l("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
