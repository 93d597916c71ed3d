/*
 * Shows the quick accounts returned by UpdateQuickAccountTask as single-select tags, and tapping
 * one opens the protocol screen for that account through LoginJumpUtils. The other-login link
 * opens LoginActivity for a result, and closing uses the same slide-out animation as the main
 * login page.
 */
package com.cyroza.ecmall.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 单设备手机登录页面
 */
public class LoginDevicePhoneActivity extends BaseLoginActivity implements View.OnClickListener,
        TagFlowLayout.OnTagClickListener{

    private TagFlowLayout tagLayout;

    private List<MyGomeQuickAccountBean> accountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygome_devicephone_login);
        // Resize mode makes the window shrink when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        loadQuickAccounts();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        tagLayout = (TagFlowLayout)findViewById(R.id.login_pro_parent);
        tagLayout.setOnTagClickListener(this);
        // Only one tag can be selected at a time.
        tagLayout.setMaxSelectCount(1);

        findViewById(R.id.other_login_tv).setOnClickListener(this);

        initProtocolLocation();
    }

    /**
     * 设置隐私协议文字
     */
    private void initProtocolLocation() {
        LoginUtils.initProtocalLocation(this,(LinearLayout) findViewById(R.id.login_pro_text));
    }


    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The position indexes accountList, the same list handed to the adapter, so tag positions
        // and list entries match.
        LoginJumpUtils.startProtocolAc(LoginDevicePhoneActivity.this, accountList.get(position));
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_btn_back_layout) {
            finish();
        }else if(v.getId() == R.id.other_login_tv){
            // Opens LoginActivity for a result under request code 5555.
            startActivityForResult(new Intent(this, LoginActivity.class), 5555);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Unlike LoginActivity, this close does not call the LoginManager close listener; ActivityTack
     * removal still runs through the base finish.
     */
    public void finishLoginPage() {
        super.finish();
        overridePendingTransition(R.anim.login_no_anim, R.anim.from_bottom_out_only);
    }

    @Override
    public void onBackPressed() {
        finishLoginPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press sets result 404 before the default handling, and nothing on this page
        // replaces it.
        setResult(404);
        return super.onKeyDown(keyCode, event);
    }

    private void loadQuickAccounts() {
        new UpdateQuickAccountTask(this, false, "register") {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean result) {
                super.onAccountLoaded(result);
                // A null result shows the load-failure toast, while an empty list reaches
                // showQuickAccounts and is ignored there.
                if (result != null) {
                    showQuickAccounts(result.contentList);
                } else {
                    ToastUtils.showToast(LoginDevicePhoneActivity.this, R.string.data_load_fail_exception);
                }
            }
        }.exec();
    }

    private void showQuickAccounts(List<MyGomeQuickAccountBean> accounts) {
        if (accounts != null && accounts.size() > 0) {
            // A later load appends to the existing list and a new adapter replaces the old one;
            // null or empty input leaves the tags unchanged.
            if (accountList == null)
                accountList = accounts;
            else
                accountList.addAll(accounts);

            QuickAccountTagAdapter quickAccountTagAdapter = new QuickAccountTagAdapter(this, tagLayout, accountList);
            tagLayout.setAdapter(quickAccountTagAdapter);
        }
    }
}
