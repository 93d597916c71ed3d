/*
 * Collects the server endpoints used by the login, registration, password and account-binding
 * screens. Each one is built by appending a fixed path to a base URL inherited from AppConstants.
 * Most use SERVER_URL, so pointing that base at another host moves them all together, while the
 * older login logo endpoint uses PROM_URL instead. Every field is a static final string computed
 * once when the class initializes, so nothing here can be reassigned at runtime.
 */
package com.cyroza.ecmall.business.login.util;

import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Extending AppConstants lets the inherited SERVER_URL and PROM_URL be used unqualified, and lets
 * callers reach both sets of constants through this class.
 */
public class Constants extends AppConstants {
    /**
     * Third-party quick-login endpoints share the /profile/quicklogin/ prefix, as do
     * URL_THIRD_LOGIN_URL, URL_THIRD_LOGIN_LIST and WECHAT_LOGIN_URL further down.
     */
    public static final String URL_ALIPAY_WALLET_QUICK_LOGIN = SERVER_URL + "/profile/quicklogin/alipayWalletQuickLogin.jsp";
    public static final String URL_PROFILE_AUTO_LOGIN = SERVER_URL + "/profile/userAutoLogin.jsp";
    /**
     * Password-reset endpoints share the /profile/pwdreset/ prefix;
     * URL_PWDRESET_VALIDATEVERIFYCODE and URL_FINDBACK_PASSWORD below belong to the same group.
     */
    public static final String URL_PWDRESET_CHECKUSERNAME = SERVER_URL + "/profile/pwdreset/checkUserName.jsp";
    public static final String URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE = SERVER_URL + "/profile/validateMobileVerifictioncode.jsp";
    public static final String URL_VACCOUNT_VALIDATEVERIFYCODE = SERVER_URL + "/profile/vaccount/validateVerifyCode.jsp";
    public static final String URL_PWDRESET_VALIDATEVERIFYCODE = SERVER_URL + "/profile/pwdreset/validateVerifyCode.jsp";
    /**
     * Lives under /groupon rather than /profile, so it follows the groupon checkout routes, not
     * the profile ones.
     */
    public static final String URL_GROUPON_VIRTUAL_SET_MOD_MOBILE = SERVER_URL + "/groupon/checkout/vritual/changeMobileNum.jsp";
    public static final String URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE = SERVER_URL + "/profile/common/validateMobileVerifyCode.jsp";
    public static final String URL_FINDBACK_PASSWORD = SERVER_URL + "/profile/pwdreset/findBackPassword.jsp";
    public static final String URL_VACCOUNT_GET_LOGIN_PASSWORD = SERVER_URL + "/profile/fastregister/mobileFastRegisterGetPwd.jsp";
    public static final String URL_PROFILE_GENERATE_MOBILE_VERIFICATIONCODE = SERVER_URL + "/profile/generateMobileVerifictioncode.jsp";
    /**
     * Uses the /mprofile prefix rather than /profile, as do the Sina login, account-binding and
     * auth endpoints, so a change to one prefix does not cover the others.
     */
    public static final String URL_PROFILE_AGAIN_SEND_VERIFICATIONCODE = SERVER_URL + "/mprofile/register/sendCode.jsp";
    public static final String URL_PROFILE_CHECKCODE = SERVER_URL + "/profile/pictureCheckCode.jsp";
    public static final String URL_ALIPAY_SIGN = SERVER_URL+"/profile/alipaySign.jsp";
    public static final String URL_ALIPAYLOGIN = SERVER_URL + "/profile/alipayLogin.jsp";
    public static final String URL_THIRD_LOGIN_URL = SERVER_URL + "/profile/quicklogin/quickUrlLogin.jsp";
    public static final String URL_THIRD_LOGIN_LIST = SERVER_URL + "/profile/quicklogin/quickLoginList.jsp";
    public static final String URL_PROFILE_USER_LOGIN = SERVER_URL + "/profile/userLogin.jsp";
    public static final String URL_PROFILE_USER_LOGINOUT = SERVER_URL + "/profile/userLogout.jsp";
    public static final String URL_PROFILE_STORE_MEMBER_LOGIN = SERVER_URL+"/profile/hqmMobileBind.jsp";
    public static final String URL_VACCOUNT_FAST_REGISTER = SERVER_URL + "/profile/fastregister/mobileFastRegister.jsp";
    /**
     * Endpoints under /profile/profileNewRequire/ cover registration, captcha checks, event
     * reporting, authorization, social phone binding and fast or one-key login.
     */
    public static final String URL_NEW_REGISTER = SERVER_URL+"/profile/profileNewRequire/register.jsp";
    public static final String CHECK_IS_NEEDCAPTCHA = SERVER_URL + "/profile/profileNewRequire/checkIsNeedCaptcha.jsp";
    public static final String BURYING_POINT = SERVER_URL + "/profile/profileNewRequire/buryingPoint.jsp";
    public static final String URL_PROFILE_USER_A = SERVER_URL + "/profile/userProfileA.jsp";
    public static final String URL_PROFILE_USER_REGESTER = SERVER_URL + "/profile/userRegister.jsp";
    public static final String URL_SUPPLEMENT_ENCRYPT_KEY = SERVER_URL + "/supplement/encryptKey.jsp";
    public static final String URL_QQ_LOGIN=SERVER_URL+"/profile/qqLogin.jsp";
    /**
     * Sina login sits under /mprofile/quicklogin/, while the QQ login above sits directly under
     * /profile/.
     */
    public static final String URL_SINAWEIBO_LOGIN=SERVER_URL+"/mprofile/quicklogin/sinaLogin.jsp";
    public static final String URL_PASSWORD_RESET=SERVER_URL+"/profile/profileNewRequire/hqmPwdRest.jsp";
    public static final String URL_UPDATE=SERVER_URL+"/profile/profileNewRequire/aBillPassInfo.jsp";
    public static final String URL_UPDATE_SETTING=SERVER_URL+"/profile/profileNewRequire/userAuthorize.jsp";
    public static final String URL_BINDPHONECODE=SERVER_URL+"/profile/profileNewRequire/snsBindMobilevalidateCode.jsp";
    public static final String URL_GETHPHONECODE=SERVER_URL+"/profile/profileNewRequire/snsBindMobileSendCode.jsp";
    public static final String URL_PLUS_IMTOKEN = SERVER_URL+"/profile/profileNewRequire/getImToken.jsp";
    public static final String URL_MODIFY_USERINFO= SERVER_URL + "/profile/memberNewRequire/modifyGPUserInfo.jsp";
    public static final String URL_FAST_LOGIN= SERVER_URL + "/profile/profileNewRequire/fastLogin.jsp";
    public static final String URL_CHECK_ONE_KEY_LOGIN_VALIDATION= SERVER_URL + "/profile/profileNewRequire/syLoginInit.jsp";
    public static final String URL_ONE_KEY_LOGIN= SERVER_URL + "/profile/profileNewRequire/syLogin.jsp";
    public static final String URL_UPGRADE_PASSWORD= SERVER_URL + "/profile/profileNewRequire/hqm/updatePassWord.jsp";
    /**
     * Has exactly the same path as URL_UPGRADE_PASSWORD, so both constants request the same
     * endpoint.
     */
    public static final String URL_CANCEL_VER_CODE= SERVER_URL + "/profile/profileNewRequire/hqm/updatePassWord.jsp";
    /**
     * The forced phone binding uses two endpoints: one sends the verification code and the next
     * validates it.
     */
    public static final String URL_GET_FORCE_BIND_PHONECODE= SERVER_URL + "/profile/profileNewRequire/forceBindMobile/sendMobileVerifictioncode.jsp";
    public static final String URL_FORCE_BIND_PHONE= SERVER_URL + "/profile/profileNewRequire/forceBindMobile/validateMobileVerifictioncode.jsp";
    public static final String WECHAT_LOGIN_URL = SERVER_URL + "/profile/quicklogin/wechatQuickLoginRedirect.jsp";
    /**
     * Account binding uses three /mprofile/quicklogin/ endpoints: one sends a code, one validates
     * it and one continues the binding.
     */
    public static final String URL_BIND_GOME_ACCOUNT_GET_GODE = SERVER_URL + "/mprofile/quicklogin/sendBindCode.jsp";
    public static final String URL_BIND_GOME_ACCOUNT_VERIFY_CODE = SERVER_URL + "/mprofile/quicklogin/validateBindCode.jsp";
    public static final String URL_CONTINUE_BIND_GOME_ACCOUNT = SERVER_URL + "/mprofile/quicklogin/continueBindCode.jsp";

	/**
	 * Built on PROM_URL with a /promotion path, unlike URL_LOGIN_ICON_IMG_V2, which serves the
	 * same login logo purpose from SERVER_URL.
	 */
	public static final String URL_LOGIN_ICON_IMG = PROM_URL + "/promotion/promsdata/channelGomeLoginLogo.jsp";
	public static final String URL_LOGIN_ICON_IMG_V2 = SERVER_URL + "/mprofile/quicklogin/getLogoLogin.jsp";
	/**
	 * Auth endpoints for checking the calling app and fetching a short token share the
	 * /mprofile/auth/ prefix.
	 */
	public static final String URL_LOGIN_AUTH_CHECK_APP = SERVER_URL + "/mprofile/auth/checkApp.jsp";
	public static final String URL_LOGIN_AUTH_GET_SHORT_TOKEN = SERVER_URL + "/mprofile/auth/getShortToken.jsp";
	public static final String PHONE_RECHARGE_SECRET_KEY = "YOUR_PHONE_RECHARGE_SECRET_KEY";
}
