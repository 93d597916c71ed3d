/*
 * Holds login-screen settings in one mutable object. Public key fields are assigned directly, and
 * private appearance and feature settings go through setters. The state setters take the normal,
 * pressed and disabled values together. Colors and images exist in two forms, String and int, in
 * unrelated fields, so setting one form never updates the other. The feature switches default to
 * enabled. The user-agent version is not stored here but in the static
 * LoginConstants.LOG_SDK_VERSION.
 */
package com.cyroza.mobile.login.config;

import com.cyroza.mobile.login.LoginConstants;

/**
 * 登陆配置
 */
public final class LoginConfig extends BaseLoginConfig {

    /**
     * This field is public and starts false, and no method in this class reads or writes it.
     */
    public boolean jumpInterest;

    /**
     * Like the other public key fields, this value is stored exactly as assigned, with no check
     * for null or empty.
     */
    public String loginKey;

    public String loginDesKey;

    /**
     * The register keys are separate from the fast-login pair below, and none of these values is
     * derived from another.
     */
    public String newRegisterMd5Key;
    public String newRegisterAesKey;

    // 修改密码界面
    public String findPasswordKey;

    // 快速登录
    public String fastLoginMd5Key;
    public String fastLoginAesKey;

    /**
     * This field is public and assigned directly, like the other key fields.
     */
    public String privateKey;

    /**
     * This value is reached only through getCTX and setCTX.
     */
    private String CTX;

    // 单点登录常量
    private String loginAppID;
    /**
     * This path and loginAppID stay null until their setters are called.
     */
    private String loginCertPath;

    /**
     * The value defaults to 0, and the setter stores any float, negative values included.
     */
    private float protocalMoveDistane;

    /**
     * This String color is independent of the int globalThemeTextColor, and each has its own
     * setter.
     */
    private String globalTextColor;

    /**
     * The value defaults to 0 until setGlobalThemeTextColor is called.
     */
    private int globalThemeTextColor;

    // 勾选框未选中
    private int checkboxNormalImage;
    // 勾选框选中
    private int checkboxCheckedImage;
    /**
     * These String paths are set together by setCheckboxImagePath and are separate from the int
     * images set by setCheckboxImage.
     */
    private String checkboxNormalImagePath;
    private String checkboxCheckedImagePath;

    // 验证码的背景色
    private String getCodeButtonbgNormalColor;
    /**
     * setGetCodeButtonbgColor fills this String trio together.
     */
    private String getCodeButtonbgPressedColor;
    private String getCodeButtonbgDisableColor;
    /**
     * setGetCodeImage fills these int images, and its argument order differs from the order of the
     * fields here.
     */
    private int getCodeNormallImage;
    private int getCodePressedImage;
    private int getCodeDisableImage;
    private String getCodeButtonTextNormalColor;
    private String getCodeButtonTextPressedColor;
    private String getCodeButtonTextDisableColor;
    /**
     * setGetCodeTextColor fills these ints, with the disabled value second.
     */
    private int getCodeNormalTextColor;
    private int getCodePressedTextColor;
    private int getCodeDisableTextColor;

    // 主按钮的背景色
    private String loginButtonBgNormalColor;
    private String loginButtonBgPressedColor;
    private String loginButtonBgDisableColor;
    /**
     * setButtonImage fills these ints in normal, pressed, disabled order.
     */
    private int buttonNormallImage;
    private int buttonPressedImage;
    private int buttonDisableImage;
    private String loginButtonTextNormalColor;
    private String loginButtonTextPressedColor;
    private String loginButtonTextDisableColor;
    /**
     * setButtoTextColor fills these ints, also in normal, pressed, disabled order.
     */
    private int buttonNormalTextColor;
    private int buttonPressedTextColor;
    private int buttonDisableTextColor;
    /**
     * getButtonText returns this field, not a getter with a matching name.
     */
    private String loginButtonTitle;

    /**
     * The int logo and the logo path are set separately, and neither clears the other.
     */
    private int logoImage;
    private String logoImagePath;

    /**
     * This starts false, unlike the feature switches below, which start true.
     */
    private boolean isShowGomeAccountTips;

    //是否启用第三方登录
    private boolean isEnableThirdLogin = true;
    //是否启用用户名登录方式
    private boolean isOpenUserNameLogin = true;
    //是否启用手机验证码方式观录
    private boolean isOpenPhoneMessageLogin = true;
    //是否启用手机一件登录
    private boolean isOpenMobileOneKeyLogin = true;
    //是否启用注册
    private boolean isOpenRegister = true;
    // 透传
    private String invokeParam;

    /**
     * This returns 0 until setLogoImage has been called.
     */
    public int getLogoImage() {
        return logoImage;
    }

