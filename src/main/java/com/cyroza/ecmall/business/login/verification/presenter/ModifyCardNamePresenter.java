/*
 * Presenter for the code step before changing the name on a member card. initView wires the code
 * input so a completed entry calls modifyCardName, which submits the code. On success it opens the
 * modify-name screen with that code and the server's name tip, then finishes. On failure it clears
 * the input. sendCode requests a fresh card code, and the tip can carry a help icon built from
 * loginIntroduce.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.verification.MemberCardNavigator;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.bean.MemberModifyNameBean;
import com.cyroza.ecmall.business.login.verification.bean.MyMemberCardSendCodeBean;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallback;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCodeView;
import com.cyroza.ecmall.business.login.verification.task.ModifyMemberNameTask;
import com.cyroza.ecmall.business.login.verification.task.SendMemberCardCodeTask;
import com.cyroza.mobile.widget.toast.ToastUtils;

import org.gome.widget.verification.VerificationAction;

/**
 * 修改卡内姓名
 */
public class ModifyCardNamePresenter implements VerificationCallback {

    private final VerificationCodeView view;
    private final VerificationBridge.JumpParams params;
    private final Context context;

    public ModifyCardNamePresenter(Context context, VerificationCodeView view, VerificationBridge.JumpParams params) {
        this.context = context;
        this.view = view;
        this.params = params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void sendCode() {
        // Takes no phone number, unlike the phone-based send tasks, and overrides handleResult
        // rather than onPost.
        new SendMemberCardCodeTask(context, true) {
            @Override
            public void handleResult(boolean isSuccess, MyMemberCardSendCodeBean response, String exception) {
                super.handleResult(isSuccess, response, exception);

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
        // Without params no input is wired and the tip is not shown.
        if (params == null)
            return;
        view.setTitleText("");
        view.setupCodeInput(params.codeLength, new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
               modifyCardName();
            }
        });
        view.setCodeLength(params.ttlSeconds);
        // Passing loginIntroduce as helpText adds the clickable help icon whenever it is
        // non-empty.
        VerificationUiHelper.showProblemText(context, view, params.tips, params.loginIntroduce);
    }

    /**
     * Runs once per completed entry. Several quick completions can each start a request.
     */
    private void modifyCardName(){
        new ModifyMemberNameTask(context, true, view.getInputCode()) {
            @Override
            public void onPost(boolean isSuccess, MemberModifyNameBean response, String exception) {
                super.onPost(isSuccess, response, exception);
                if (isSuccess && response != null) {
                    // Reads the input again to forward the same code the task sent. The input is
                    // not cleared on this path, so the value still matches. pageType 3, and -1
                    // means no result is awaited.
                    MemberCardNavigator.openModifyCardName(mContext, null, "", view.getInputCode(), 3, response.cardUserNameTip, -1);
                    ((Activity)mContext).finish();
                } else {
                    ToastUtils.showToast(mContext, exception);
                    // Clearing after a rejected code leaves the input empty for the next attempt.
                    view.clearInput();
                }
            }
        }.exec();
    }
}
