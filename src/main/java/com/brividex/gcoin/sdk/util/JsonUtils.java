/*
 * Static helpers that read values from JSON strings with org.json and map JSON to objects, lists
 * and maps with Gson. The ByKey methods first take the value under a key as text through
 * getJsonVaule, return null when it is empty, and otherwise parse that text. Most Gson calls share
 * one instance with a fixed date format and no HTML escaping. getJsonFromLocal reads an asset file
 * into a string.
 */
package com.brividex.gcoin.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 跟Json相关的解析工具类，多方法
 */

public class JsonUtils {

    /**
     * 获取结果码
     */
    public static String getResultCode(String result) {
        String opRetCode = "";
        // Empty or invalid input gives ""; a missing or empty op_ret_code gives "000" when a data
        // key exists, so {"data":{}} yields "000" and {"op_ret_code":"E1"} yields "E1".
        if (!TextUtils.isEmpty(result)) {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(result);
                opRetCode = resultJson.optString("op_ret_code");
                if (TextUtils.isEmpty(opRetCode) && resultJson.has("data")) {
                    opRetCode = "000";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return opRetCode;
    }

    /**
     * 获取json中的value
     */
    public static String getJsonVaule(String values, String key) {
        if (!MethodUtils.isEmpty(values)) {
            try {
                // optString returns "" for a missing key and turns non-string values into text, so
                // a nested object or array comes back as its JSON, which the ByKey methods then
                // parse.
                return new JSONObject(values).optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取json的value解析成对象
     */
    public static <T> T jsonToBeanByKey(String result, String key, Class<T> beanClass) {
        String data = JsonUtils.getJsonVaule(result, key);
        return MethodUtils.isEmpty(data) ? null : JsonUtils.jsonToBean(data, beanClass);
    }

    /**
     * 获取json的value解析成listbean
     */
    public static <T> List<T> jsonToListByKey(String result, Class<T> beanClass, String key) {
        String data = JsonUtils.getJsonVaule(result, key);
        // Takes the same path as jsonToList2ByKey.
        return MethodUtils.isEmpty(data) ? null : JsonUtils.jsonToList2(data, beanClass);
    }

    /**
     * 获取json的value解析成list bean
     */
    public static <T> List<T> jsonToList2ByKey(String result, Class<T> beanClass, String key) {
        String data = JsonUtils.getJsonVaule(result, key);
        return MethodUtils.isEmpty(data) ? null : JsonUtils.jsonToList2(data, beanClass);
    }

    /**
     * 获取json的value解析成一个，key value的键对值的map对象
     */
    public static <T> Map<String, T> jsonToMapsByKey(String result, String key) {
        String data = JsonUtils.getJsonVaule(result, key);
        return MethodUtils.isEmpty(data) ? null : JsonUtils.jsonToMaps(data);
    }

    /**
     * Dates parse and print as yyyy-MM-dd HH:mm:ss, and characters such as < and = are written as
     * they are, not as unicode escapes.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

    /**
     * 获取json转string
     * 获取到的是json串
     */
    public static String jsonString(Object obj) {
        return gson != null ? gson.toJson(obj) : null;
    }

    /**
     * 获取json对象成对应的bean对象
     */
    public static <T> T jsonToBean(String result, Class<T> cls) {


        return gson != null ? gson.fromJson(result, cls) : null;
    }


    public static <T> List<T> jsonToList2(String userStr, Class<T> clazz) {
        // A fresh default Gson, so the shared date format does not apply to items here.
        Gson gson = new Gson();
        List<T> userList = new ArrayList<T>();
        JsonParser jsonParser = new JsonParser();
        // Input that is not a JSON array throws IllegalStateException, and malformed text throws
        // too, since nothing here catches; [{..},{..}] gives two items in order.
        JsonArray jsonArray = jsonParser.parse(userStr).getAsJsonArray();
        for (final JsonElement user : jsonArray) {
            T userObject = gson.fromJson(user, clazz);
            userList.add(userObject);
        }
        return userList;
    }


    /**
     * 获取json对象成map
     */
    public static <T> List<Map<String, T>> jsonToListMaps(String result) {
        // T is erased at runtime, so values come out as Gson's default types, such as Double for
        // numbers and maps for objects.
        return gson != null ? gson.fromJson(result, new TypeToken<List<Map<String, T>>>() {
        }.getType()) : null;
    }

    /**
     * 获取json对象成map
     */
    public static <T> Map<String, T> jsonToMaps(String result) {
        return gson != null ? gson.fromJson(result, new TypeToken<Map<String, T>>() {
        }.getType()) : null;
    }


    /**
     * 获取json对象成map 返回的是string类型+string类型
     */
    public static Map<String, String> jsonToMap(String result) {
        // Parse errors are caught and give null instead of an exception.
        try {
            return gson != null ? gson.fromJson(result, Map.class) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从本地读取json文件
     */
    public static String getJsonFromLocal(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader; each line is appended with a newline, and the last
        // one is removed by trim.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a missing file or read error the partial text is dropped, so "" is returned.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }
}
