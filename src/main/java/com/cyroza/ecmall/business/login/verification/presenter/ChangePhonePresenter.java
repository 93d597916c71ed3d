/*
 * Presenter for entering a replacement phone number. initView shows the title and the tip passed
 * to the constructor. sendCode requests a code for the typed number and opens the code screen with
 * request 106. When that screen returns any result other than -2 or cancel, this screen sets
 * result 106 and finishes. loadTip is empty, so the default prepare does nothing.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.contract.PhoneInputView;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallbackBase;
import com.cyroza.ecmall.business.login.verification.task.SendRepeaterCodeTask;
import com.cyroza.mobile.widget.toast.ToastUtils;

/**
 * 更换手机号  输入新手机号
 */
public class ChangePhonePresenter extends VerificationCallbackBase {
    private final Context context;
    private final PhoneInputView view;
    private String hint;
    private String tipText;

    public ChangePhonePresenter(Context context, PhoneInputView view, String hint, String tipText) {
        this.context = context;
        this.view = view;
        this.hint = hint;
        this.tipText = tipText;
    }

    @Override
    public void sendCode() {
        // The number is read from the view when the request is built. The "1" argument is passed
        // to the task unchanged.
        new SendRepeaterCodeTask(context, true, view.getPhoneNumber(), "1") {
            @Override
            public void onPost(boolean isSuccess, MemberLoginSendMessage response, String exception) {
                super.onPost(isSuccess, response, exception);
                if (isSuccess && response != null) {
                    // Only code length, TTL and tips are filled in. phoneNumber and loginIntroduce
                    // stay null in the params the code screen receives.
                    VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                    params.codeLength = response.digit;
                    params.ttlSeconds = response.ttl;
                    params.tips = response.hqmBindTips;
                    view.setTipText(tipText);
                    // typeId 100 and requestCode 106. The null fragment means the result reaches
                    // onActivityResult only if mContext is an Activity.
                    VerificationBridge.startCodeVerification(mContext, null, "绑定新手机号", 100, 106, params);
                } else {
                    ToastUtils.showToast(mContext, exception);
                }
            }
        }.exec();
    }

    @Override
    public void initView() {
        view.setTitleText("输入新手机号码");
        view.setTipText(tipText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, RESULT_OK (-1) finishes with result 106, while -2 or RESULT_CANCELED (0)
        // keeps this screen open so another number can be tried.
        if (requestCode == 106){
            if (resultCode != -2 && resultCode != Activity.RESULT_CANCELED){
                ((Activity) context).setResult(106);
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public void loadTip() {
    }
}
