/*
 * Drives one SMS-code verification screen: it fills in the view through VerificationCodeView, asks
 * the server to send a code, and checks the typed code once input is complete. initView must run
 * before any code can be checked, since it installs the listener that starts checkNewMobile. When
 * jumpParams is null, initView returns early and sets nothing up. A successful check opens either
 * a further phone verification step or the password upgrade screen, both with request code 106.
 * onActivityResult passes their non-cancelled results back to the hosting Activity and closes it,
 * so the context must be an Activity.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.ui.activity.UpgradeLoginPwdActivity;
import com.cyroza.ecmall.business.login.util.DialogUtil;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallbackBase;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCodeView;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.task.ConfirmRepeaterCodeTask;
import com.cyroza.ecmall.business.login.verification.task.SendRepeaterCodeTask;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.gome.widget.verification.VerificationAction;

public class MobileVerificationStep extends VerificationCallbackBase {
    private final Context context;
    private final VerificationCodeView callback;
    private final VerificationBridge.JumpParams jumpParams;
    /**
     * Compared with 100 in sendCode and checkNewMobile: 100 selects repeater model "2", and any
     * other value selects "1".
     */
    private int sourceType;

    public MobileVerificationStep(Context context, VerificationCodeView callback, VerificationBridge.JumpParams jumpParams, int sourceType) {
        this.context = context;
        this.callback = callback;
        this.jumpParams = jumpParams;
        this.sourceType = sourceType;
    }

    @Override
    public void loadTip() {

    }

    @Override
    public void sendCode() {
        // The number comes from jumpParams, so jumpParams must be non-null here, even though
        // initView guards against null. Example: sourceType 100 sends repeater model "2", and
        // sourceType 0 sends "1".
        new SendRepeaterCodeTask(context, true, jumpParams.phoneNumber, 100==sourceType ? "2" : "1") {
            @Override
            public void onPost(boolean isSuccess, MemberLoginSendMessage memberLoginSendMessage, String message) {
                // The superclass handling runs before this screen reacts to the reply.
                super.onPost(isSuccess, memberLoginSendMessage, message);
                if (isSuccess && memberLoginSendMessage != null) {
                    // The server's ttl goes to setCodeLength, the same call initView makes with
                    // jumpParams.ttlSeconds, so each successful send replaces the value set at
                    // startup.
                    callback.setCodeLength(memberLoginSendMessage.ttl);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                } else {
                    // A failed request, or a success with no body, shows the server's message
                    // instead of the success toast.
                    ToastUtils.showToast(mContext, message);
                }
            }
        }.exec();
    }

    @Override
    public void initView() {
        if(jumpParams==null)return;
        callback.setTitleText("输入短信验证码");
        // The input length comes from jumpParams.codeLength, and a check starts from
        // onInputCompleted, not on each keystroke.
        callback.setupCodeInput(jumpParams.codeLength,new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                //5410：校验前先弹窗确认
                if("5410".equals(jumpParams.title)){
                    String targetPhone;
                    // The dialog shows extraTip when it is set; otherwise it shows a string
                    // resource followed by the first match that extractFirstMatch finds in tips.
                    if(!TextUtils.isEmpty(jumpParams.extraTip))targetPhone = jumpParams.extraTip;
                    else targetPhone = context.getString(R.string.member_card_modify_mobile_tips)
                            +VerificationUiHelper.extractFirstMatch(jumpParams.tips);
                    DialogUtil.showDialog(context, null, targetPhone, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkNewMobile();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }else{
                    checkNewMobile();
                }
            }
        });
        VerificationUiHelper.showProblemText(context, callback, jumpParams.tips, jumpParams.loginIntroduce);
        // Set after the input is built, so the starting value is jumpParams.ttlSeconds until
        // sendCode replaces it with the server's ttl.
        callback.setCodeLength(jumpParams.ttlSeconds);
    }

    //修改登录密码
    private void openUpgradePwd(){
        // Request code 106 matches the check in onActivityResult, so a non-cancelled result from
        // this screen also finishes the current one.
        Intent pwdIntent=new Intent(context, UpgradeLoginPwdActivity.class);
        ((Activity)context).startActivityForResult(pwdIntent,106);
    }

    private void checkNewMobile(){
        // The code is read from the view at the moment of the check. The type and repeater model
        // arguments use the same sourceType mapping: 100 gives "2", and anything else gives "1".
        new ConfirmRepeaterCodeTask(context, true, callback.getInputCode(), 100==sourceType ? "2" : "1", 100==sourceType ? "2" : "1") {
            @Override
            public void onPost(boolean isSuccess, MemberLoginSendMessage memberLoginSendMessage, String message) {
                super.onPost(isSuccess, memberLoginSendMessage, message);
                if (isSuccess && memberLoginSendMessage != null) {
                    // Title "5440" chains into another phone verification with source type 100 and
                    // request code 106, passing the code just entered and the server's
                    // hqmNewPhoneTips. Every other title goes to the password screen.
                    if("5440".equals(jumpParams.title)){
                        VerificationBridge.startPhoneVerification(mContext, null, "门店登录校验老手机号",
                                callback.getInputCode(), memberLoginSendMessage.hqmNewPhoneTips, 100,
                                106, null);
                    }else{
                        openUpgradePwd();
                    }
                }else{
                    ToastUtils.showToast(mContext, message);
                    // Clearing the input lets the user type a new code, and a completed entry then
                    // starts another check.
                    callback.clearInput();
                }
            }
        }.exec();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either child screen returns with 106, and unless the child was cancelled the result is
        // handed up with the same code. Context must be an Activity or the cast throws.
        if(requestCode == 106 && resultCode != Activity.RESULT_CANCELED){
            ((Activity)context).setResult(106, data);
            ((Activity)context).finish();
        }
    }
}
