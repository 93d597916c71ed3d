/*
 * Turns raw request outcomes into typed results. A response with code "000" has its "data" field
 * decrypted and signature-checked, then delivered either as the raw JSON string or as a Gson
 * object of the subclass's type argument T. Every other outcome becomes onFailure with a code, the
 * payload and an error text. The BaseCallBack methods start, response, failure and requestFinish
 * forward to onStart, prepareResponse, the four-argument failure and onFinish. success and the
 * four-argument failure are the points that reach onSuccess and onFailure, so subclasses override
 * them to wrap every outcome.
 */
package com.brividex.gcoin.sdk.util.network2.callback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.brividex.gcoin.sdk.util.crypto.CipherUtil;
import com.brividex.gcoin.sdk.util.network2.util.SignUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Extends the raw BaseCallBack, so this T is independent of it. A concrete subclass, for example
 * an anonymous class, must bind T, because getSuperclassTypeParameter reads it by reflection.
 */
public abstract class JsonCallBack<T> extends BaseCallBack {
    /**
     * Used only for the signature check on decrypted responses.
     */
    private Context mContext;

    public JsonCallBack(Context context) {
        mContext = context;
    }

    public void onStart() {
    }

    public abstract void onSuccess(String code, T result);

    public abstract void onFailure(String code, String result, String errText, Exception ex);

    public void onFinish() {
    }

    @Override
    public void start() {
        onStart();
    }

    @Override
    public void response(String code, String data) {
        prepareResponse(code, data);
    }

    @Override
    public void failure(String text, Exception ex) {
        // Transport failures get code "-2" and no payload, which keeps them apart from the "-3"
        // codes that prepareResponse uses for decrypt, signature and parse errors.
        failure("-2", null, text, ex);
    }

    private void prepareResponse(String code, String data) {

        // Only the outer code "000" leads to decryption. Any other code goes straight to the
        // return-code branch at the end.
        boolean isReturnOk = "000".equals(code);
        if (isReturnOk) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("data")) {
                    String body = jsonObject.optString("data");
                    // The payload is encrypted and signed: decrypt it, then verify the signature
                    String decodeData = CipherUtil.decrypt(body);
                    MethodUtils.i("\u89e3\u5bc6\u540e\u62a5\u6587" + decodeData);
                    // The check runs on the decrypted text. A failed check stops before any JSON
                    // parsing and reports "-3" with that text.
                    boolean isPassCheckSign = SignUtil.verifySign(decodeData, mContext, 2);

                    if (!isPassCheckSign) {
                        failure("-3", decodeData, "\u9a8c\u7b7e\u9519\u8bef", null);
                        return;
                    }

                    if (!TextUtils.isEmpty(decodeData)) {
                        JSONObject json = new JSONObject(decodeData);
                        // Both inner codes must match. For example, op_ret_code "000" with
                        // sub_ret_code "100001" goes to the else branch.
                        boolean isSuccess = "000".equals(json.optString("op_ret_code"))
                                && "000000".equals(json.optString("sub_ret_code"));
                        if (isSuccess) {
                            Gson gson = new Gson();
                            // Takes the first type argument of the runtime class's immediate
                            // superclass. For example, an anonymous subclass of
                            // LoadingCallBack<List<Foo>> yields List<Foo>.
                            Type type = getSuperclassTypeParameter(getClass());
                            final T result;
                            // A String result is passed on as the raw decrypted JSON
                            if (new TypeToken<String>() {
                            }.getType().equals(type)) {
                                result = (T) decodeData;
                            } else {
                                result = (T) gson.fromJson(decodeData, type);
                            }
                            success(code, result);
                        } else {
                            // When the inner codes fail, a return code found in the payload is
                            // reported as is. Without one, the code falls back to "-3".
                            String returnCode = MethodUtils.getReturnCode(decodeData);
                            if (!MethodUtils.isEmpty(returnCode)) {
                                failure(returnCode, decodeData, MethodUtils.getErrText(decodeData), null);
                            } else {
                                failure("-3", decodeData, "\u89e3\u6790\u9519\u8bef", null);
                            }
                        }
                    } else {
                        failure("-3", data, "\u89e3\u5bc6\u9519\u8bef", null);
                    }
                } else {
                    failure("-3", data, "\u89e3\u6790\u9519\u8bef", null);
                }
            } catch (Exception e) {
                // Any exception from parsing, decryption, verification or Gson is reduced to "-3"
                // with the undecrypted data, and the exception itself is not passed on.
                e.printStackTrace();
                failure("-3", data, "\u89e3\u6790\u9519\u8bef", null);
            }

        } else {
            // A non-"000" outer code is looked up in the raw body the same way as a failed inner
            // code.
            final String returnCode = MethodUtils.getReturnCode(data);
            if (!MethodUtils.isEmpty(returnCode)) {
                failure(returnCode, data, MethodUtils.getErrText(data), null);
            } else {
                failure("-3", data, "\u89e3\u6790\u9519\u8bef", null);
            }
        }
    }

    /**
     * Resolves the type argument that the concrete subclass gives to this class.
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A plain Class here means the subclass was declared without a type argument, so T cannot
        // be resolved.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // canonicalize converts the reflected type into Gson's own representation for fromJson.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Overridable hook that every successful parse goes through before onSuccess.
     */
    public void success(String code, T result) {
        onSuccess(code, result);
    }

    /**
     * Overridable hook that every failure, including "-2" transport errors, goes through before
     * onFailure.
     */
    public void failure(String code, String result, String errText, Exception ex) {
        onFailure(code, result, errText, ex);
    }

    @Override
    public void requestFinish() {
        onFinish();
    }
}
