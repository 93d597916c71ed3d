/*
 * Holds the endpoint URLs for member-card binding, card-name change, card bind info and mobile
 * code send/validate. Each is built by appending a path to SERVER_URL inherited from AppConstants,
 * when the class is initialised.
 */
package com.cyroza.ecmall.business.login.verification.constants;

import com.cyroza.ecmall.core.app.AppConstants;

/**
 * 验证相关 接口
 */
public class CardUrls extends AppConstants{
    /**
     * The send and validate endpoints for each flow come in matching pairs.
     */
    public static final String bindCardSendCodeUrl = SERVER_URL + "/profile/profileCard/bindCardSendCode.jsp";

    public static final String bindCardValidateCodeUrl = SERVER_URL + "/profile/profileCard/bindCardValidateCode.jsp";

    public static final String bindCardAbleCardsUrl = SERVER_URL + "/profile/profileCard/bindCardAbleBindCards.jsp";

    public static final String hqmSendMobileCodeUrl = SERVER_URL + "/profile/profileNewRequire/hqm/sendMobileVerifictioncode.jsp";

    public static final String hqmValidateMobileCodeUrl = SERVER_URL + "/profile/profileNewRequire/hqm/validateMobileVerifictioncode.jsp";

    public static final String changeCardNameSendCodeUrl = SERVER_URL + "/profile/profileCard/changeCardUserNameSendCode.jsp";

    public static final String changeCardNameValidateCodeUrl = SERVER_URL + "/profile/profileCard/changeCardUserNameValidateCode.jsp";

    public static final String cardBindInfoUrl = SERVER_URL + "/profile/profileCard/cardBindInfo.jsp";
}
