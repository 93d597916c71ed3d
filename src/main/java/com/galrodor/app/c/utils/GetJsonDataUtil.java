/*
 * Loads text assets bundled with the app into strings. getJsonData reads a named asset line by
 * line, while getOriginalFundData reads one fixed asset whole through convertStreamToString. On a
 * read error the first returns whatever was gathered so far (possibly empty) and the second
 * returns null.
 */
package com.galrodor.app.c.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class GetJsonDataUtil {

    /**
     * 获取asset下json文件信息
     *
     * @param context
     * @param fileName
     */
    public static String getJsonData(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Try-with-resources closes the reader even when reading throws.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine strips line terminators, so lines are joined with no newlines between them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String getOriginalFundData(Context context) {

        String str_return="";

        try {
            InputStream inputStream=context.getAssets().open("a.json");
            str_return=convertStreamToString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            str_return=null;
        }

        return str_return;
    }

    // 用 Scanner 以 "\A" 为分隔符一次读出整个流
    private static String convertStreamToString(InputStream is) {
        String Str_return=null;
        try {
            Scanner s = new Scanner(is,"UTF-8").useDelimiter("\\A");
            // The "\A" delimiter matches only at input start, so the single token is the whole
            // stream; an empty stream yields null.
            Str_return=s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Str_return;
    }

}
