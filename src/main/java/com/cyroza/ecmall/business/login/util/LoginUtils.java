/*
 * Static helpers shared by the login screens. They send a user who is not yet logged in to the
 * login page through LoginManager, and show a support dialog that pulls a phone number out of a
 * message with regular expressions. They also style buttons, checkboxes, the logo and the protocol
 * row from settings held by LoginManager. Most styling helpers leave the view as it is when
 * LoginManager supplies no value, so the layout's own defaults stay. The colour helpers turn parse
 * failures into null or 0 instead of throwing.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.business.login.task.ImageLoadTask;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.mobile.login.LoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for login
 */
public class LoginUtils {

    public static final String LONGINACTION = "com.cyroza.eshopnew.login";
    public static final String LOGIN_STATE = "loginState";
    /**
     * Request code passed on when the caller gives none; a caller that matches the login result
     * must compare against this same value.
     */
    public static final int DEFAULT_REQUEST_LOGIN_CODE = 1;

    /**
     * The operator (one-key) login failed: the login page goes back to its ordinary pages.
     */
    public static void returnFalseOpLoginStatus(Activity activity) {
        // Only the login activity can switch pages; for any other activity this call does nothing.
        if (activity instanceof com.cyroza.ecmall.business.login.LoginActivity) {
            ((com.cyroza.ecmall.business.login.LoginActivity) activity).switchToOriginLoginPage();
        }
    }

    /**
     * Shorthand for toLogin with DEFAULT_REQUEST_LOGIN_CODE and no fragment.
     */
    public static void toLogin(Activity ctx){
        toLogin(ctx,DEFAULT_REQUEST_LOGIN_CODE);
    }
    public static void toLogin(Activity ctx,int requestCode){

        toLogin(ctx,null,requestCode);
    }

    /**
     * Does nothing when GlobalConfig.isLogin is already true, so it can be called before a
     * protected action without checking first.
     */
    public static void toLogin(Activity ctx,Fragment fragment,int requestCode){

        if(!GlobalConfig.isLogin){
            jumpToLoginPage(ctx,fragment,requestCode);
        }

    }
    /**
     * The bundle always carries the host activity's simple class name under "className", even when
     * a fragment is given. When a fragment is given, it is the object handed to LoginManager;
     * otherwise the activity is.
     */
    private static void jumpToLoginPage(Activity activity,Fragment fragment,int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("className", activity.getClass().getSimpleName());
        if(fragment!=null){
            LoginManager.getLoginManager().login(fragment, bundle, requestCode);
        }else{
            LoginManager.getLoginManager().login(activity, bundle, requestCode);
        }


    }

    /**
     * 打开更换手机号码的对话框，可以选择，也可以拨打电话
     * @param context
     * @param editText
     * @param msg
     */
    public static void showInfoDialog(final Context context, final EditText editText, final String msg) {
        // The first button clears the phone field, if one was passed, so a different number can be
        // typed. The second button extracts a number from msg with getNumber and opens the call
        // dialog with it; number is null when msg holds no match and is passed on unchanged.
        CustomDialogUtil.showInfoDialog(context, "", msg, "\u66f4\u6362\u624b\u673a\u53f7",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (editText != null) {
                            editText.getText().clear();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog,id);
                    }
                }, "\u62e8\u6253\u5ba2\u670d\u7535\u8bdd",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        CallPhoneDialogUtil mCallDialogUtil = new CallPhoneDialogUtil();
                        String number = getNumber(msg);
                        // All three listener callbacks are empty, so nothing here reacts to copy,
                        // cancel or call.
                        mCallDialogUtil.showCallPhoneDialog(context, number, new CallPhoneDialogUtil.ClickListener() {

                            @Override
                            public void onClickCopy() {
                            }

                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void onClickCallPhone() {

                            }

                        });

