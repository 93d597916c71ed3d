/*
 * The view a phone-entry presenter drives: title, tip and the typed number.
 */
package com.cyroza.ecmall.business.login.verification.contract;

/**
 * 输入手机号页面
 */
public interface PhoneInputView{
    void setTitleText(CharSequence s);
    void setTipText(CharSequence text);
    String getPhoneNumber();
}
