/*
 * Wraps Gson to convert between JSON text and objects, lists and maps. The methods that catch
 * exceptions log them and return null or a partial list instead of throwing.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    /**
     * One shared instance; Gson is thread-safe, so concurrent callers can use it.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return t;
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // T is a type variable, so this token carries no element class and cls is not consulted.
        // Elements come back as Gson's default types for untyped JSON.
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            Gson gson = new Gson();
            // Each element is converted on its own, so one bad element is logged and skipped.
            // Input that is not a JSON array yields an empty list, never null.
            for (JsonElement elem : array) {
                try {
                    mList.add(gson.fromJson(elem, cls));
                } catch (Exception e) {
                    Log.e("", e.toString());
                }
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
        return mList;
    }

    public static <T> List<Map<String, T>> toListMap(String json, Class<T> cls) {
        Type type = new TypeToken<List<Map<String, T>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static <T> Map<String, T> toMap(String json) {

        // Values are read as strings whatever T is.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        return gson.fromJson(json, type);
    }
}
