/*
 * Defines integer codes for login methods, from 101 to 104 and from 201 to 210. translateType maps
 * a server login name to a code, and getType4String maps a code to a display name.
 */
package com.cyroza.mobile.login;

public class LoginType {

    /**
     * 用户名密码登录
     */
    public final static int ACCOUNT = 101;

    /**
     * 手机短信登录
     */
    public final static int PHONE = 102;

    /**
     * 注册成功后
     */
    public final static int REGISTER = 103;

    /**
     * 手机自动登录
     */
    public final static int AUTO = 104;

    /**
     * 门店会员卡
     */
    public final static int THIRD_PARTY_STORE_CARD = 201;

    /**
     * 微信
     */
    public final static int THIRD_PARTY_WECHAT = 202;

    /**
     * qq
     */
    public final static int THIRD_PARTY_QQ = 203;

    /**
     * 微博
     */
    public final static int THIRD_PARTY_WEIBO = 204;

    /**
     * 支付宝
     */
    public final static int THIRD_PARTY_ALI_PAY = 205;

    /**
     * 国美支付
     */
    public final static int THIRD_PARTY_GOME_PAY = 206;

    /**
     * 极信通信
     */
    public final static int THIRD_PARTY_JIXIN = 207;

    /**
     * 手机授权
     */
    public final static int AUTHORIZATION_PHONE = 208;

    /**
     * 国美授权
     */
    public final static int AUTHORIZATION_GOME = 209;

    /**
     * 手机一键登录
     */
    public final static int MOBILE_ONE_KEY_LOGIN = 210;

    /**
     * 返回服务器对应的登录第三方
     */
    public static final int translateType(String type) {
        // A name with no case keeps this default. For example, "weixin" returns 101, not
        // THIRD_PARTY_WECHAT.
        int result = ACCOUNT;
        // A switch on a String throws NullPointerException when type is null, and matching is
        // case-sensitive. For example, "weibo" gives 204, but "Weibo" gives 101.
        switch (type) {
            case "qq":
                result = LoginType.THIRD_PARTY_QQ;
                break;
            case "weibo":
                result = LoginType.THIRD_PARTY_WEIBO;
                break;
            case "alipay":
                result = LoginType.THIRD_PARTY_ALI_PAY;
                break;
            case "elviTec":
                result = LoginType.THIRD_PARTY_GOME_PAY;
                break;
            case "jixin":
                result = LoginType.THIRD_PARTY_JIXIN;
                break;
        }
        return result;
    }

    public static String getType4String(int loginType) {
        // This fallback text is returned for any code that has no case below.
        String typeName = "未知 - err err err";
        switch (loginType) {
            case LoginType.ACCOUNT: // 用户名密码登录
                typeName = "账号";
                break;
            case LoginType.PHONE: // 手机短信登录
                typeName = "手机号";
                break;
            case LoginType.REGISTER: // 注册成功后
                typeName = "注册";
                break;
            case LoginType.AUTO: // 手机自动登录
                typeName = "自动";
                break;
            case LoginType.THIRD_PARTY_STORE_CARD: // 门店会员卡
                typeName = "门店会员";
                break;
            case LoginType.THIRD_PARTY_WECHAT: // 微信
                typeName = "微信";
                break;
            case LoginType.THIRD_PARTY_QQ: // qq
                typeName = "QQ";
                break;
            case LoginType.THIRD_PARTY_WEIBO: // 微博
                typeName = "微博";
                break;
            case LoginType.THIRD_PARTY_ALI_PAY: // 支付宝
                typeName = "支付宝";
                break;
            case LoginType.THIRD_PARTY_GOME_PAY: // 国美支付
                typeName = "国美支付";
                break;
            case LoginType.THIRD_PARTY_JIXIN: // 极信通信
                typeName = "极信通信";
                break;
            // Code 209 maps to this name, not to one that echoes its constant's name.
            case LoginType.AUTHORIZATION_GOME: // 国美授权
                typeName = "真快乐";
                break;
            case LoginType.MOBILE_ONE_KEY_LOGIN: // 手机一键登录
                typeName = "手机一键登录";
                break;
            // AUTHORIZATION_PHONE (208) has no case, so it and any unlisted code return the
            // fallback text.
            default:
                break;
        }

        return typeName;
    }
}
