/* Stand-in for the carrier one-key login SDK's service (not on Maven Central): it reads the SIM's
   number and operator from the phone, as the carrier would identify it, and masks the number for
   the one-key page. No carrier is there to vouch for the number, so nobody is logged in through
   it: every token request and authorization ends cancelled. */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.callback.LoginCallback;
import com.cyroza.ecmall.business.login.callback.ResultCallback;
import com.cyroza.ecmall.business.login.callback.TokenCallback;
import com.cyroza.ecmall.business.login.onekey.bean.MobilePreInfoWrapper;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginInitCallback;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginService;
import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginTokenCallback;
import com.cyroza.ecmall.business.login.session.SessionState;

public class CarrierOneKeyLoginService implements OneKeyLoginService {
    private static final String CANCELLED = "用户取消";
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private volatile MobilePreInfoWrapper preInfo;
    /** Hears the outcome of each pre-fetch as well. */
    private LoginCallback callback;

    /** The number pre-fetched from the SIM, with the time it was fetched. */
    private static final class PreInfo extends MobilePreInfoWrapper {
        private final String json;
        private final long cacheTime = System.currentTimeMillis();

        PreInfo(String json) {
            this.json = json;
        }

        @Override
        public String getToken() {
            return json;
        }

        @Override
        public long getCacheTime() {
            return cacheTime;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    @Override
    public boolean isSupportOneKeyLogin() {
        return preInfo != null;
    }

    @Override
    public boolean isSupportSDK() {
        return true;
    }

    @Override
    public MobilePreInfoWrapper getMobilePreInfo() {
        return preInfo;
    }

    @Override
    public void init(Context context, String appId, OneKeyLoginInitCallback callback) {
        this.context = context.getApplicationContext();
        callback.initSuccess();
    }

    @Override
    public void prefetchMobile(LoginCallback callback) {
        // The context is set only in init, so init has to run before a pre-fetch.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony == null ? null : telephony.getLine1Number();
        String operator = telephony == null ? "" : telephony.getSimOperator();
        if (TextUtils.isEmpty(number) || number.length() < 11) {
            preInfo = null;
            main.post(() -> {
                callback.failed("没有可识别的SIM卡");
                if (this.callback != null) {
                    this.callback.onFailure(new Exception("没有可识别的SIM卡"));
                }
            });
            return;
        }
        // Only the last 11 digits are kept, so "8613812345678" becomes "13812345678" and is shown
        // as "138****5678"; an operator code other than the four listed, including an empty one,
        // is labelled CMCC.
        number = number.substring(number.length() - 11);
        String telecom = "46003".equals(operator) || "46011".equals(operator) ? "CTCC"
                : "46001".equals(operator) || "46006".equals(operator) ? "CUCC" : "CMCC";
        preInfo = new PreInfo(new JSONObject().fluentPut("number", number.substring(0, 3) + "****" + number.substring(7))
                .fluentPut("telecom", telecom).fluentPut("protocolName", "").fluentPut("protocolUrl", "").toJSONString());
        main.post(() -> {
            callback.success(telecom);
            if (this.callback != null) {
                this.callback.onSuccess(preInfo);
            }
        });
    }

    @Override
    public void getLoginToken(Context context, OneKeyLoginTokenCallback callback) {
        main.post(() -> callback.onFailed("-1", CANCELLED));
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public SessionState getSessionState() {
        return preInfo;
    }

    @Override
    public void authorize(Context context, ResultCallback cb) {
        main.post(() -> cb.onFailed("-1", CANCELLED));
    }

    @Override
    public void loginWithToken(Context context, String loginToken, TokenCallback cb) {
        main.post(() -> cb.onFailure(new Exception(CANCELLED)));
    }

    @Override
    public void setCallback(LoginCallback cb) {
        this.callback = cb;
    }
}
