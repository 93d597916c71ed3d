/*
 * Wraps each backend call of the CommonApi interface in an RxJava pipeline and reports the outcome
 * to a ServiceCallback. Each public method gets an API proxy from RxService for one of the base
 * URLs held by the CommonService it was created with. It passes the response through
 * RxUtil.handleRestfullResult, runs the request on the IO scheduler and delivers the result on the
 * Android main thread. Failures are handed to CommonService.handlerThrowable together with the
 * same callback. One shared instance serves all callers, and the only per-request state is the
 * callback captured by each subscription.
 */
package com.galrodor.app.c.network.service;

import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.api.CommonApi;
import com.galrodor.app.c.network.networkframe.net.rx.RxService;
import com.galrodor.app.c.network.networkframe.net.rx.RxUtil;
import com.galrodor.app.c.utils.ConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonEngine {
    /**
     * Supplies the base URL strings and the error handler for every request. It is set by the
     * first getInstance call and never replaced.
     */
    private CommonService commonService;
    private List<String> imageUrlList = new ArrayList<>();
    private int currentNum = 0;
    /**
     * Read from the clock once, when the class is initialised. Every getShoppingGuideInfo call in
     * the same process therefore sends the same trace id, which changes only when the process
     * restarts.
     */
    private static final long SHOPPING_GUIDE_TRACEID = System.currentTimeMillis();

    private static CommonEngine mInstance;
    private CommonEngine(CommonService commonService) {
        this.commonService = commonService;
    }

    /**
     * Lazily builds the single engine. Only the argument of the first call is stored; later calls
     * return that instance and ignore their argument. So whichever CommonService reaches this
     * first decides every base URL and error path.
     */
    public static CommonEngine getInstance(CommonService commonService) {
        if (mInstance == null) {
            mInstance = new CommonEngine(commonService);
        }
        return mInstance;
    }

    /**
     * Requests login with an SMS code and phone number against USER_SERVE. The chain below is the
     * template every method repeats: the method returns once the chain is subscribed, and the
     * outcome reaches the callback later on the main thread.
     */
    public void getLoginApi(String smsCode,String phone, ServiceCallback callback) {
        // handleRestfullResult is composed before the scheduler operators, so it sees the response
        // before the hop to the main thread. observeOn then moves both onSuccess and the error
        // handler to the main thread. The Subscription returned by subscribe is not kept, so
        // nothing here can cancel a request once sent.
        RxService.createBasicApi(CommonApi.class, commonService.USER_SERVE)
                .getLoginApi(smsCode,phone)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Asks USER_SERVE for an SMS code for the given phone number, with the same threading and
     * error routing as getLoginApi.
     */
    public void getSmsCode(String phone, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.USER_SERVE)
                .getSmsCode(phone)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Login variant that takes a parameter map instead of two strings; the map is passed straight
     * to CommonApi.postLogin.
     */
    public void postLogin(Map<String, Object> params, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.USER_SERVE)
                .postLogin(params)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    public void postRating(Map<String, Object> params, ServiceCallback callback) {

        // Unlike the other methods, this reads the static CommonService.RATING rather than a field
        // of the stored service. It also builds a Bearer authorization value from the stored
        // user's session token. The token is read when this method runs, on the calling thread, so
        // a token refreshed afterwards does not affect a request already built.
        RxService.createBasicApi(CommonApi.class, CommonService.RATING)
                .ratingPush(params, "Bearer "+ConfigStorage.getInstance().getUserBean().getSessionToken())
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    public void getImToken(Map<String, Object> params, ServiceCallback callback) {
        // Built with createApiFor rather than createBasicApi. Which RxService factory an endpoint
        // uses is chosen per method in this class, so switching an endpoint to the other factory
        // changes how its proxy is built.
        RxService.createApiFor(CommonApi.class, commonService.IM_SERVE)
                .getImToken(params)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Fetches the micro-app list for id from MICRO_SERVE, whose base comes from GFrameApp.backend
     * rather than the NetworkMaster host.
     */
    public void getMicroAppListById(String id, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.MICRO_SERVE)
                .getMicroAppListById(id)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Takes no id and sends getScheduleAccomplishedInfo to SCHEDULE_SERVE;
     * CommonService.getScheduleAccomplishedInfo is the entry that reaches it.
     */
    public void getScheduleListById(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.SCHEDULE_SERVE)
                .getScheduleAccomplishedInfo()
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Same base URL and factory as getScheduleListById, but asks for the unaccomplished schedule
     * info.
     */
    public void getScheduleUnaccomplishedInfo(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.SCHEDULE_SERVE)
                .getScheduleUnaccomplishedInfo()
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Looks up ads on AD_SERVE; pageId is sent as the place id argument of
     * CommonApi.findByPlaceIdAndMallId, followed by mallId.
     */
    public void findByPlaceIdAndMallId( String pageId, String mallId,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.AD_SERVE)
                .findByPlaceIdAndMallId(pageId,mallId)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));



    }
    /**
     * Group member lookup on IM_SERVE; the parameter map is passed to the API as given.
     */
    public void getGroupUserInfo(Map<String, Object> params,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.IM_SERVE)
                .getGroupUserInfo(params)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Creates an IM group on IM_SERVE from params. Each call sends a new request, so two calls
     * with the same params send two create requests.
     */
    public void createGroup(Map<String, Object> params,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.IM_SERVE)
                .createGroup(params)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }



    public void getShoppingGuideInfo(Map<String, Object> params,ServiceCallback callback) {
        // Sends the fixed trace id as a string, followed by the constant strings passed by
        // position. Their order must match the parameter order of CommonApi.getShoppingGuideInfo.
        RxService.createApiFor(CommonApi.class, commonService.VIDEO_SHOPPING_GUIDE_SERVE_LARKAPI)
                .getShoppingGuideInfo(params, String.valueOf(SHOPPING_GUIDE_TRACEID), "3","","11")
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Module data for the shopping guide, read from VIDEO_SHOPPING_GUIDE_MOUDLE_SERVICE. Like
     * RATING, that base is built from NetworkCommonUtils.getVideoShoppingGuideHost.
     */
    public void getShoppingGuideMoudle(Map<String, Object> params,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.VIDEO_SHOPPING_GUIDE_MOUDLE_SERVICE)
                .getShoppingGuideMoudle(params)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * checkagent and getimsessionid both target IM_SERVE_LARKAPI through createBasicApi and
     * forward req without reading any key.
     */
    public void checkagent(Map<String, Object> req,ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.IM_SERVE_LARKAPI)
                .checkagent(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Requests an IM session id on IM_SERVE_LARKAPI with req passed as given.
     */
    public void getimsessionid(Map<String, Object> req,ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.IM_SERVE_LARKAPI)
                .getimsessionid(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    public void getGmUserInfo(Map<String, Object> req,ServiceCallback callback) {
        // req must contain a non-null imUserId. Otherwise toString throws on the caller's thread
        // before any request is built, and the callback is never told.
        RxService.createApiFor(CommonApi.class, commonService.IM_SERVE)
                .getGmUserInfo(req.get("imUserId").toString())
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Unlike getGmUserInfo, the whole map is sent, so no key is read here and a missing entry
     * cannot throw locally.
     */
    public void listGmUserInfoByGroupId(Map<String, Object> req,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.IM_SERVE)
                .listGmUserInfoByGroupId(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }
    /**
     * Push info for userId from PUSH_SERVE, which is only the shared path prefix with no service
     * segment.
     */
    public void getPushInfo(String userId,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.PUSH_SERVE)
                .getPushInfo(userId)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Payment request on ORDER_SERVE. Each call sends one request, and nothing here suppresses a
     * repeated call with the same req.
     */
    public void userPay(Map<String, Object> req,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.ORDER_SERVE)
                .userPay(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Queries all orders on ORDER_SERVE using the filter map as given.
     */
    public void userQueryAllOrder(Map<String, Object> req,ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, commonService.ORDER_SERVE)
                .userQueryAllOrder(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    /**
     * Both update checks use CHECK_UPDATE_SERVE through createBasicApi; this one sends req, while
     * checkMicroAppUpdate sends no parameters.
     */
    public void checkUpdate(Map<String, Object> req,ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.CHECK_UPDATE_SERVE)
                .checkUpdate(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    public void checkMicroAppUpdate(ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, commonService.CHECK_UPDATE_SERVE)
                .checkMicroAppUpdate()
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }



    public void bindPush(Map<String, Object> req,ServiceCallback callback) {
        // Built through createApiFor, whereas unBindPush on the same MESSAGE base goes through
        // createBasicApi.
        RxService.createApiFor(CommonApi.class, commonService.MESSAGE)
                .bindPush(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

    public void unBindPush(Map<String, Object> req,ServiceCallback callback) {
        // Sends the unbind request with req to MESSAGE, with the same callback and error routing
        // as bindPush.
        RxService.createBasicApi(CommonApi.class, commonService.MESSAGE)
                .unBindPush(req)
                .compose(RxUtil.handleRestfullResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> callback.onSuccess(resp),
                        throwable -> commonService.handlerThrowable(throwable, callback));
    }

}
