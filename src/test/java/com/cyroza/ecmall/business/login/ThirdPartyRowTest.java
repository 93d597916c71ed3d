package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.cyroza.ecmall.business.login.layout.ThirdLoginItemView;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party row lists the providers the login backend names, less those whose app is
 * missing (Weibo); QQ's stand-in answers cancelled, WeChat's SDK finds no WeChat app, the store
 * members' entry opens their login.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRowTest {

    @Test
    public void providersFromTheBackendAnswerCancelledOrNotInstalled() throws Exception {
        LoginTestSupport.setUp(true, null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup row = activity.findViewById(R.id.third_layout);
        await(() -> row.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((ThirdLoginItemView) row.getChildAt(i)).nameView.getText().toString());
        }
        assertEquals(List.of("微信", "QQ", "支付宝", "门店会员"), names);

        row.getChildAt(names.indexOf("QQ")).performClick();
        LoginTestSupport.settle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        row.getChildAt(names.indexOf("微信")).performClick();
        LoginTestSupport.settle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("尚未安装微信"));

        // the backend signs Alipay's auth request; the Alipay SDK, with no Alipay app here, answers not authorised
        row.getChildAt(names.indexOf("支付宝")).performClick();
        await(() -> activity.getString(R.string.alipay_auth_error).equals(ShadowToast.getTextOfLatestToast()));

        row.getChildAt(names.indexOf("门店会员")).performClick();
        LoginTestSupport.started(activity, StoreMemberLoginActivity.class);
    }
}
