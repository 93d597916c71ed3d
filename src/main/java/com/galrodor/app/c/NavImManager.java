/*
 * Serves the chat SDK's network requests through the app's common service. The chat module is
 * found lazily through NativeContext and cached in a static field, and init registers this
 * singleton with it as the network delegate. After that, each delegate method forwards the SDK's
 * params to the matching service call and turns the ServiceCallback result into an ImServeCallback
 * call. Most methods report the data on code 0 and the server message otherwise, an ApiException
 * as its message, and an invalid result as an empty string. The pass-through, token,
 * shopping-guide and rating methods differ as noted at each.
 */
package com.galrodor.app.c;

import android.app.Activity;

import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.bean.BaseShoppingGuideResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmauth.IGMAuth;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.gmimchat.Igmimchat;
import com.privonia.nativ.gmimchat.chat.dto.CheckAgentBean;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmimchat.chat.dto.GmGroupInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.chat.dto.VideoShoppingGuideMoudleListBean;
import com.privonia.nativ.gmimchat.iminterface.ImNetDelegate;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;
import com.privonia.nativ.store.StoreUtils;

import java.util.Map;

public class NavImManager implements ImNetDelegate {
    private static NavImManager mInstance;
    /**
     * Static cache of the chat module; once found it is kept, while a failed lookup is retried on
     * the next call.
     */
    private static Igmimchat igmimchat;

