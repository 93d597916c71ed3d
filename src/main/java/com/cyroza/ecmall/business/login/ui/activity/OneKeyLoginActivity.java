/*
 * Hosts a one-key login dialog and turns its outcome into an activity result for the caller.
 * onCreate ends any existing session, keeps the launching intent, then builds and shows the
 * dialog; dismissing the dialog closes the page through closeLoginPage. jumpToLoginActivity
 * relaunches LoginActivity with the original extras, and onActivityResult maps what comes back
 * into a result code, notifying the global login listener on the binding outcomes. Back press,
 * dialog dismissal and binding failure all leave through closeLoginPage, which also fires the
 * page-close listener.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.view.OneKeyLoginDialog;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.LoginUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;

public class OneKeyLoginActivity extends BaseLoginActivity {
    private static final String TAG = "OneKeyLoginActivity";
    OneKeyLoginDialog oneKeyDialog;
    /**
     * The launching intent, reused by jumpToLoginActivity so LoginActivity gets the same extras,
     * including "className" and "requestCode".
     */
    Intent originIntent;

    /**
     * Passed to the global login listener on both binding outcomes; when it is null, both branches
     * of onActivityResult skip that callback.
     */
    private LoginResult loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing session is ended first, so the dialog always starts from a logged-out state.
        if (GlobalConfig.isLogin) {
            LoginUtils.loginOut(false);
        }
        // 获得登录页携带过来的参数
        initOriginIntent();
        // 配置一键登录弹窗属性然后弹出
        initOneKeyDialog();
        showOneKeyDialog();
    }

    private void initOriginIntent() {
        originIntent = getIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 设置手机状态栏字体为灰色
        setLightStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the global flag reports a login by the time the activity resumes, the dialog is taken
        // down instead of staying open.
        if (GlobalConfig.isLogin) {
            dismissOneKeyDialog();
        }
    }

    @Override
    public void onAttachedToWindow() {
        AppUtils.transparencyBar(getWindow());
        AppUtils.StatusBarLightMode(getWindow());
    }

    /**
     * 配置一键登录弹窗属性
     */
    private void initOneKeyDialog() {
        oneKeyDialog = new OneKeyLoginDialog(this);
        oneKeyDialog.setDismissCallback(new OneKeyLoginDialog.DismissCallback() {
            @Override
            public void onDismiss2() {
                closeLoginPage();
            }
        });
    }

    /**
     * 设置手机状态栏字体为灰色
     */
    private void setLightStatusBar() {
        try {
            AppUtils.supportStatusBarLightMode(this);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void showOneKeyDialog() {
        if (oneKeyDialog != null && !oneKeyDialog.isShowing()) {
            oneKeyDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BDebug.i(TAG, "onActivityResult called requestCode is: " + requestCode + ", resultCode = " + resultCode);

        // On binding success, the held result is reported with the global cookie map, then result
        // code 1 is set with the caller's className.
        if (requestCode == LoginManager.BANGBANG_REQUEST_CODE && resultCode == LoginManager.BANGBANG_BINDING_SUCCESS) {
            if (loginResult != null) {
                // 一键登录成功后手动回调全局登录监听器
                LoginManager.getLoginManager().callGlobalLoginListener(loginResult, null, GlobalConfig.getInstance().cookieMap);
            }
            returnWithResult(1);
        } else if (requestCode == LoginManager.BANGBANG_REQUEST_CODE && resultCode == LoginManager.BANGBANG_BINDING_FAIL) {
            if (loginResult != null) {
                // 标识非登录成功，用户手动关闭登录页面
                loginResult.isSuccess = false;
                LoginManager.getLoginManager().callGlobalLoginListener(loginResult, null, GlobalConfig.getInstance().cookieMap);
            }
            closeLoginPage();
        } else {
            BDebug.d(TAG, "点其他登录方式进LoginActivity再返回 resultCode is: " + resultCode);
            returnWithResult(resultCode);
        }
    }

    private void returnWithResult(int resultCode) {
        String className = getIntent().getStringExtra("className");
        Intent data = new Intent();
        data.putExtra("className", className);
        // The "loginSuccess" action is set for every code passed in, including forwarded failure
        // codes.
        data.setAction("loginSuccess");
        setResult(resultCode, data);

        dismissOneKeyDialog();
    }

    public void closeLoginPage() {
        super.finish();
        // The fade animation is applied right after finish to replace the default transition; the
        // close listener then receives this activity.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        LoginManager.getLoginManager().callLoginPageCloseListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 404 marks an exit by the back key; it stays the result unless a later setResult
            // replaces it.
            setResult(404); // 标识 back pressed
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        BDebug.w(TAG, "onBackPressed called");
        dismissOneKeyDialog();
        closeLoginPage();

    }

    private void dismissOneKeyDialog() {
        if (oneKeyDialog != null && oneKeyDialog.isShowing()) {
            oneKeyDialog.dismiss();
        }
    }

    /**
     * 打开普通登录页
     */
    public void jumpToLoginActivity() {
        if (originIntent != null) {
            originIntent.setClass(OneKeyLoginActivity.this, LoginActivity.class);
            originIntent.putExtra("needHandleOneKeyLogin", false);
            BDebug.d(TAG, "origin intent requestCode : " + originIntent.getIntExtra("requestCode", 0));
            // The request code comes from the "requestCode" extra and defaults to 0; the answer
            // arrives in the last branch of onActivityResult.
            startActivityForResult(originIntent, originIntent.getIntExtra("requestCode", 0));
            BDebug.d(TAG, "origin intent param : " + originIntent.getStringExtra("className"));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("needHandleOneKeyLogin", false);
            intent.putExtra("className", getIntent().getStringExtra("className"));
            startActivityForResult(intent, getIntent().getIntExtra("requestCode", 0));
        }
    }
}
