/*
 * Holds the base URLs of the backend services and exposes one entry point per request. Each entry
 * point forwards its arguments to the shared CommonEngine, which reads the URLs from the instance
 * fields here. The engine sends failures back through handlerThrowable, inherited from
 * BaseService. Instance URLs are computed once, when the object is built, from the NetworkMaster
 * host at that moment, so a host set later is not reflected; RATING is static and fixed when the
 * class loads.
 */
package com.galrodor.app.c.network.service;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.utils.NetworkCommonUtils;

import java.util.Map;

public class CommonService extends BaseService {

    /**
     * Returned by getInstance. The class keeps the implicit public constructor, so other instances
     * can exist, but CommonEngine keeps only the first one passed to it.
     */
    private static CommonService mInstance;
    /**
     * Static and computed at class load from NetworkCommonUtils.getVideoShoppingGuideHost;
     * CommonEngine.postRating reads it through the class, not through the stored instance.
     */
    public static String RATING = NetworkCommonUtils.getVideoShoppingGuideHost("release") + "/video-guide/customer/";
    /**
     * Passed through GFrameApp.backend instead of being built from the NetworkMaster host, as are
     * the two LARKAPI fields below.
     */
    public String MICRO_SERVE = GFrameApp.backend("http://10.2.129.60:8800/");
    /**
     * This and the following host-based fields are the NetworkMaster host plus a path ending in a
     * slash, evaluated once per instance.
     */
    public String USER_SERVE = NetworkMaster.getInstance().getHostUrl() + "/bff-c/login/";
    public String IM_SERVE = NetworkMaster.getInstance().getHostUrl() + "/bff-c/im-service/";
    public String SCHEDULE_SERVE = NetworkMaster.getInstance().getHostUrl() + "/bff-c/schedule/";
    public String AD_SERVE =  NetworkMaster.getInstance().getHostUrl() + "/bff-c/ad/";
    /**
     * Only the shared prefix with no service segment; getPushInfo is the one engine method that
     * uses it.
     */
    public String PUSH_SERVE =  NetworkMaster.getInstance().getHostUrl() + "/bff-c/";

    public String ORDER_SERVE =  NetworkMaster.getInstance().getHostUrl() + "/service-order/c/service/order/";
    public String CHECK_UPDATE_SERVE =  NetworkMaster.getInstance().getHostUrl() + "/bff-c/gm/general/appVersion/";
    public  String MESSAGE = NetworkMaster.getInstance().getHostUrl()+"/bff-c/message/";
    public  String IM_SERVE_LARKAPI = GFrameApp.backend("http://ocsapi.example/open/");
    public  String VIDEO_SHOPPING_GUIDE_SERVE_LARKAPI = GFrameApp.backend("http://ocsapi.example/open/");
    public  String VIDEO_SHOPPING_GUIDE_MOUDLE_SERVICE = NetworkCommonUtils.getVideoShoppingGuideHost("release") + "/video-guide/customer/videoGuide/";
    /**
     * Lazy singleton used as the entry point; it has no locking and builds the instance only when
     * the field is still null.
     */
    public static CommonService getInstance() {
        if (mInstance == null) {
            mInstance = new CommonService();
        }
        return mInstance;
    }
    /**
     * Each method below forwards its arguments unchanged to the engine. Passing this only matters
     * on the first engine access, which fixes the service the engine keeps.
     */
    public void postRating(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).postRating(req, callback);
    }
    public void postLogin(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).postLogin(req, callback);
    }
    public void getImToken(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getImToken(req, callback);
    }

    public void getMicroAppListById(String id, ServiceCallback callback) {
        CommonEngine.getInstance(this).getMicroAppListById(id, callback);
    }
    /**
     * Entry for the accomplished schedule info; it reaches the engine method named
     * getScheduleListById.
     */
    public void getScheduleAccomplishedInfo( ServiceCallback callback) {
        CommonEngine.getInstance(this).getScheduleListById( callback);
    }
    public void getScheduleUnaccomplishedInfo( ServiceCallback callback) {
        CommonEngine.getInstance(this).getScheduleUnaccomplishedInfo( callback);
    }
    public void getLoginApi( String smsCode,String phone, ServiceCallback callback) {
        CommonEngine.getInstance(this).getLoginApi(smsCode,phone, callback);
    }

    public void getSmsCode( String phone, ServiceCallback callback) {
        CommonEngine.getInstance(this).getSmsCode(phone, callback);
    }

    public void findByPlaceIdAndMallId( String pageId, String mallId, ServiceCallback callback) {
        CommonEngine.getInstance(this).findByPlaceIdAndMallId(pageId,mallId, callback);
    }
    public void getGroupUserInfo(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getGroupUserInfo(req, callback);
    }
    /**
     * req must hold a non-null imUserId, because the engine calls toString on that value before
     * sending.
     */
    public void getGmUserInfo(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getGmUserInfo(req, callback);
    }
    public void listGmUserInfoByGroupId(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).listGmUserInfoByGroupId(req, callback);
    }
    public void createGroup(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).createGroup(req, callback);
    }
    public void getShoppingGuideInfo(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getShoppingGuideInfo(req, callback);
    }
    public void getShoppingGuideMoudle(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getShoppingGuideMoudle(req, callback);
    }
    public void checkagent(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).checkagent(req, callback);
    }
    public void getimsessionid(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).getimsessionid(req, callback);
    }
    public void getPushInfo(String userId,ServiceCallback callback) {
        CommonEngine.getInstance(this).getPushInfo(userId, callback);
    }
    public void userPay(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).userPay(req, callback);
    }
    public void userQueryAllOrder(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).userQueryAllOrder(req, callback);
    }
    public void checkUpdate(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).checkUpdate(req, callback);
    }
    public void checkMicroAppUpdate(ServiceCallback callback) {
        CommonEngine.getInstance(this).checkMicroAppUpdate( callback);
    }
    public void bindPush(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).bindPush(req, callback);
    }
    public void unBindPush(Map<String, Object> req,ServiceCallback callback) {
        CommonEngine.getInstance(this).unBindPush(req, callback);
    }

}
