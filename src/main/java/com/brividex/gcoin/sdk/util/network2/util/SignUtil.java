/*
 * Builds the text that is signed or checked for a JSON message, hands it to SignHelper for signing
 * or verification, and offers UTF-8 URL encode and decode helpers. JSON text is parsed and reduced
 * by getMapFromJsonObj to its String-valued fields. getM2SignParam then drops the signature
 * fields, sorts the remaining values and joins them. getSignatureFromMap and verifySign pass that
 * text to SignHelper with a key chosen by an int type and with UTF-8 as the charset. getSignature
 * and verifySign catch errors and return an empty string or false.
 */
package com.brividex.gcoin.sdk.util.network2.util;

import android.content.Context;
import android.text.TextUtils;

import com.brividex.gcoin.sdk.util.MethodUtils;
import com.brividex.gcoin.sdk.util.sign.SignHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {

    //获取待签名报文
    public static String getM2SignParam(Map<String, Object> param) {
        List<String> list = new ArrayList<String>();
        if (param != null) {
            for (String key : param.keySet()) {
                Object value = param.get(key);
                // Only String values are collected, so numbers, booleans, nested objects and nulls
                // never enter the signed text. The signature and signature_type entries are
                // skipped so that a signature does not cover itself.
                if (!TextUtils.isEmpty(String.valueOf(value)) && !"signature".equals(key) && !"signature_type".equals(key)
                        && value instanceof String) {
                    list.add(String.valueOf(value));
                }
            }
        }

        String[] sortedArrays = list.toArray(new String[list.size()]);
        // Values, not keys, are sorted lexicographically and joined with no separator, so the
        // map's iteration order has no effect: {b:"x", a:"y"} and {a:"y", b:"x"} both yield "xy".
        Arrays.sort(sortedArrays);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sortedArrays.length; i++) {
            sb.append(sortedArrays[i]);
        }
        return sb.toString();
    }

    /**
     * 把入参数组排序后拼接
     *
     * @param param
     * @return 排序拼接后的字符串
     */
    public static String getStringOfSort(String[] param) {
        if (param == null) {
            param = new String[0];
        }
        // Sorts the caller's array in place, so the array stays reordered after the call; a null
        // input yields an empty string.
        Arrays.sort(param);
        StringBuilder strInputTemp = new StringBuilder();
        for (int i = 0; i < param.length; i++) {
            strInputTemp.append(param[i]);
        }
        MethodUtils.e("sort_params:", strInputTemp.toString());
        return strInputTemp.toString();
    }

    /**
     * 验签
     */
    public static boolean verifySign(String result,Context context,int signType) {

        try {
            JSONObject jsonResult = new JSONObject(result);
            // A second parsed copy supplies the signature field through optString, so a missing
            // signature gives an empty string rather than an exception. Any parse or verification
            // exception ends in false.
            JSONObject jsonResult2 = new JSONObject(result);
            String m2sign = getM2SignParam(getMapFromJsonObj(jsonResult));

            return SignHelper.verify(m2sign, jsonResult2.optString("signature"), SignHelper.getVerifyKey(context, signType), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 解析Json
     *
     * @param jsonObject
     * @return 返回Map
     * @throws JSONException
     */
    public static Map<String, Object> getMapFromJsonObj(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            // Keeps only String values; JSONObject.NULL, numbers and nested objects are left out,
            // so the map holds exactly what getM2SignParam can sign.
            if (jsonObject.get(key) != null && jsonObject.get(key) instanceof String) {
                map.put(key, jsonObject.get(key));
            }
        }
        return map;
    }

    /**
     * Json转Map
     *
     * @param jsonObject
     * @return 返回包括非String的Map
     * @throws JSONException
     */
    public static Map<String, Object> transJsonObjToMap(JSONObject jsonObject) throws JSONException {
        // Unlike getMapFromJsonObj, copies every value, including numbers, booleans, nested JSON
        // and JSONObject.NULL, so its result is not the set of fields that get signed.
        Map<String, Object> map = new HashMap<>();
        for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            map.put(key, jsonObject.get(key));
        }
        return map;
    }

    /**
     * 拼装报文并加签
     *
     * @param map
     * @param isFirstSigntype
     * @param ctx
     * @return 加签后的数据
     */
    public static String getSignatureFromMap(Map<String, Object> map, Context ctx, int isFirstSigntype) {
        String sign = getM2SignParam(map);
        MethodUtils.e("签名值--\n" + sign);
        // The int selects which key SignHelper.getSignKey returns; the joined values are signed
        // with UTF-8 as the charset.
        return SignHelper.sign(sign, SignHelper.getSignKey(ctx, isFirstSigntype), "UTF-8");
    }


    /**
     * 对SDK给的数据加签
     *
     * @param jsonStr 传递过来的数据
     * @param context
     * @param isFirmSign 加签方类型
     * @return SDK加签的数据
     */
    public static String getSignature(String jsonStr, Context context, int isFirmSign) {
        try{
            JSONObject object = new JSONObject(jsonStr);
            Map<String, Object> map = getMapFromJsonObj(object);
            return getSignatureFromMap(map, context, isFirmSign);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Malformed JSON or any signing failure yields an empty string, which callers have to
        // treat as no signature.
        return "";
    }

    /**
     * 对参数进行URL编码UTF-8
     *
     * @param param
     * @return
     */
    public static String getEncode(String param) {
        // Input that MethodUtils.isEmpty accepts returns an empty string. URLEncoder turns spaces
        // into + and non-ASCII characters into UTF-8 percent escapes, and on an encoding exception
        // the input is returned unchanged.
        if (MethodUtils.isEmpty(param))
            return "";
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 对参数进行URL解码UTF-8
     *
     * @param param
     * @return
     */
    public static String getDecode(String param) {
        if (MethodUtils.isEmpty(param))
            return "";
        try {
            // Reverses getEncode: + becomes a space and percent escapes are read as UTF-8 bytes.
            param = URLDecoder.decode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return param;
    }
}
