/*
 * Launches the member-card screens (bind, create, modify name) through intents resolved by
 * JumpUtils from string resources, adding page type, name tips and code as extras. Every opener
 * uses the same dispatch rule. A positive requestCode starts the screen for a result, from the
 * fragment if one is given, otherwise from the context when it is an Activity. Any other
 * requestCode does a plain startActivity. The title parameter is accepted but not placed in any
 * intent.
 */
package com.cyroza.ecmall.business.login.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.login.R;

/**
 * 绑卡相关页面导航
 */
public class MemberCardNavigator {
    /**
     * Adds no extras. Presenters pass -1, which takes the plain startActivity path.
     */
    public static void openBindCard(Context context,Fragment fragment,
                                                String title,int requestCode) {
        Intent intent = JumpUtils.jumpIntent(context,
                R.string.member_card_bind_activity);
        startForResult(context,fragment,requestCode,intent);
    }

    /**
     * Repeats the dispatch of startForResult inline. page_type and name_tips are always put, even
     * when nameTips is null.
     */
    public static void openCreateCard(Context context,Fragment fragment,
                                    String title, int pageType,String nameTips,int requestCode) {
        Intent intent = JumpUtils.jumpIntent(context,
                R.string.member_card_create_activity);
        intent.putExtra("page_type", pageType);
        intent.putExtra("name_tips", nameTips);
        if (requestCode > 0) {
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, requestCode);
        }else
            context.startActivity(intent);
    }

    /**
     * The code extra carries the verification code the caller collected. Presenters pass pageType
     * 3 and requestCode -1.
     */
    public static void openModifyCardName(Context context,Fragment fragment,
                                      String title, String code,int pageType,String nameTips,int requestCode) {
        Intent intent = JumpUtils.jumpIntent(context,
                R.string.member_card_modify_name_activity);
        intent.putExtra("page_type", pageType);
        intent.putExtra("name_tips", nameTips);
        intent.putExtra("code", code);
        startForResult(context,fragment,requestCode,intent);
    }

    /**
     * With requestCode > 0, a null fragment and a context that is not an Activity, nothing is
     * launched and no error is raised. With requestCode <= 0 the context starts the activity, so
     * it must be able to.
     */
    private static void startForResult(Context context,Fragment fragment,int requestCode,Intent intent){
        if (requestCode > 0) {
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, requestCode);
        }else
            context.startActivity(intent);
    }
}
