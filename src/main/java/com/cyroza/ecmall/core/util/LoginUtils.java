/*
 * Calls logout and login-state helpers in other modules by loading them through reflection by
 * fully qualified name. It also holds one shared LoginManagerInter registered at runtime. A
 * missing class, a changed signature or an exception inside the target is printed and swallowed,
 * so these calls fail silently.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;

import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.mobile.login.LoginManagerInter;

import java.lang.reflect.Method;

public class LoginUtils {

    /**
     * Null until setLoginManagerInterface runs. Because it is static, one instance is shared
     * across the whole app.
     */
    private static LoginManagerInter loginManagerInterface;

    public static void loginOut(boolean isLinkLogin) {
        try {
            Class loutUtilsCls = Class.forName("com.cyroza.ecmall.setting.set.util.LoutUtils");
            Method loginOutMethod = loutUtilsCls.getMethod("loginOut", Context.class, boolean.class);
            // The target is a static method, hence the null receiver; the application object from
            // GlobalApplication_ is passed as the context.
            loginOutMethod.invoke(null, GlobalApplication_.mDemoApp_, isLinkLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setLoginState(Context context) {
        try {
            Class loutUtilsCls = Class.forName("com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils");
            Method loginOutMethod = loutUtilsCls.getMethod("setLoginState", Context.class);
            loginOutMethod.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoginManagerInter getLoginManagerInterface() {
        return loginManagerInterface;
    }

    public static void setLoginManagerInterface(LoginManagerInter loginManagerInterface) {
        LoginUtils.loginManagerInterface = loginManagerInterface;
    }
}