                        SensorsDataAutoTrackHelper.trackDialog(dialog,id);


                    }
                }, "#B20FD3");
    }

    /**
     * 获取相关的电话号码
     * @param phoneNumber
     * @return
     */
    public static String getCallPhoneDetalValue(String phoneNumber) {
        // Matches an optional run of digits, '+' and '-' that ends in at least five digits. For
        // example "+86-13800138000" yields the whole string, while "400-820-1234" yields nothing
        // because no group has five digits.
        Pattern pattern = Pattern.compile("[\\d+-]*\\d{5,}");// 正确的匹配规则
        Matcher matcher = pattern.matcher(phoneNumber);
        // The body returns at once, so only the first match is used and null means no match. A
        // null argument throws NullPointerException from matcher.
        while (matcher.find()) {
            phoneNumber = matcher.group(0);
            return phoneNumber;
        }
        return null;
    }

    public static String getNumber(String callPhoneDetalValue){
        // Null or empty input returns null without running the regex.
        if(!TextUtils.isEmpty(callPhoneDetalValue)){
            // At each position the alternatives are tried left to right: dashed 3-3-4, dashed 4-7,
            // 11 plain digits, three dashed groups of 3 or more digits, then a digit/+/- run
            // ending in 11 to 13 digits. "Call 400-820-1234" gives "400-820-1234" through the
            // first form, and "tel 13800138000" gives the 11-digit form.
            Pattern pattern = Pattern.compile("\\d{3}-\\d{3}-\\d{4}|\\d{4}-\\d{7}|\\d{11}|\\d{3,}-\\d{3,}-\\d{3,}|[\\d+-]*\\d{11,13}");// 正确的匹配规则
            Matcher matcher = pattern.matcher(callPhoneDetalValue);
            while (matcher.find()) {
                return matcher.group(0);
            }
        }
        return null;
    }

    /**
     * 初始化按钮
     * @param mLoginButton
     */
    public static void initButtonAttr(Button mLoginButton){
        // Background and text colour each come from LoginManager; a null value keeps whatever the
        // layout set.
        StateListDrawable loginButtonImage = LoginManager.getLoginManager().getButtonbgImage();
        if(loginButtonImage != null){
            mLoginButton.setBackground(loginButtonImage);
        }

        ColorStateList btnLoginTextColor = LoginManager.getLoginManager().getButtonTextColor();
        if(btnLoginTextColor != null){
            mLoginButton.setTextColor(btnLoginTextColor);
        }
    }

    /**
     * icon下面的文字是否显示
     * @param mTranitionLayout
     */
    public static void isShowGomeAccountTips(View mTranitionLayout){
        // Sets the visibility both ways, so a view hidden earlier is made visible again when the
        // tip is enabled.
        if(LoginManager.getLoginManager().isShowGomeAccountTips()){
            mTranitionLayout.setVisibility(View.VISIBLE);
        }else{
            mTranitionLayout.setVisibility(View.GONE);
        }
    }

    public static void initCheckboxAttr(CheckBox checkBox){
        StateListDrawable drawable = LoginManager.getLoginManager().getCheckboxImage();
        if(drawable != null){
            //必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, 32, 32);

            // The default check mark is removed and the state drawable is drawn as a left compound
            // drawable instead, so the 32-pixel bounds set above decide its size.
            checkBox.setButtonDrawable(null);
            checkBox.setCompoundDrawables(drawable, null, null, null);

        }

    }

    /**
     * 获取验证码按钮和登录方式显示图片
     * @param btn
     */
    public static void initGetCodeButtonAttr(Button btn){
        // Same pattern as initButtonAttr, using the get-code background and text colours.
        StateListDrawable getCodeImage = LoginManager.getLoginManager().getGetCodeImage();
        if(getCodeImage != null){
            btn.setBackground(getCodeImage);
        }

        ColorStateList getCodeTextColor = LoginManager.getLoginManager().getGetCodeTextColor();
        if(getCodeTextColor != null){
            btn.setTextColor(getCodeTextColor);
        }
    }
    /**
     * radius is in pixels. A null or unparseable colour makes Color.parseColor throw, and the
     * method then returns null, so callers must check the result.
     */
    public static GradientDrawable getBackgroundShape(String colorValue,int radius){
        try {
            GradientDrawable backgroundShape = new GradientDrawable();
            backgroundShape.setCornerRadius(radius);
            backgroundShape.setColor(Color.parseColor(colorValue));
            return backgroundShape;
        }catch (Exception exception){
            return null;
        }
    }
    /**
     * Like getBackgroundShape, but the fill is white and colorValue is used for a border
     * strokeWidth pixels wide.
     */
    public static GradientDrawable getBackgroundShapeStroke(String colorValue,int radius,int strokeWidth){
        try {
            GradientDrawable backgroundShape = new GradientDrawable();
            backgroundShape.setCornerRadius(radius);
            backgroundShape.setColor(Color.parseColor("#FFFFFF"));
            backgroundShape.setStroke(strokeWidth, Color.parseColor(colorValue));
            return backgroundShape;
        }catch (Exception exception){
            return null;
        }
    }

    /**
     * 0 on failure is also the value of "#00000000", so a bad string can't be told apart from
     * fully transparent black.
     */
    public static int  getColorInt(String colorValue){
        try {
            return Color.parseColor(colorValue);
        }catch (Exception e){
            return 0;
        }

    }

    /**
     * A resource id wins over an asset path; for example, id 0 with path "logo.png" decodes that
     * asset. Open or decode failures are swallowed and the image is left as it was; with neither
     * value set, nothing changes.
     */
    public static void setDefaultLoginIcon(Context context,ImageView imageView){
        int objLogin = LoginManager.getLoginManager().getLogoImage();
        if(objLogin != 0){
            imageView.setImageResource(objLogin);
        }else if (!TextUtils.isEmpty(LoginManager.getLoginManager().getLogoImagePath())){
            try (InputStream in = context.getResources().getAssets().open(LoginManager.getLoginManager().getLogoImagePath())) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            }catch (Exception e){

            }
        }

    }

    /**
     * The fallback image follows the same precedence as setDefaultLoginIcon, with the bundled
     * icon_login_logo used when LoginManager configures neither.
     */
    public static void downloadLoginIconWithDefaultImage(Context context,String iconDownLoadUrl,ImageView mImageView){
        int objDefault = LoginManager.getLoginManager().getLogoImage();
        if(objDefault != 0){
            ImageLoadTask.displayImage(context, iconDownLoadUrl, mImageView, objDefault);
        }else if (!TextUtils.isEmpty(LoginManager.getLoginManager().getLogoImagePath())){
            ImageLoadTask.displayImageOrAsset(context, iconDownLoadUrl, mImageView, LoginManager.getLoginManager().getLogoImagePath());
        }else{
            ImageLoadTask.displayImage(context, iconDownLoadUrl, mImageView, R.drawable.icon_login_logo);
        }

    }
    /**
     * Compares uri case-insensitively with every installed package name. An exception while
     * listing packages returns true, not false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pi = pm.getInstalledPackages(0);
            for (int i = 0; i < pi.size(); i++) {
                if (pi.get(i).packageName.equalsIgnoreCase(uri)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * A null context or layout makes this a no-op.
     */
    public static void initProtocalLocation(Context context,ViewGroup protocalLayout){
        if(null == context || null == protocalLayout){
            return;
        }
        //获取协议向右移动距离
        float protocalDistance = LoginManager.getLoginManager().getProtocalMoveDistane();

        // The distance goes through ScreenUtils.dip2px and becomes left padding, and top, right
        // and bottom padding are reset to 0. A value of 0 or less leaves the padding untouched.
        if(protocalDistance > 0){
            int padding = ScreenUtils.dip2px(context,protocalDistance);
            protocalLayout.setPadding(padding,0,0,0);
        }
    }

}