    /**
     * Double-checked creation under the class lock, so all callers share one delegate instance.
     */
    public static NavImManager getInstance() {
        if (mInstance == null) {
            synchronized (NavImManager.class) {
                if (mInstance == null) {
                    mInstance = new NavImManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null while no registered module implements Igmimchat;
     * GoMeAppCApplication.onTerminate relies on this null to skip unregistering.
     */
    public static Igmimchat getImSdkInstance() {
        if (igmimchat == null) {
            NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Igmimchat.class);
            if (module instanceof Igmimchat) {
                igmimchat = (Igmimchat) module;
            }
        }
        return igmimchat;
    }


    /**
     * Requires the chat module to be registered; otherwise getImSdkInstance returns null and this
     * call throws NullPointerException.
     */
    public void init() {
        getImSdkInstance().setImNetWorkDelegate(this);
    }


    @Override
    public void checkagent(Map<String, Object> params, ImServeCallback<CheckAgentBean> callback) {

        // The response type has no envelope, so it goes to the SDK as is with no code check;
        // getimsessionid works the same way.
        NetworkMaster.getInstance().getCommonService().checkagent(params, new ServiceCallback<CheckAgentBean>() {

            @Override
            public void onSuccess(CheckAgentBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                // An invalid result carries no message of its own, so the SDK gets an empty
                // string; every method but getImToken does the same.
                callback.onError("");
            }
        });


    }


    @Override
    public void getimsessionid(Map<String, Object> params, ImServeCallback<ImsessiionidBean> callback) {
        NetworkMaster.getInstance().getCommonService().getimsessionid(params, new ServiceCallback<ImsessiionidBean>() {
            @Override
            public void onSuccess(ImsessiionidBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }


    @Override
    public void getGmUserInfo(Map<String, Object> params, ImServeCallback<GmUserInfo> callback) {

        NetworkMaster.getInstance().getCommonService().getGmUserInfo(params, new ServiceCallback<BaseResp<GmUserInfo>>() {
            @Override
            public void onSuccess(BaseResp<GmUserInfo> response) {
                // Only code 0 counts as success, and the data is forwarded even when it is null;
                // any other code passes the server's message on.
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getMessage());
                }


            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }


    @Override
    public void listGmUserInfoByGroupId(Map<String, Object> params, ImServeCallback<GmGroupInfoBean> callback) {

        // Same code-0 mapping as getGmUserInfo.
        NetworkMaster.getInstance().getCommonService().listGmUserInfoByGroupId(params, new ServiceCallback<BaseResp<GmGroupInfoBean>>() {

            @Override
            public void onSuccess(BaseResp<GmGroupInfoBean> response) {
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });

    }


    @Override
    public void getImToken(Map<String, Object> params, ImServeCallback<IMTokenInfoBean> callback) {
        // Without a stored user that has a customer user, no request is sent and the callback is
        // never called, so the SDK gets neither a success nor an error.
        LoginBackBean userBean = ConfigStorage.getInstance().getUserBean();
        if (userBean != null && userBean.getCustomerUser() != null) {
            NetworkMaster.getInstance().getCommonService().getImToken(params, new ServiceCallback<BaseResp<IMTokenInfoBean>>() {
                @Override
                public void onSuccess(BaseResp<IMTokenInfoBean> response) {
                    if (response.getCode() == 0) {
                        callback.onSuccess(response.getData());
                    } else {
                        // Every failure path here reports the same fixed text instead of the
                        // server's message or the exception's.
                        callback.onError("IM连接失败");
                    }

                }

                @Override
                public void onError(ApiException error) {
                    callback.onError("IM连接失败");
                }

                @Override
                public void onInvalid() {
                    callback.onError("IM连接失败");
                }
            });
        }
    }

    @Override
    public void createGroup(Map<String, Object> params, ImServeCallback<CreateGroupBean> callback) {
        // Uses the usual mapping: data on code 0, the server message otherwise.
        NetworkMaster.getInstance().getCommonService().createGroup(params, new ServiceCallback<BaseResp<CreateGroupBean>>() {
            @Override
            public void onSuccess(BaseResp<CreateGroupBean> response) {
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }

    @Override
    public void getShoppingGuidePersonelInfo(Map<String, Object> params, ImServeCallback<VideoShoppingGuideInfoBean> callback) {
        // This endpoint uses a different envelope whose status is the string "200" on success. A
        // success with null data is still reported as an error carrying the response's msg.
        NetworkMaster.getInstance().getCommonService().getShoppingGuideInfo(params, new ServiceCallback<BaseShoppingGuideResp<VideoShoppingGuideInfoBean>>() {
            @Override
            public void onSuccess(BaseShoppingGuideResp<VideoShoppingGuideInfoBean> response) {
                if (response.getStatus().equals("200")) {
                    if (response.getData() == null) {
                        callback.onError(response.getMsg());
                    } else {
                        callback.onSuccess(response.getData());
                    }
                } else {
                    callback.onError(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }


    @Override
    public void getVideoShoppingGuideMoudle(Map<String, Object> params, ImServeCallback<VideoShoppingGuideMoudleListBean> callback) {

        NetworkMaster.getInstance().getCommonService().getShoppingGuideMoudle(params, new ServiceCallback<BaseResp<VideoShoppingGuideMoudleListBean>>() {
            @Override
            public void onSuccess(BaseResp<VideoShoppingGuideMoudleListBean> response) {
                // Code 0 passes the data on, code 1 is handled as an expired login, and any other
                // code reports a fixed connection-failure text.
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData());
                } else if (response.getCode() == 1) {
                    callback.onError("登录过期，请重新登录");
                    // The current activity is taken before the logout attempt and finished
                    // afterwards, even when the auth module is absent or throws, because the catch
                    // swallows any exception.
                    Activity activity = XEngineApplication.getCurrentActivity();
                    try {
                        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IGMAuth.class);
                        if (module instanceof Nativegmauth) {
                            Nativegmauth gmauthSdkInstance = (Nativegmauth) module;
                            // The logout result is ignored, and login is started as soon as this
                            // call returns.
                            gmauthSdkInstance.appLogout((ErrorCode, errorMsg) -> {
                            });
                            // The static login is reached only when the auth module is a
                            // Nativegmauth.
                            Nativegmauth.login();
                        }
                    } catch (Exception ex) {

                    }
                    activity.finish();

                } else {
                    callback.onError("IM连接失败");
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });

    }

    /**
     * Sends the rating through postRating; here success is judged by getStatus() being 0, not by
     * getCode().
     */
    @Override
    public void getRating(Map<String, Object> params, ImServeCallback<Object> callback) {

        NetworkMaster.getInstance().getCommonService().postRating(params, new ServiceCallback<BaseResp<Object>>() {
            @Override
            public void onSuccess(BaseResp<Object> response) {
                if (response.getStatus() == 0) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }


    /**
     * Usual mapping: order data on code 0, the server message otherwise.
     */
    @Override
    public void userQueryAllOrder(Map<String, Object> params, ImServeCallback<OrderListBean> callback) {
        NetworkMaster.getInstance().getCommonService().userQueryAllOrder(params, new ServiceCallback<BaseResp<OrderListBean>>() {
            @Override
            public void onSuccess(BaseResp<OrderListBean> response) {
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                callback.onError("");
            }
        });
    }

    @Override
    public String getPushToken() {
        // Reads the stored value under "gpushThirdToken", with null as the default when nothing is
        // stored; the value is cast to String.
        return (String) StoreUtils.get("gpushThirdToken", null);
    }
}
