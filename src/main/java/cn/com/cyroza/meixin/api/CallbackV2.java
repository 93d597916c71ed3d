/*
 * Routes each Retrofit result into a small set of hooks. A successful response is first checked
 * for a non-null "data" field. Its body is then checked for an expired session, which logs the
 * user out instead of calling onSuccess. An unsuccessful response has its error body parsed for a
 * message, and if possible into T. It is then sent by status range to the 4xx or 5xx hook.
 * Subclasses supply onSuccess and onError and may override onFailure and the other hooks.
 */
package cn.com.cyroza.meixin.api;

import cn.com.cyroza.meixin.api.response.MResponse;

import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.LoginUtils;
import com.cyroza.mobile.frame.gutils.ObjectUtils;
import com.google.gson.Gson;
import com.mx.obverel.json.GsonFactory;
import com.mx.ixtero.MCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@Deprecated
public abstract class CallbackV2<T> implements Callback<T> {

    /**
     * Field name looked up on every successful body; a body type without this field is treated as
     * valid.
     */
    public static final String DATA_FIELD_NAME = "data";

    private Class<T> responseType = null;

    public CallbackV2() {
    }

    /**
     * With a response type, error bodies can be parsed into T itself; without one, only an
     * MResponse message is taken from them.
     */
    public CallbackV2(Class<T> responseType) {
        this.responseType = responseType;
    }

    /**
     * Returns false only for a null body or a null data field; a missing or inaccessible field
     * counts as valid data.
     */
    private boolean hasValidData(T response) {
        if (response == null) return false;

        Object data = null;
        try {
            data = ObjectUtils.getFieldValue(response, DATA_FIELD_NAME);
        } catch (NoSuchFieldException e) {
            return true;
        } catch (IllegalAccessException e) {
            BDebug.d("api" , "Cannot access data field.");
            return true;
        }
        return data != null;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponse(response, null);
    }

    /**
     * When reached through Retrofit's onResponse, retrofit is always null, and that null is passed
     * on to every hook.
     */
    public final void onResponse(Response<T> response, Retrofit retrofit) {
        if (response.isSuccessful()) {
            if (hasValidData(response.body())) {
                // MResponse is tested before BaseResponse; in either branch an expired session
                // logs out and onSuccess is skipped.
                if(response.body() instanceof MResponse){
                    if(onEMallResponse(response.body())){
                        onSuccess(response, retrofit);
                    }
                }else if(response.body() instanceof BaseResponse){
                    if(onEshopResponse(response.body())){
                        onSuccess(response, retrofit);
                    }
                }else if(onEshopResponse(response.body())){
                    onSuccess(response, retrofit);
                }
            } else {
                onSuccessWithInvalidData(response, retrofit);
            }
        } else {
            String message;
            T responseObj = null;
            Gson gson = GsonFactory.newGson();

            String errorBody;
            try {
                // Any exception while reading or parsing the error body, including a null error
                // body, goes to onFailure and ends handling.
                errorBody = response.errorBody().string();
                if (responseType != null) {
                    responseObj = gson.fromJson(errorBody, responseType);
                }
                if (responseObj != null && responseObj instanceof MResponse) {
                    MResponse err = (MResponse) responseObj;
                    message = err.getMessage();
                } else {
                    // Falls back to MResponse so a message can still be read when T is not an
                    // MResponse or could not be parsed.
                    MResponse err = gson.fromJson(errorBody, MResponse.class);
                    message = err.getMessage();
                }
            } catch (Exception e) {
                onFailure(e);
                return;
            }

            int code = response.code();
            // Parse failure is reported only when neither a typed object nor a message came out of
            // the error body.
            if (responseObj == null && message == null) {
                onFailure(new Exception("Failed to parse error body. HTTP CODE : " + code));
                return;
            }

            if (responseObj != null) {
                // Rebuilds the response around the parsed error object so the hooks receive it as
                // the body.
                response = buildResponse(responseObj, response.raw());
            }

            // Example: 404 goes to onResponseWithCode400 and then to onError(404, message,
            // retrofit); 503 goes to onFailure with the message; a code outside 400 to 599 reaches
            // no hook.
            if (code >= 400 && code < 500) {
                onResponseWithCode400(response, message, retrofit);
            } else if (code >= 500 && code < 600) {
                onResponseWithCode500(response, message, retrofit);
            }
        }
    }

    private Response<T> buildResponse(T body, okhttp3.Response rawResponse) {
        return MCallback.newInstance(Response.class, rawResponse, body, null);
    }

    protected void onSuccessWithInvalidData(Response<T> response, Retrofit retrofit) {
        onFailure(new Exception("Response has no body or data"));
    }

    protected void onResponseWithCode400(Response<T> response, String message, Retrofit retrofit) {
        onError(response.code(), message, retrofit);
    }

    protected void onResponseWithCode500(Response<T> response, String message, Retrofit retrofit) {
        BDebug.d("api" , String.format("HTTP CODE: %d, message: %s", response.code(), message));
        onFailure(new Exception(message));
    }

    /**
     * Returns false only for an expired BaseResponse; null bodies and failed casts return true.
     */
    private boolean onEshopResponse(T response){
        try{
            BaseResponse basebean = (BaseResponse)response;
            if(basebean != null && basebean.isExpired()){
                LoginUtils.loginOut(true);
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    private boolean onEMallResponse(T response){
        try{
            MResponse basebean = (MResponse)response;
            if(basebean != null && basebean.isExpired()){
                LoginUtils.loginOut(true);
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }

    protected abstract void onSuccess(Response<T> response, Retrofit retrofit);

    protected abstract void onError(int responseCode, String errMsg, Retrofit retrofit);

    /**
     * Default does nothing, so failures are dropped unless a subclass overrides this method.
     */
    public void onFailure(Throwable t){}
}
