/*
 * Logs in with account and password through the HTTPS base task and reacts to the outcome in the
 * UI. builder hands the body to LoginRequestBuilder, parser turns the reply into a UserProfile,
 * and onPost routes it to onLoginResult. That method sets the login state in GlobalConfig. On
 * success it updates the stored profile and login flags; on failure it shows a dialog, a register
 * prompt or a toast, depending on failCode. The captcha error path casts the context to
 * LoginActivity, and opening registration casts it to Activity.
 */
package com.cyroza.ecmall.business.login.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginRequestBuilder;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class UserLoginTask extends GLoginBaseHttpsTask {

    private Context context;

    private String account;

    private String password;

    private String channel;

    /**
     * errorLayout is shown only when a captcha is needed and the login was not risk-intercepted.
     */
    private RelativeLayout errorLayout;
    private String appId;
    
    /**
     * Called after the user confirms the E001 dialog.
     */
    public abstract void onReloginRequired();
    
    /**
     * Receives the reply's appId when a risk-intercepted login needs a captcha and no failure
     * reason was given.
     */
    public abstract void onRiskCaptchaRequired(String appId);
    
    public UserLoginTask(Context context, boolean mIsProgressShow, String account, String password, String captcha, RelativeLayout errorLayout, String channel, String appId) {
        super(context, mIsProgressShow);
        this.channel = channel;
        this.context = context;
        this.account = account;
        this.password = password;
        this.captcha = captcha;
        this.errorLayout = errorLayout;
        this.appId = appId;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_USER_LOGIN;
    }
    
    private String captcha;
    
    @Override
    public String builder() {
        // Besides the constructor values, the constant "autoLoginWithinOneWeek" is passed;
        // LoginRequestBuilder decides the JSON layout.
        return super.createJsonBuilder(LoginRequestBuilder.buildFullLoginJsonChecked(context, account, password, captcha, "autoLoginWithinOneWeek", channel, appId));
    }

    @Override
    public Object parser(String result) {
        return parseLoginProfile(result);
    }

    public UserProfile parseLoginProfile(String result) {
        return UserProfile.parseUserProfile(result);
    }

    public void onLoginResult(boolean success, UserProfile profile, String error) {
        // Base post-processing runs first. A null profile then stops here with a network-exception
        // toast and no change to login state.
        super.onPost(success, profile, error);
        if(profile == null){
			ToastUtils.showToast(context.getString(R.string.net_exception));
            return;
        }
        // For E001 an info dialog shows the server's reason. Confirming dismisses it, fires
        // onReloginRequired and reports the click to the analytics helper. The method still
        // continues below; the failure branch later returns for E001, so no extra toast appears.
        if("E001".equalsIgnoreCase(profile.failCode)) {
			CustomDialogUtil.showInfoDialog(context, "提示", profile.failReason, context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onReloginRequired();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}

			});
        }
        String isSuccess = profile.isSuccess;
        // failReason stays empty unless isSuccess is "N". If isSuccess is neither "Y" nor "N",
        // GlobalConfig.isLogin keeps whatever value it had before this call.
        String failReason = "";
        if (isSuccess.equalsIgnoreCase("Y")) {
            GlobalConfig.isLogin = true;
        } else if (isSuccess.equalsIgnoreCase("N")) {
            failReason = profile.failReason;
            // A failure whose reason equals the login_user_is_logged string resource, ignoring
            // case, is treated as logged in.
            if(context.getString(R.string.login_user_is_logged).equalsIgnoreCase(failReason)){
                GlobalConfig.isLogin = true;
            }else {
                // When a captcha is needed there are two paths. If the login was risk-intercepted
                // and no reason came back, the subclass is asked for a captcha. Otherwise the
                // error layout is shown, the account fragment is reset and the account is
                // remembered in errorName.
                if (profile.isNeedCaptcha) {
                    if(profile.isRiskIntercepted){//风控拦截且无失败原因时，回调以输入验证码
                        if(TextUtils.isEmpty(failReason)){
                            onRiskCaptchaRequired(profile.appId);
                        }
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        ((LoginActivity)context).resetAccountLoginFragment();
                        GlobalConfig.getInstance().errorName=account;
                    }
                }
                GlobalConfig.isLogin = false;
            }
        }
        // The success toast is skipped when LoginManager reports isBangBangListener.
        if (GlobalConfig.isLogin) {
            if (!LoginManager.getLoginManager().isBangBangListener()){
            	ToastUtils.showToast("登录成功");
            }
            // 先将是否第三方登录状态设为false
            ProfileUtil.setThirdLogin(context,false);
            //设置本次登录为第一次登录
            ProfileUtil.setFirstLogin(context);
            //开启自动登录
            ProfileUtil.setAutoLogin(context,true);
            // errorName is cleared only when it matches this account, so a failing account
            // remembered from another attempt is kept.
            if (account.equals(GlobalConfig.getInstance().errorName)) {
                GlobalConfig.getInstance().errorName = "";
            }
            UserProfileUpdateUtils.updateConfiguserProfile(profile);
            ProfileUtil.updateUserNamePassWord(context,account);
        } else {
            // E001 already showed its dialog above, so the method returns. E002 opens the register
            // prompt with the server's reason.
            if("E001".equalsIgnoreCase(profile.failCode)) {
                return;
            } else if ("E002".equalsIgnoreCase(profile.failCode)) {
                showRegisterPrompt(profile.failReason);
            } else {
                if (!TextUtils.isEmpty(failReason))
                    ToastUtils.showToast(failReason);
            }
        }
    }

    /**
     * Cached so repeated E002 failures reuse one dialog. Later calls only show it again, so the
     * first message stays.
     */
    private Dialog confirmDialog;

    private void showRegisterPrompt(String msg) {
        if (confirmDialog != null) {
            confirmDialog.show();
            return;
        }
        // Fallback message used when the server sends no reason.
        if (TextUtils.isEmpty(msg)) {
            msg = "手机号未注册，是否注册?";
        }
        confirmDialog = CustomDialogUtil.showInfoDialog(
                context,
                "温馨提示",
                msg,
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                },
                context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openRegisterPage();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void openRegisterPage() {
        // The account is passed to prefill registration. The result comes back to the activity's
        // onActivityResult with request code 101.
        Intent intent = new Intent(context, NewRegisterActivity.class);
        intent.putExtra("BUNDLE_REGISTER_MOBILE", account);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    @Override
    public void onPost(boolean success, Object result, String error) {
        onLoginResult(success, (UserProfile) result, error);
    }

}
