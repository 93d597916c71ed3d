/*
 * Presenter for the code-entry step that leads to card binding or card creation. initView must run
 * first. It copies the phone number from params and wires the code input so a completed entry is
 * checked against that number. On a valid code, checkBoundCards fetches the member's bound cards.
 * If any exist it opens the bind-card screen, otherwise the create-card screen with the server's
 * tip, and then this screen finishes. sendCode re-requests a code for the same stored number.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.verification.MemberCardNavigator;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberBindingCardAllBean;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallback;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCodeView;
import com.cyroza.ecmall.business.login.verification.task.MemberBindingCardListTask;
import com.cyroza.ecmall.business.login.verification.task.SendMobileCodeTask;
import com.cyroza.ecmall.business.login.verification.task.VerifyMobileCodeTask;
import com.cyroza.mobile.widget.toast.ToastUtils;

import org.gome.widget.verification.VerificationAction;

/**
 * 校验手机验证码后跳转绑卡或开卡页面
 */
public class CardNameVerifyPresenter implements VerificationCallback {
    private final VerificationCodeView view;
    private final VerificationBridge.JumpParams params;
    private final Context context;
    /**
     * Set only in initView, so sendCode before initView, or with null params, sends a null number.
     */
    private String phoneNumber;
    public CardNameVerifyPresenter(Context context, VerificationCodeView view, VerificationBridge.JumpParams params) {
        this.context = context;
        this.view = view;
        this.params = params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void sendCode() {
        // phoneNumber is read when the task is built, so the value stored by initView is used.
        new SendMobileCodeTask(context, true, phoneNumber) {
            @Override
            public void onPost(boolean isSuccess, MemberLoginSendMessage response, String exception) {
                super.onPost(isSuccess, response, exception);
                if (isSuccess && response != null) {
                    view.setCodeLength(response.ttl);
                    Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
                } else {
                        ToastUtils.showToast(mContext, exception);
                }
            }
        }.exec();
    }

    @Override
    public void loadTip() {

    }

    @Override
    public void initView() {
        // Without params nothing is set up: no code input, no tip, no stored phone number.
        if (params == null)
            return;
        phoneNumber = params.phoneNumber;
        // Final copy so the anonymous listener and task can capture it.
        final String mobile = phoneNumber;
        view.setTitleText("");
        view.setupCodeInput(params.codeLength, new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // The completed text s is not used. The code is read back through the view
                // instead.
                new VerifyMobileCodeTask(context, true, mobile, view.getInputCode()) {
                    @Override
                    public void onPost(boolean isSuccess, MemberLoginSendMessage response, String exception) {
                        super.onPost(isSuccess, response, exception);
                        if (isSuccess && response != null) {
                            checkBoundCards(response.cardUserNameTip);
                        } else {
                            ToastUtils.showToast(mContext, exception);
                            // Clearing lets the user re-enter. Each completed entry starts a new
                            // verify request.
                            view.clearInput();
                        }
                    }
                }.exec();
            }
        });
        view.setCodeLength(params.ttlSeconds);
        // helpText is null, so only the tip text is styled and no help icon is added.
        VerificationUiHelper.showProblemText(context, view, params.tips, null);
    }

    /**
     * cardUserNameTip is received but not used by the navigation below.
     */
    private void checkBoundCards(final String cardUserNameTip) {
        new MemberBindingCardListTask(context, true) {
            @Override
            public void onPost(boolean isSuccess, MyMemberBindingCardAllBean response, String exception) {
                super.onPost(isSuccess, response, exception);
                if (isSuccess && response != null) {
                    // A null list counts the same as an empty one and leads to card creation.
                    if (response.cardList != null && response.cardList.size() > 0){
                        MemberCardNavigator.openBindCard(mContext, null, "", -1);
                    } else {
                        // pageType 0 with the server's bindNewCardTip as the name tips, and -1 so
                        // no result comes back.
                        MemberCardNavigator.openCreateCard(mContext, null, "", 0, response.bindNewCardTip, -1);
                    }
                } else {
                    ToastUtils.showToast(mContext, exception);
                }
                ((Activity)mContext).finish();
            }
        }.exec();
    }
}
