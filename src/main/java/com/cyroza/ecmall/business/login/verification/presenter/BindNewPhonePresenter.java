/*
 * Presenter for entering a new phone number to bind. loadTip fetches the member-card tip and shows
 * it. sendCode requests a code for the typed number, and on success opens the code screen with the
 * response's length, TTL and tips. That screen is started with request 100, and any result for 100
 * finishes this screen. initView sets the title and whatever tip has been loaded so far.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardVerifyBean;
import com.cyroza.ecmall.business.login.verification.contract.PhoneInputView;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallback;
import com.cyroza.ecmall.business.login.verification.task.SendMobileCodeTask;
import com.cyroza.ecmall.business.login.verification.task.VerifyMemberCardTask;
import com.cyroza.mobile.widget.toast.ToastUtils;

/**
 * 绑新手机号 输入新号码
 */
public class BindNewPhonePresenter implements VerificationCallback {
        private final PhoneInputView view;
        private final Context context;
        /**
         * Null until loadTip's response arrives, and only written on success.
         */
        private String activeMobileTip;

        public BindNewPhonePresenter(Context context, PhoneInputView view) {
                this.context = context;
                this.view = view;
        }

        @Override
        public void sendCode() {
                new SendMobileCodeTask(context, true, view.getPhoneNumber()) {
                    @Override
                    public void onPost(boolean isSuccess, MemberLoginSendMessage response, String exception) {
                        super.onPost(isSuccess, response, exception);
                        if (isSuccess && response != null) {
                            VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                            params.codeLength = response.digit;
                            params.ttlSeconds = response.ttl;
                            params.tips = response.successMessage;
                            params.loginIntroduce = response.hqmLoginIntroduce;
                            params.phoneNumber = view.getPhoneNumber();
                            // typeId 1 and requestCode 100. The fragment is null, so mContext must
                            // be an Activity for onActivityResult to be reached.
                            VerificationBridge.startCodeVerification(mContext, null, "绑定新手机号", 1, 100, params);
                        } else {
                            ToastUtils.showToast(mContext, exception);
                        }
                    }
                }.exec();
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // For request 100 this screen finishes whatever the result code, and other request
                // codes are ignored. The cast assumes the context is an Activity.
                if (requestCode == 100) {
                        if (resultCode == 10001) {
                                ((Activity) context).finish();
                        } else {
                                ((Activity) context).finish();
                        }
                }
        }

    @Override
    public void loadTip() {
        new VerifyMemberCardTask(context, true){
            @Override
            public void handleResult(boolean isSuccess, MyMemberCardVerifyBean response, String exception) {
                super.handleResult(isSuccess, response, exception);
                if (isSuccess && response != null) {
                    activeMobileTip = response.activeMobileTip;
                    view.setTipText(activeMobileTip);
                } else {
                    ToastUtils.showToast(mContext, exception);
                }
            }
        }.exec();
    }

    @Override
    public void initView() {
        view.setTitleText("输入手机号码");
        view.setTipText(activeMobileTip);
    }
}
