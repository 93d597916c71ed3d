/*
 * Handles an authorization request from another app that arrives as a data URI. It reads appId,
 * rk, dm, ta, app name, package name, callback scheme and version from the query. If the user is
 * not logged in, it starts the login flow; otherwise it runs CheckAppTask, which verifies the app
 * and its registered package and then enables the auth button. Tapping the button runs
 * GetShortTokenTask to obtain a token code. Every outcome passes through finishWithResult, which
 * records the code, message and data, sends a VIEW intent to the callback URI limited to the
 * caller's package, and finishes. The ta value is saved on destroy, and a later request with the
 * same ta opens the home activity instead.
 */
package com.cyroza.ecmall.business.login.authorization;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.authorization.bean.CheckApp;
import com.cyroza.ecmall.business.login.authorization.bean.GetShortToken;
import com.cyroza.ecmall.business.login.authorization.task.CheckAppTask;
import com.cyroza.ecmall.business.login.authorization.task.GetShortTokenTask;
import com.cyroza.ecmall.business.login.task.ImageLoadTask;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.ecmall.login.auth.util.AuthLoginConstant;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.login.LoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;

public class LoginAuthorizationActivity extends BaseLoginActivity implements View.OnClickListener {
    private String appId;
    private String rk;
    private String dm;
    private String ta;
    private String appName;
    private String packageName;
    private String callback;
    private String version;

    /**
     * Starts as failed and is set back to failed by resetState.
     */
    private String resultCode = AuthLoginConstant.AUTH_RESULT_FAILED;
    private String resultMessage;
    private String resultData;

    private Button backButton;

    private ImageView iconView;
    private TextView phoneView;
    private TextView tipsView;
    private Button authButton;

