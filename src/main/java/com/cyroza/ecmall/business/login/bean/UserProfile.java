/*
 * Holds one user's profile as read from a server response, and builds it in parseUserProfile. The
 * raw text goes through JsonResult for the status fields, and then each key of the content object
 * is copied into a public field. Most fields are strings read with optString, so a key missing
 * from present content yields an empty string rather than null. Only ttl and digit are ints, and
 * isNeedCaptcha, isRiskIntercepted and isStoreUser are booleans derived from the content. Gender,
 * birthday, an item title, a photo bitmap and a nested profile are private, behind getters and
 * setters that callers fill after parsing.
 */
package com.cyroza.ecmall.business.login.bean;

import android.graphics.Bitmap;

import com.cyroza.ecmall.core.task.response.JsonResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 修改个人中心功能的数据源
 * 个人中心（用户资料）
 */
public class UserProfile extends BaseData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The four status fields below are set from JsonResult before any content is read, so they are
     * filled even when the response has no content; isSuccess holds "Y" or "N" rather than a
     * boolean.
     */
    public String isSessionExpired;
    public String failReason;
    public String failCode;
    public String isSuccess;
    public String points;
    public String balance;
    /**
     * loginName and profileId start empty so they are not null on a profile that was never parsed,
     * or whose response carried no content.
     */
    public String loginName = "";
    public String gradeName;
    public String memberIcon;
    public String mobile;
    public String profileId = "";
    public String clubUrl;        // 极客极圈用户的url

    public String isSavedPaypassword;

    public String virtualAccountStatus;//虚拟账户状态-【新版】
    public String virtualAccountStatusDesc;//虚拟账户状态描述-【新版】

    public String isHaveExpiringGroupCoupon; //代金券到期提醒状态 Y 有到期， N 没有到期
    public String isActivated;             //虚拟账户的激活状态 true 已激活N 未激活

    public boolean isNeedCaptcha = false;        // 风控验证码状态
    public boolean isRiskIntercepted = false;    //风控拦截短信

    public String balanceAuthorized;         //余额可授权

    public String upgradeAmount;           //获取升级文案的接口字段
    public String nextGradeName;

    public String nickName;            //微信或QQ昵称
    public String userNikeName;

    private String gender = "";            //性别
    private String birthday = "";        //生日
    public String isStoreMember;        //是否是O2O会员
    public String totalPoint = "";
    public String profileCecurityLevel = "";
    public String passwordStrength = "";

    public String content;
    public String url;

    public String activityImage;    // 活动图片标题
    public String isBirthdaySetupFinally;
    public String isNewProfile;
    public String gradeImgUrl;

    public String meidouAmount;    // 美豆余额
    public String meidouTitle;        // 存放最后一条收支情况
    public String meidouActivity;    // 领取美豆入口文案

    public String isAuthorized; //1表示虚拟账户待绑定状态  2表示虚拟账户待授权状态
    public String authorizedMsg; //待绑定状态或待授权状态文案提示,中文描述

    public String referralCode;  //我的推荐码
    public String referee;//被推荐码
    public String storeNo;
    public String orgNo;

    public String userPersonalSign;//用户个性签名

    public String storePoints;
    /**
     * True only when the content has a storePoints key, whatever its value; storePoints stays null
     * otherwise.
     */
    public boolean isStoreUser;

    public String hqmBindTips;//  会员之家绑定实卡提示语
    public String hqmLoginIntroduce;//  会员之家会员免登文案

    /**
     * ttl and digit come from optInt, so a missing or unparsable value leaves 0.
     */
    public int ttl;    //二维码生成倒计时时长
    public int digit;//取二维码数字位数

    public String identifyLevel;

    public String mdShareCode;
    public String mdShareUrl;

    public String isCare;//1已关注，0 未关注
    public String appId;
    public String clientSupport;

    /**
     * A second profile kept by this one; it is only stored and returned through its getter and
     * setter, and parseUserProfile never sets it, nor the bitmap or item title.
     */
    private UserProfile userProfile;
    private Bitmap userPhotoBitmap;
    private String itemTitle = "";

    /**
     * Returns null for a null, empty or literal "FAIL" response; in every other case it returns a
     * profile, which may hold only the status fields.
     */
    public static UserProfile parseUserProfile(String response) {
        if (response == null || response.length() == 0 || "FAIL".equals(response))
            return null;
        JsonResult js = new JsonResult(response);
        UserProfile userProfile = new UserProfile();
        userProfile.isSessionExpired = js.getIsSessionExpired();
        userProfile.failReason = js.failReason;
        userProfile.failCode = js.failCode;
        userProfile.isSuccess = js.isSuccess ? "Y" : "N";
        JSONObject jsContent = js.jsContent;
        // With no content object, the status-only profile is returned and the other fields keep
        // their declared defaults, such as an empty loginName and profileId and a null points.
        if (jsContent == null) {
            return userProfile;
        }
        userProfile.points = jsContent.optString("points");
        userProfile.balance = jsContent.optString("balance");
        userProfile.loginName = jsContent.optString("loginName");
        userProfile.gradeName = jsContent.optString("gradeName");
        userProfile.memberIcon = jsContent.optString("memberIcon");
        userProfile.mobile = jsContent.optString("mobile");
        // Server keys and field names differ in some places: profileId reads "profileID", nickName
        // reads "nikeName" and isRiskIntercepted reads "mobileUseDX".
        userProfile.profileId = jsContent.optString("profileID");
        userProfile.isSavedPaypassword = jsContent.optString("virtualAccountStatus");
        userProfile.virtualAccountStatus = jsContent.optString("virtualAccountStatus");
        userProfile.virtualAccountStatusDesc = jsContent.optString("virtualAccountStatusDesc");
        userProfile.isHaveExpiringGroupCoupon = jsContent.optString("isHaveExpiringGroupCoupon");
        //虚拟账户激活状态 true  已激活  false  未激活
        userProfile.isActivated = jsContent.optString("isActivated");

        // opt returns the raw value, so a JSON boolean true or a lowercase "y" gives false; only
        // the exact string "Y" sets either flag.
        userProfile.isNeedCaptcha = "Y".equals(jsContent.opt("isNeedCaptcha"));
        userProfile.isRiskIntercepted = "Y".equals(jsContent.opt("mobileUseDX"));

        userProfile.balanceAuthorized = jsContent.optString("balanceAuthorized");

        userProfile.upgradeAmount = jsContent.optString("upgradeAmount");
        userProfile.nextGradeName = jsContent.optString("nextGradeName");
        userProfile.nickName = jsContent.optString("nikeName");
        userProfile.userNikeName = jsContent.optString("userNikeName");
        userProfile.gender = jsContent.optString("gender");
        userProfile.birthday = jsContent.optString("birthday");
        userProfile.isStoreMember = jsContent.optString("isStoreMember");
        userProfile.totalPoint = jsContent.optString("totalPoint");
        userProfile.profileCecurityLevel = jsContent.optString("profileCecurityLevel");
        userProfile.passwordStrength = jsContent.optString("passwordStrength");
        userProfile.content = jsContent.optString("content");
        userProfile.url = jsContent.optString("url");
        userProfile.activityImage = jsContent.optString("activityImage");
        userProfile.isBirthdaySetupFinally = jsContent.optString("isBirthdaySetupFinally");
        userProfile.isNewProfile = jsContent.optString("isNewProfile");
        userProfile.gradeImgUrl = jsContent.optString("gradeImgUrl");

        userProfile.meidouAmount = jsContent.optString("meidouAmount");//美豆余额
        userProfile.meidouTitle = jsContent.optString("meidouTitle"); //存放最后一条收支情况
        userProfile.meidouActivity = jsContent.optString("meidouActivity");// 领取美豆入口文案

        userProfile.isAuthorized = jsContent.optString("isAuthorized");
        userProfile.authorizedMsg = jsContent.optString("authorizedMsg");
        userProfile.referralCode = jsContent.optString("referralCode");
        userProfile.referee = jsContent.optString("referee");
        userProfile.storeNo = jsContent.optString("storeNo");
        userProfile.orgNo = jsContent.optString("orgNo");

        userProfile.clubUrl = jsContent.optString("clubUrl");

        userProfile.userPersonalSign = jsContent.optString("userPersonalSign");

        // Presence alone marks a store user: {"storePoints":""} sets isStoreUser true with an
        // empty storePoints.
        if(jsContent.has("storePoints")) {
            userProfile.isStoreUser = true;
            userProfile.storePoints = jsContent.optString("storePoints");
        } else {
            userProfile.isStoreUser = false;
        }

        userProfile.hqmBindTips = jsContent.optString("hqmBindTips");
        userProfile.hqmLoginIntroduce = jsContent.optString("hqmLoginIntroduce");
        // optInt also parses numeric strings, so "60" gives 60, while a missing key gives 0.
        userProfile.ttl = jsContent.optInt("ttl");
        userProfile.digit = jsContent.optInt("digit");

        userProfile.identifyLevel = jsContent.optString("identifyLevel");

        userProfile.mdShareCode = jsContent.optString("mdShareCode");
        userProfile.mdShareUrl = jsContent.optString("mdShareUrl");

        userProfile.isCare = jsContent.optString("isCare");
        userProfile.appId = jsContent.optString("appId");
        userProfile.clientSupport=jsContent.optString("clientSupport");

        return userProfile;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public Bitmap getUserPhotoBitmap() {
        return userPhotoBitmap;
    }

    public void setUserPhotoBitmap(Bitmap userPhotoBitmap) {
        this.userPhotoBitmap = userPhotoBitmap;
    }

    /**
     * Gender and birthday are filled by parseUserProfile from keys of the same name, and callers
     * may replace them afterwards.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
