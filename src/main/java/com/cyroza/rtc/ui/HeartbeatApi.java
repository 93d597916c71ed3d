/*
 * Wraps each meeting-control endpoint in a static method that builds a Retrofit call from the Api
 * interface and hands it to request. request runs the call on an I/O thread, unwraps the reply
 * with HttpResultFunc and delivers the result to a NetCallBack on the main thread. Every running
 * call is held in the shared calls set until it ends, so cancelAll can dispose of them all at
 * once. The callback may be null; the request still goes out and its answer is dropped.
 */
package com.cyroza.rtc.ui;

import com.cyroza.rtc.api.bean.GreenScreenParams;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.api.bean.MeetingResp;
import com.cyroza.rtc.model.BeautyInfo;
import com.cyroza.smart.net.HttpResult;
import com.cyroza.smart.net.HttpResultFunc;
import com.cyroza.smart.net.NetCallBack;
import com.cyroza.smart.net.RetrofitManager;
import com.cyroza.smart.net.RxException;
import com.cyroza.smart.net.RxSubscriber;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The meeting-control server (RetrofitManager's base address): every call posts a MeetingParams
 * JSON body and answers on the main thread with the data of the reply envelope, or its message.
 */
public class HeartbeatApi {

    /**
     * Paths are relative to the base address RetrofitManager is set up with. Each method posts its
     * argument as the JSON body and returns the reply envelope, typed by what its data field
     * holds.
     */
    interface Api {
        @POST("time/server")
        Flowable<HttpResult<MeetingResp>> getServerTime(@Body MeetingParams params);

        @POST("call/single")
        Flowable<HttpResult<MeetingResp>> startSingleCall(@Body MeetingParams params);

        @POST("call/invite")
        Flowable<HttpResult<MeetingResp>> startInviting(@Body MeetingParams params);

        @POST("call/inviteMore")
        Flowable<HttpResult<MeetingResp>> inviteMore(@Body MeetingParams params);

        @POST("call/accept")
        Flowable<HttpResult<MeetingResp>> accept(@Body MeetingParams params);

        @POST("call/reject")
        Flowable<HttpResult<MeetingResp>> reject(@Body MeetingParams params);

        @POST("call/cancel")
        Flowable<HttpResult<MeetingResp>> cancel(@Body MeetingParams params);

        @POST("call/hangup")
        Flowable<HttpResult<MeetingResp>> hangup(@Body MeetingParams params);

        @POST("call/busy")
        Flowable<HttpResult<MeetingResp>> busy(@Body MeetingParams params);

        @POST("room/enter")
        Flowable<HttpResult<MeetingResp>> enterRoom(@Body MeetingParams params);

        @POST("room/check")
        Flowable<HttpResult<MeetingResp>> checkMeeting(@Body MeetingParams params);

        @POST("room/store")
        Flowable<HttpResult<MeetingResp>> reportStoreId(@Body MeetingParams params);

        @POST("user/info")
        Flowable<HttpResult<MeetingResp>> getUserInfo(@Body MeetingParams params);

        @POST("card/check")
        Flowable<HttpResult<MeetingResp>> checkGoodsCard(@Body MeetingParams params);

        @POST("card/send")
        Flowable<HttpResult<MeetingResp>> sendCard(@Body MeetingParams params);

        /**
         * Only the heartbeat, beauty-list and green-screen replies hold something other than a
         * MeetingResp: untyped data, a list and a plain string.
         */
        @POST("heartbeat")
        Flowable<HttpResult<Object>> sendHeartbeat(@Body MeetingParams params);

        @POST("beauty/list")
        Flowable<HttpResult<List<BeautyInfo>>> getBeautyList(@Body MeetingParams params);

        /**
         * The only endpoint whose body is a GreenScreenParams instead of a MeetingParams.
         */
        @POST("greenscreen/material")
        Flowable<HttpResult<String>> getGreenScreen(@Body GreenScreenParams params);

        @POST("media/join")
        Flowable<HttpResult<MeetingResp>> joinMedia(@Body MeetingParams params);

        @POST("media/leave")
        Flowable<HttpResult<MeetingResp>> leaveMedia(@Body MeetingParams params);

        @POST("media/room")
        Flowable<HttpResult<MeetingResp>> getMediaRoom(@Body MeetingParams params);
    }

    /**
     * Not final because cancelAll swaps in a fresh set. A disposed CompositeDisposable at once
     * disposes anything added to it later, so reusing it would kill every call made after a
     * cancel.
     */
    private static CompositeDisposable calls = new CompositeDisposable();

    /**
     * A new Api proxy is asked of RetrofitManager on each call; none is kept here.
     */
    private static Api api() {
        return RetrofitManager.getInstance().create(Api.class);
    }

    private static <T> void request(Flowable<HttpResult<T>> flowable, final NetCallBack<T> callBack) {
        // The set is captured here so the removal after the call ends goes to the set it was added
        // to, even if cancelAll has replaced calls in the meantime.
        final CompositeDisposable set = calls;
        final RxSubscriber<T> subscriber = new RxSubscriber<T>() {
                    @Override
                    public void onNext(T data) {
                        if (callBack != null) {
                            // Success always reports the fixed "0" and 0 with the unwrapped data,
                            // so callers get no server code from this path.
                            callBack.onSuccess("0", 0, data);
                        }
                    }

                    @Override
                    public void onError(RxException exception) {
                        if (callBack != null) {
                            // Only the exception's message reaches the callback; with a null
                            // callback the failure is dropped.
                            callBack.onFail(exception.getMsg());
                        }
                    }
                };
        // Added before subscribing, so a cancelAll that runs while the request is in flight still
        // reaches it.
        set.add(subscriber);
        // The network call and the unwrapping both run on an I/O thread, since map follows
        // subscribeOn with no thread switch; observeOn then moves the callbacks to the main
        // thread.
        flowable.subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<T>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        // Removes the finished subscriber so the set does not grow with every
                        // completed request.
                        set.delete(subscriber);
                    }
                })
                .subscribe(subscriber);
    }

    /** Drops the answers of every call still running. */
    public static void cancelAll() {
        // Disposes of every subscriber still in the set; requests started afterwards go into the
        // new set.
        calls.dispose();
        calls = new CompositeDisposable();
    }

    /**
     * Each wrapper below only pairs one Api endpoint with request; none checks or changes params
     * before it is posted.
     */
    public static void getServerTime(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().getServerTime(params), callBack);
    }

    public static void startSingleCall(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().startSingleCall(params), callBack);
    }

    public static void startInviting(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().startInviting(params), callBack);
    }

    public static void inviteMore(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().inviteMore(params), callBack);
    }

    public static void accept(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().accept(params), callBack);
    }

    public static void reject(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().reject(params), callBack);
    }

    public static void cancel(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().cancel(params), callBack);
    }

    public static void hangup(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().hangup(params), callBack);
    }

    /** Tells the caller that this user is busy with another call. */
    public static void busy(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().busy(params), callBack);
    }

    public static void enterRoom(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().enterRoom(params), callBack);
    }

    /** The running meeting of the user, if any (roomId 0: none). */
    public static void checkMeeting(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().checkMeeting(params), callBack);
    }

    public static void reportStoreId(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().reportStoreId(params), callBack);
    }

    public static void getUserInfo(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().getUserInfo(params), callBack);
    }

    public static void checkGoodsCard(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().checkGoodsCard(params), callBack);
    }

    public static void sendCard(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().sendCard(params), callBack);
    }

    /**
     * The callback gets the reply's data untyped; with a null callback the heartbeat is still sent
     * and its answer ignored.
     */
    public static void sendHeartbeat(MeetingParams params, NetCallBack<Object> callBack) {
        request(api().sendHeartbeat(params), callBack);
    }

    /**
     * The list is asked for with a freshly constructed MeetingParams body, whatever its default
     * fields hold; the caller passes none.
     */
    public static void getBeautyList(NetCallBack<List<BeautyInfo>> callBack) {
        request(api().getBeautyList(new MeetingParams()), callBack);
    }

    /** The address of the green-screen material of the business type. */
    public static void getGreenScreen(GreenScreenParams params, NetCallBack<String> callBack) {
        request(api().getGreenScreen(params), callBack);
    }

    /** The video room: the user's media joins the room (what the video SDK's room service does). */
    public static void joinMedia(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().joinMedia(params), callBack);
    }

    public static void leaveMedia(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().leaveMedia(params), callBack);
    }

    /** Who is in the video room (users with remoteState 1) and whether it is closed (room.destroyTime). */
    public static void getMediaRoom(MeetingParams params, NetCallBack<MeetingResp> callBack) {
        request(api().getMediaRoom(params), callBack);
    }
}
