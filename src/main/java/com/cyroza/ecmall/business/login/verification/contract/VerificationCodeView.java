/*
 * The view a code-entry presenter drives. setupCodeInput registers the listener that reports
 * completed input, getInputCode reads it back, and clearInput resets it after a failed check.
 */
package com.cyroza.ecmall.business.login.verification.contract;

import java.util.List;

import org.gome.widget.verification.VerificationAction;

/**
 * 验证码页面
 */
public interface VerificationCodeView {
    void setTitleText(CharSequence s);
    void setTipText(CharSequence s);
    void clearInput();
    void setCodeLength(int codeLength);
    void setupCodeInput(int totalCount, VerificationAction.OnVerificationCodeChangedListener listener);
    String getInputCode();
    void showHelpOptions(List<String> options);
}
