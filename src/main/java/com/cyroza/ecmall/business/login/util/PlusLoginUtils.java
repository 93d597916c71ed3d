/*
 * Calls a static loginPlus method on a class looked up by name at run time, so this code compiles
 * without that class. Any failure, such as an absent class, a signature mismatch or an exception
 * from loginPlus, is printed and swallowed.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * PLUS版本呼起
 */

public class PlusLoginUtils {

    public static void sendLoginPlusBroadcast(Context context, String dynUserId, String scn, String isPlusClub, String nickName, String iconUrl, boolean isNewPlusMember) {
        try {

            Class mLoginUtils = Class.forName("cn.com.cyroza.meixin.app.MLoginUtils");
            // The parameter types must match exactly, including the primitive boolean; invoke
            // unboxes the boxed isNewPlusMember, and the null receiver is used because the method
            // is static.
            Method method = mLoginUtils.getMethod("loginPlus", new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, boolean.class});
            method.invoke(null, new Object[]{context, dynUserId, scn, isPlusClub, nickName, iconUrl, isNewPlusMember});//当调用静态方法时，第一个参数null
        }catch (Exception e){
            e.printStackTrace();
        }



    }

}