    /**
     * Both tasks are kept so that a new run cancels the previous one and onDestroy can cancel any
     * still held.
     */
    private CheckAppTask authTask;
    private GetShortTokenTask shortTokenTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygome_login_authorization_activity);

        backButton = (Button) findViewById(R.id.btnAuthTitleBack);
        iconView = (ImageView) findViewById(R.id.ivLoginIcon);
        phoneView = (TextView) findViewById(R.id.tvLoginPhone);
        tipsView = (TextView) findViewById(R.id.tvLoginAuthTips);
        authButton = (Button) findViewById(R.id.btnAuth);

        backButton.setOnClickListener(this);
        authButton.setOnClickListener(this);

        tipsView.setText("");
        // Stays disabled until CheckAppTask confirms the app.
        authButton.setEnabled(false);

        // Without a data URI there is nothing to authorize, so the activity shows the error toast
        // and finishes.
        if (getIntent() == null || getIntent().getData() == null) {
            showParamError();
            return;
        }

        Uri uri = getIntent().getData();
        appId = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_APPID);
        rk = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_RK);
        dm = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_DM);
        ta = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_TA);
        appName = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_AN);
        packageName = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_PACKAGE_NAME);
        callback = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_CALLBACK);
        version = uri.getQueryParameter(AuthLoginConstant.AUTH_PARAM_KEY_V);

        PreferenceUtils.getSharePreferfence(this);
        // preTa is the value written by an earlier instance's onDestroy. A request carrying the
        // same non-empty ta is not processed again, even if its other parameters are missing,
        // because this check runs before validation.
        String preTa = PreferenceUtils.getStringValue(AuthLoginConstant.AUTH_PARAM_KEY_TA, "");
        if (!TextUtils.isEmpty(preTa) && preTa.equals(ta)) {
            // Posting with a 20 ms delay defers the action until onCreate has returned.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHomeActivity();
                }
            }, 20);
            return;
        }
        // version is optional; the other seven parameters must all be non-empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(rk) || TextUtils.isEmpty(dm)
                || TextUtils.isEmpty(ta) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(callback)) {
            showParamError();
            return;
        }

        if (!LoginManager.getLoginManager().isLogin()) {
            // The login outcome is expected in onActivityResult, which continues to checkApp only
            // on request code 5555 with result 1.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getLoginManager().login(LoginAuthorizationActivity.this);
                }
            }, 20);
        } else {
            checkApp();
        }
    }

    private void openHomeActivity() {
        try {
            Intent intent = new Intent();
            // The target is an explicit component in another package. Any failure to start it is
            // swallowed, and finish runs in every case.
            intent.setClassName(AuthLoginConstant.GOME_PLUS_PACKAGE_NAME, "com.cyroza.ecmall.homepage.activity.GomePlusHomeActivity");
            startActivity(intent);
        } catch (Exception e) {

        } finally {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ta must be saved before resetState clears it; saving afterwards would always store
        // an empty string.
        PreferenceUtils.setStringValue(AuthLoginConstant.AUTH_PARAM_KEY_TA, ta);
        resetState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5555 && resultCode == 1) {
            checkApp();
        } else {
            // Any other request and result pair, including leaving the login screen, returns a
            // cancel result to the caller.
            notifyCancelled();
        }
    }

    private void notifyCancelled() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult(AuthLoginConstant.AUTH_RESULT_CANCEL, "用户取消登录！", "");
            }
        }, 20);
    }

    private void checkApp() {
        ImageLoadTask.displayCircleImage(this, GlobalConfig.memberIcon, iconView, R.drawable.third_login_load_icon);
        showMaskedAccount();

        // Cancelling any running check means only one onPost reaches finishWithResult or enables
        // the button.
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        authTask = new CheckAppTask(this, true, appId, rk, dm, version) {
            @Override
            public void onPost(boolean isSuccess, Object o, String errorMsg) {
                CheckApp result = (CheckApp) o;
                super.onPost(isSuccess, result, errorMsg);
                // A null result means no response was parsed, so it is reported as a network
                // error.
                if (result == null) {
                    finishWithResult(AuthLoginConstant.AUTH_RESULT_FAILED, "网络异常！", "");
                    return;
                }
                // Success needs both success "Y" and failCode "200". Otherwise the server's
                // failCode and failReason become the result.
                if ("Y".equals(result.success) && "200".equals(result.failCode)) {
                    // The token goes only to the package registered for appId.
                    if (!packageName.equals(result.packageName)) {
                        // showParamError finishes without calling the caller back. packageName was
                        // checked as non-empty in onCreate.
                        showParamError();
                        return;
                    }
                    tipsView.setText(result.appName);
                    authButton.setEnabled(true);
                } else {
                    finishWithResult(result.failCode, result.failReason, "");
                }
            }
        };
        authTask.exec();
    }

    private void requestAuthCode() {
        if (shortTokenTask != null) {
            shortTokenTask.cancel(true);
            shortTokenTask = null;
        }
        // The token is requested for the logged-in member's profileId.
        shortTokenTask = new GetShortTokenTask(this, true, appId, GlobalConfig.profileId, version) {
            @Override
            public void onPost(boolean isSuccess, Object o, String errorMsg) {
                GetShortToken result = (GetShortToken) o;
                super.onPost(isSuccess, result, errorMsg);
                if (result == null) {
                    finishWithResult(AuthLoginConstant.AUTH_RESULT_FAILED, "网络异常！", "");
                    return;
                }
                if ("Y".equals(result.success) && "200".equals(result.failCode)) {
                    // A success response without a tokenCode is still reported as a failure.
                    if (TextUtils.isEmpty(result.tokenCode)) {
                        finishWithResult(AuthLoginConstant.AUTH_RESULT_FAILED, "授权码为空！", "");
                    } else {
                        finishWithResult(AuthLoginConstant.AUTH_RESULT_SUCCESS, "授权成功！", result.tokenCode);
                    }
                } else {
                    finishWithResult(result.failCode, result.failReason, "");
                }
            }
        };
        shortTokenTask.exec();
    }

    private void finishWithResult(String rCode, String rMessage, String rData) {
        // All results, whether success, failure or cancel, leave through returnToCaller, which
        // always finishes the activity.
        resultCode = rCode;
        resultMessage = rMessage;
        resultData = rData;
        returnToCaller();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAuth) {
            requestAuthCode();
        } else if (v.getId() == R.id.btnAuthTitleBack) {
            finishWithResult(AuthLoginConstant.AUTH_RESULT_CANCEL, "用户取消授权！", "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. When appId and callback are present, a cancel result is
        // still sent to the caller afterwards.
        super.onBackPressed();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(callback)) {
            finishWithResult(AuthLoginConstant.AUTH_RESULT_CANCEL, "用户取消授权！", "");
        } else {
            finish();
        }
    }

    private void returnToCaller() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, buildCallbackUri());
            // Restricting the intent to packageName keeps the callback from resolving to any other
            // app. If no activity there matches, the exception is swallowed and finish still runs.
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {

        } finally {
            finish();
        }
    }

    private Uri buildCallbackUri() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 8192);
            String appName = appInfo.loadLabel(pm).toString();

            Uri.Builder builder = new Uri.Builder();
            // callback becomes the URI scheme, and the host and path come from constants. appId
            // and ta are always appended; the data, code and message are appended only when
            // non-empty.
            builder.scheme(callback);
            builder.authority(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_HOST);
            builder.path(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_PATH);
            builder.appendQueryParameter(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_APPID, appId);
            builder.appendQueryParameter(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_TA, ta);
            if (!TextUtils.isEmpty(resultData)) {
                // appendQueryParameter encodes its value again, so the token arrives URL-encoded
                // twice and the receiver must decode it twice.
                builder.appendQueryParameter(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_C, URLEncoder.encode(resultData, "utf-8"));
            }
            if (!TextUtils.isEmpty(resultCode)) {
                builder.appendQueryParameter(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_AR, resultCode);
            }
            if (!TextUtils.isEmpty(resultMessage)) {
                builder.appendQueryParameter(AuthLoginConstant.AUTH_CALLBACK_PARAM_KEY_ES, resultMessage);
            }
            return builder.build();
        } catch (Exception e) {
            // Any exception yields a null URI, and the intent is then built without data.
            return null;
        }
    }

    /**
     * Clears every request field and cancels both tasks if either is still held.
     */
    private void resetState() {
        authButton.setEnabled(false);
        appId = "";
        rk = "";
        dm = "";
        ta = "";
        version = "";
        appName = "";
        packageName = "";
        callback = "";
        resultCode = AuthLoginConstant.AUTH_RESULT_FAILED;
        resultMessage = "";
        resultData = "";
        if (authTask != null) {
            authTask.cancel(true);
        }
        authTask = null;
        if (shortTokenTask != null) {
            shortTokenTask.cancel(true);
        }
        shortTokenTask = null;
    }

    private void showParamError() {
        showToast(this, "授权登录参数错误！");
        // Finishes without sending any result to the caller.
        finish();
    }

    private void showMaskedAccount() {
        String mobile = PreferenceUtils.getStringValue("loginMobile", "");
        String nick = PreferenceUtils.getStringValue("loginNick", "");
        // A mobile number longer than 7 characters keeps its first 3 characters and everything
        // from index 7 onward, so "13812345678" becomes "138****5678". A non-empty mobile of
        // length 7 or less leaves the view unchanged.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
            phoneView.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
        } else if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(nick)) {
            // The loop appends at most two stars. "abcdefg" becomes "ab**fg", and "abcde" becomes
            // "ab*de". Nicknames of 4 characters or fewer are shown unmasked.
            if (nick.length() > 4) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < nick.length() - 4; i++) {
                    if (i < 2) {
                        builder.append("*");
                    }
                }
                phoneView.setText(nick.substring(0, 2) + builder + nick.substring(nick.length() - 2));
            } else {
                phoneView.setText(nick);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies light status bar mode on every start. A ClassCastException from it is only
        // logged.
        applyStatusBarStyle();
    }
    private void applyStatusBarStyle() {
        try {
            com.cyroza.mobile.frame.gutils.AppUtils.supportStatusBarLightMode(this);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Makes the status bar transparent and sets light mode once the window is attached.
        AppUtils.transparencyBar(getWindow());
        AppUtils.StatusBarLightMode(getWindow());
    }

}