    /**
     * All three states are replaced at once, so a caller changing one state must pass the other
     * two again. A null argument is stored as it is.
     */
    public void setLoginButtonBgColor(String normalColor, String pressedColor, String disableColor) {
        this.loginButtonBgNormalColor = normalColor;
        this.loginButtonBgPressedColor = pressedColor;
        this.loginButtonBgDisableColor = disableColor;
    }

    public String getLoginButtonBgNormalColor() {
        return loginButtonBgNormalColor;
    }

    public String getLoginButtonBgPressedColor() {
        return loginButtonBgPressedColor;
    }

    public String getLoginButtonBgDisableColor() {
        return loginButtonBgDisableColor;
    }

    /**
     * Like the background setter, this overwrites all three text colors together.
     */
    public void setLoginButtonTextColor(String normalColor, String pressedColor, String disableColor) {
        this.loginButtonTextNormalColor = normalColor;
        this.loginButtonTextPressedColor = pressedColor;
        this.loginButtonTextDisableColor = disableColor;
    }

    public String getLoginButtonTextNormalColor() {
        return loginButtonTextNormalColor;
    }

    public String getLoginButtonTextPressedColor() {
        return loginButtonTextPressedColor;
    }

    public String getLoginButtonTextDisableColor() {
        return loginButtonTextDisableColor;
    }

    /**
     * The argument order is normal, pressed, disabled, matching the getters below.
     */
    public void setGetCodeButtonbgColor(String normalColor, String pressedColor, String disableColor) {
        this.getCodeButtonbgNormalColor = normalColor;
        this.getCodeButtonbgPressedColor = pressedColor;
        this.getCodeButtonbgDisableColor = disableColor;
    }

    public String getGetCodeButtonbgNormalColor() {
        return getCodeButtonbgNormalColor;
    }

    public String getGetCodeButtonbgPressedColor() {
        return getCodeButtonbgPressedColor;
    }

    public String getGetCodeButtonbgDisableColor() {
        return getCodeButtonbgDisableColor;
    }

    /**
     * This overwrites all three code-button text colors together.
     */
    public void setGetCodeButtonTextColor(String normalColor, String pressedColor, String disableColor) {
        this.getCodeButtonTextNormalColor = normalColor;
        this.getCodeButtonTextPressedColor = pressedColor;
        this.getCodeButtonTextDisableColor = disableColor;
    }

    public String getGetCodeButtonTextNormalColor() {
        return getCodeButtonTextNormalColor;
    }

    public String getGetCodeButtonTextPressedColor() {
        return getCodeButtonTextPressedColor;
    }

    public String getGetCodeButtonTextDisableColor() {
        return getCodeButtonTextDisableColor;
    }

    public String getGlobalTextColor() {
        return globalTextColor;
    }

    public void setGlobalTextColor(String textColor) {
        this.globalTextColor = textColor;
    }

    /**
     * The first argument is the unchecked image and the second is the checked one.
     */
    public void setCheckboxImagePath(String normalImage, String selectedImage) {
        this.checkboxNormalImagePath = normalImage;
        this.checkboxCheckedImagePath = selectedImage;
    }

    public String getCheckboxNormalImagePath() {
        return checkboxNormalImagePath;
    }

    public String getCheckboxCheckedImagePath() {
        return checkboxCheckedImagePath;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImage) {
        this.logoImagePath = logoImage;
    }

    public int getGlobalThemeTextColor() {
        return globalThemeTextColor;
    }

    public void setGlobalThemeTextColor(int textColor) {
        this.globalThemeTextColor = textColor;
    }

    public String getCTX() {
        return CTX;
    }

    public void setCTX(String CTX) {
        this.CTX = CTX;
    }

    /**
     * The order is normal, disable, pressed, unlike setButtonImage, which takes normal, pressed,
     * disable. Passing values in the other setter's order silently swaps the pressed and disabled
     * images.
     */
    public void setGetCodeImage(int normalImage, int disableImage, int pressedImage) {
        this.getCodeNormallImage = normalImage;
        this.getCodeDisableImage = disableImage;
        this.getCodePressedImage = pressedImage;
    }

    public int getGetCodeNormallImage() {
        return getCodeNormallImage;
    }

    public int getGetCodeDisableImage() {
        return getCodeDisableImage;
    }

    public int getGetCodePressedImage() {
        return getCodePressedImage;
    }

    /**
     * This uses the same normal, disable, pressed order as setGetCodeImage.
     */
    public void setGetCodeTextColor(int normalColor, int disableColor, int pressedColor) {
        this.getCodeNormalTextColor = normalColor;
        this.getCodeDisableTextColor = disableColor;
        this.getCodePressedTextColor = pressedColor;
    }

    public int getGetCodeNormalTextColor() {
        return getCodeNormalTextColor;
    }

    public int getGetCodeDisableTextColor() {
        return getCodeDisableTextColor;
    }

    public int getGetCodePressedTextColor() {
        return getCodePressedTextColor;
    }

