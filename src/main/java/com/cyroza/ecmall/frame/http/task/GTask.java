/*
 * Runs one HTTP call as an AsyncTask and hands the parsed result back on the UI thread.
 * onPreExecute calls onExecStart. doInBackground builds the parameters from the subclass hooks
 * builderJSON, builder, getMultParams and getIntcmp, sends them through getResponse, and turns the
 * reply into T with parser. onPostExecute then calls onExecStop and onExecPost. Background
 * failures set mMessage and yield null instead of throwing. exec checks connectivity first and
 * then starts the task through GHttpUtils.execute; subclasses must supply getServerUrl and either
 * getTClass or their own parser.
 */
package com.cyroza.ecmall.frame.http.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.GRequest;
import com.cyroza.ecmall.frame.http.core.GResponse;
import com.cyroza.ecmall.frame.http.utils.GHttpConstants;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the parsed reply type; onExecPost receives null whenever the request, the reply or the
 * parsing fails.
 */
public abstract class GTask<T> extends AsyncTask<Void, Void, T> {
    /**
     * Written on the worker thread only on failure paths and when getTClass is missing; it is not
     * reset on success, so read it only after a null result.
     */
    public String mMessage;//错误信息
    /**
     * When true and the final form has exactly one entry, that entry's "body" value is sent as the
     * raw request body instead of as form fields.
     */
    public boolean isPostBody = false;
    public String methodType = "";
    public boolean isSupportedHttps = false;

    public Context mContext;

    public GTask(Context context){
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // A null context only skips onExecStart; doInBackground still runs afterwards.
        if (mContext == null)
            return;
        onExecStart();
    }

    //doInBackground在子线程执行,不能更新ui
    @Override
    protected T doInBackground(Void... params) {
        try {
            // builderJSON fills an empty object, so if it adds nothing the body starts as "".
            JSONObject jsonObject = new JSONObject();
            builderJSON(jsonObject);
            String body = jsonObject.isEmpty() ? "" : jsonObject.toJSONString();

            String builderBody = builder();
            if (!TextUtils.isEmpty(builderBody)) {//builder返回的参数优先于builderJSON
                body = builderBody;
            }

            Map<String, String> mForm = getMultParams();
            if (mForm == null) {    //子类未重写getMultParams时，自动用body和intcmp构建表单
                if (!TextUtils.isEmpty(body)) {
                    // Example: builderJSON puts {"id":1} and getIntcmp returns "x", so the form is
                    // {body:"{\"id\":1}", intcmp:"x"}; with neither, mForm stays null and no
                    // parameters are sent.
                    mForm = new HashMap<>(1);
                    mForm.put("body", body);
                    String intcmp = getIntcmp();
                    if (!TextUtils.isEmpty(intcmp)) {
                        mForm.put("intcmp", intcmp);
                    }
                }else{
                    String intcmp = getIntcmp();
                    if (!TextUtils.isEmpty(intcmp)) {
                        mForm = new HashMap<>(1);
                        mForm.put("intcmp", intcmp);
                    }
                }
            }
            String infoBean = getResponse(mForm);
            // "FAIL" is getResponse's marker for a non-successful response; it and an empty reply
            // both become null with mMessage set.
            if (!TextUtils.isEmpty(infoBean) && !"FAIL".equals(infoBean)) {
                //服务器有返回解析即可
                //解析
                return parser(infoBean);
            } else {
                //服务器返回异常
                mMessage = "数据链接失败";
                return null;
            }
        } catch (Exception e) {
            // Called on the worker thread before mMessage is set, so the override cannot see the
            // message yet.
            taskException(e);
            if (GHttpConstants.DEBUG) {
                e.printStackTrace();
            }
            //发生异常
            mMessage = "数据链接失败";
            return null;
        }
    }

    /**
     * Decides how parameters travel: one entry with isPostBody true goes as a raw body, and any
     * other non-empty map goes as a form.
     */
    protected String getResponse(Map<String, String> mForm) throws IOException {
        GRequest request = new GRequest();
        request.mContext = mContext;
        request.mUrl = getUrl(getServerUrl());
        request.isSupportedHttps = isSupportedHttps;
        request.methodType = methodType;
        if (!GHttpUtils.isEmptyMap(mForm)) {
            // Two entries (body and intcmp) always go as a form, even with isPostBody true.
            if (mForm.size() == 1) {
                if (isPostBody) {
                    request.mBody = mForm.get("body");
                } else {
                    request.mForm = mForm;
                }
            } else {
                request.mForm = mForm;
            }
        }
        request.mHeader = getRequestHeaders();
        request.forceSignUseGet = forceSignUseGet();
        GResponse g = GHttp.getInstance().execHttp(request, true);
        // Runs on the worker thread with the raw response, before the 401 check and the success
        // test.
        postGResponse(g);
        // A 401 becomes a small JSON object that parser handles like any other reply, so
        // onExecPost gets a parsed object rather than null.
        if(g.getCode() == 401) {
            return "{\"isSessionExpired\" : \"Y\"}";
        }
        return  g.isSuccess ? g.getBodyString(): "FAIL";
    }

    /**
     * 子线程执行任务发生异常的子类复写(注意：这是在子线程中)
     */
    public void taskException(Exception e) {

    }

    /**
     * http请求完成后的回调（注意：这是在子线程中）
     */
    public void postGResponse(GResponse response) {
    }

    //doInBackground执行完毕后在UI线程回调，Context为空或Activity正在结束时不处理
    @Override
    protected void onPostExecute(T t) {
        // Skipped when the hosting Activity is finishing, so onExecStop and onExecPost never run
        // on a dead screen. Exceptions thrown by either callback are caught and their stack traces printed.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing()))
            return;
        try {
            onExecStop();
            onExecPost(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否判断无网络
     */
    public void exec(boolean isCheckNet) {
        // Any exception thrown while checking the network or starting the task is discarded here.
        try {
            exec(isCheckNet, null);
        } catch (Exception e) {

        }
    }

    /**
     * 是否判断无网络
     *
     */
    public void exec(boolean isCheckNet, OnNoNetWorkListener listener) {
        // With isCheckNet false there is no check. When offline, the listener runs first, then
        // noNetError, and the task never starts, so onExecStart is not called either.
        if (isCheckNet && !GHttpUtils.isNetworkAvailable(mContext)) {
            if (listener != null) {
                listener.onNoNetWork();
            }
            noNetError();
            return;
        }
        GHttpUtils.execute(this);
    }

    public void exec() {
        // The no-argument form always checks the network first.
        exec(true);
    }

    /**
     * 服务器返回信息的解析
     */
    @SuppressWarnings("unchecked")
    public T parser(String jsonStr) {
        Class<T> clz = getTClass();
        if (clz == null) {
            mMessage = "请重写getTClass方法";
            return null;
        }
        // A malformed reply throws inside fastjson; doInBackground catches it and returns null
        // with mMessage set.
        return JSON.parseObject(jsonStr, clz);
    }

    /**
     * 网络不通时的回调
     */
    @Deprecated
    public void noNetError() {
    }

    /**
     * 解析完成后的回调
     */
    protected void onExecPost(T t) {

    }

    /**
     * 开始执行任务
     */
    protected void onExecStart() {

    }

    /**
     * 停止执行任务
     */
    protected void onExecStop() {

    }

    /**
     * 服务器接口地址，必须重写
     */
    public abstract String getServerUrl();

    /**
     * 是否强制使用GET方式签名，默认false
     */
    public boolean forceSignUseGet() { return false; }

    /**
     * 让子类有机会重写请求URL
     */
    protected String getUrl(String url) { return url; }

    /***
     * 构建请求参数，默认没有实现，由子类按需重写（在子线程中调用）
     */
    public String builder() {
        // Null or empty means the body built by builderJSON is used.
        return null;
    }

    /***
     * 以JSONObject方式构建请求参数，builder有返回值时以builder为准
     */
    public void builderJSON(JSONObject jsonObject) {

    }

    /**
     * intcmp表单参数
     */
    protected String getIntcmp() { return ""; }

    /**
     * 支持post表单多参数请求，有必要时重写即可,注意：这是在子线程中
     */
    protected Map<String, String> getMultParams() {
        // Null triggers the automatic body/intcmp form; a non-null map is used as is, and an empty
        // one sends no parameters.
        return null;
    }

    /**
     * 特殊情况请求接口对header需要特殊处理
     */
    public Map<String, String> getRequestHeaders() { return null; }

    /**
     * 子类必须改写解析字符串的类信息,如果不是JSON则自行实现parser方法
     */
    public Class<T> getTClass(){
        // Returning null makes parser set mMessage and return null.
        return null;
    }

    /**
     * Called on the calling thread by exec when the connectivity check fails.
     */
    public interface OnNoNetWorkListener {
        void onNoNetWork();
    }
}