    /**
     * The first argument is stored as the unchecked image and the second as the checked one.
     */
    public void setCheckboxImage(int normalImage, int selectedImage) {
        this.checkboxNormalImage = normalImage;
        this.checkboxCheckedImage = selectedImage;
    }

    public int getCheckboxNormalImage() {
        return checkboxNormalImage;
    }

    public int getCheckboxCheckedImage() {
        return checkboxCheckedImage;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    /**
     * The order is normal, pressed, disable.
     */
    public void setButtonImage(int normalImage, int pressedImage, int disableImage) {
        this.buttonNormallImage = normalImage;
        this.buttonPressedImage = pressedImage;
        this.buttonDisableImage = disableImage;
    }

    public int getButtonNormallImage() {
        return buttonNormallImage;
    }

    public int getButtonDisableImage() {
        return buttonDisableImage;
    }

    public int getButtonPressedImage() {
        return buttonPressedImage;
    }

    /**
     * This uses normal, pressed, disable, matching setButtonImage rather than setGetCodeTextColor.
     */
    public void setButtoTextColor(int normalColor, int pressedColor, int disableColor) {
        this.buttonNormalTextColor = normalColor;
        this.buttonPressedTextColor = pressedColor;
        this.buttonDisableTextColor = disableColor;
    }

    /**
     * This returns loginButtonTitle, which is null until setLoginButtonTitle is called.
     */
    public String getButtonText() {
        return loginButtonTitle;
    }

    public void setLoginButtonTitle(String title) {
        this.loginButtonTitle = title;
    }

    public int getButtonNormalTextColor() {
        return buttonNormalTextColor;
    }

    public int getButtonDisableTextColor() {
        return buttonDisableTextColor;
    }

    public int getButtonPressedTextColor() {
        return buttonPressedTextColor;
    }

    /**
     * This is true unless it has been turned off through setEnableThirdLogin.
     */
    public boolean isEnableThirdLogin() {
        return isEnableThirdLogin;
    }

    public void setEnableThirdLogin(boolean enableThirdLogin) {
        isEnableThirdLogin = enableThirdLogin;
    }

    /**
     * This is true until it has been turned off.
     */
    public boolean isOpenUserNameLogin() {
        return isOpenUserNameLogin;
    }

    public void setOpenUserNameLogin(boolean openUserNameLogin) {
        isOpenUserNameLogin = openUserNameLogin;
    }

    public boolean isOpenPhoneMessageLogin() {
        return isOpenPhoneMessageLogin;
    }

    public void setOpenPhoneMessageLogin(boolean openPhoneMessageLogin) {
        isOpenPhoneMessageLogin = openPhoneMessageLogin;
    }

    /**
     * This is true until setOpenMobileOneKeyLogin(false) is called.
     */
    public boolean isOpenMobileOneKeyLogin() {
        return isOpenMobileOneKeyLogin;
    }

    public void setOpenMobileOneKeyLogin(boolean openMobileOneKeyLogin) {
        isOpenMobileOneKeyLogin = openMobileOneKeyLogin;
    }

    public boolean isOpenRegister() {
        return isOpenRegister;
    }

    public void setOpenRegister(boolean openRegister) {
        isOpenRegister = openRegister;
    }

    /**
     * The value is returned exactly as it was set, with no parsing.
     */
    public String getInvokeParam() {
        return invokeParam;
    }

    public void setInvokeParam(String invokeParam) {
        this.invokeParam = invokeParam;
    }

    /**
     * This is false until setShowGomeAccountTips(true) is called.
     */
    public boolean isShowGomeAccountTips() {
        return isShowGomeAccountTips;
    }

    public void setShowGomeAccountTips(boolean showGomeAccountTips) {
        isShowGomeAccountTips = showGomeAccountTips;
    }

    public String getLoginAppID() {
        return loginAppID;
    }

    public void setLoginAppID(String loginAppID) {
        this.loginAppID = loginAppID;
    }

    public String getLoginCertPath() {
        return loginCertPath;
    }

    public void setLoginCertPath(String loginCertPath) {
        this.loginCertPath = loginCertPath;
    }

    /**
     * This reads the static LoginConstants.LOG_SDK_VERSION, so every LoginConfig instance returns
     * the same value.
     */
    public String getUserAgentVersion() {
        return LoginConstants.LOG_SDK_VERSION;
    }

    /**
     * This writes the shared static field, so the change applies to every instance and to any
     * other code that reads LoginConstants.LOG_SDK_VERSION.
     */
    public void setUserAgentVersion(String userAgentVersion) {
        LoginConstants.LOG_SDK_VERSION = userAgentVersion;
    }

    public float getProtocalMoveDistane() {
        return protocalMoveDistane;
    }

    /**
     * The value is stored without clamping or validation.
     */
    public void setProtocalMoveDistane(float protocalMoveDistane) {
        this.protocalMoveDistane = protocalMoveDistane;
    }
}
