/*
 * Screen where the user sets an upgraded login password and then completes a login. Typing enables
 * the submit button, and pressing it runs UpgradeLoginPasswordTask with the entered text; a
 * successful result chains into ProfileTask. When the profile reply succeeds and the cookie map
 * holds both DYN_USER_ID and SCN, the login flags and preferences are set. The screen then
 * finishes with result code 106 carrying a LoginResult. The close button in the title bar opens a
 * cancel dialog instead of finishing directly.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import com.cyroza.mobile.login.LoginType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.bean.UpgradeLoginPwdResponse;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.UpgradeLoginPasswordTask;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.presenter.VerificationUiHelper;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

public class UpgradeLoginPwdActivity extends BaseLoginActivity implements View.OnClickListener {
    private Button loginButton;
    private PasswordEditText passwordEdit;
    /**
     * Cleared on the first character typed while the field has focus, so the red underline is
     * shown once per screen instance.
     */
    private boolean firstInput = true;
    /**
     * Assigned in onCreate after initViews. The listeners that read it run only on user events, by
     * which time it is set.
     */
    private Context context;
    private StoreLineView storeLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_login_pwd);
        initViews();
        context = this;
    }

    private void initViews() {
        initTitleBar5();
        passwordEdit = (PasswordEditText) findViewById(R.id.store_login_password_edit);
        PasswordVisibleImageView visibleImageView = (PasswordVisibleImageView) findViewById(R.id.store_login_edit_visible);
        visibleImageView.setPasswordEditText(passwordEdit);
        loginButton = (Button) findViewById(R.id.store_member_bind);
        LoginUtils.initButtonAttr(loginButton);
        loginButton.setOnClickListener(this);

        storeLineView = (StoreLineView) findViewById(R.id.store_line_view);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the text length is exactly 1 with focus. Pasting several
                // characters at once skips it, and it can fire later when the text is cut back to
                // one character.
                if (passwordEdit.hasFocus() && firstInput && passwordEdit.getText().toString().length() == 1) {
                    firstInput = false;
                    storeLineView.showRedLine();
                }
                // Runs on every change, so deleting the last character disables the button again.
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitleBar5() {
        addTitleRight(new TitleRightTemplateImage(this, R.drawable.title_bar_close, new TitleRightTemplateImage.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing asks for confirmation through the verification dialog rather than
                // finishing this screen here.
                VerificationUiHelper.showCancelUpgradeDialog(context);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }));
        setHideLine(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.store_member_bind) {
            // onPost is routed through handleUpgradeResult, which runs the base onPost first and
            // then either requests the profile or shows the returned error text.
            new UpgradeLoginPasswordTask(this, passwordEdit.getString()) {
                @Override
                public void onPost(boolean isSuccess, UpgradeLoginPwdResponse upgradeLoginPwdResponse, String errorMessage) {
                    handleUpgradeResult(isSuccess, upgradeLoginPwdResponse, errorMessage);

                }

                public void handleUpgradeResult(boolean isSuccess, UpgradeLoginPwdResponse upgradeLoginPwdResponse, String errorMessage) {
                    super.onPost(isSuccess, upgradeLoginPwdResponse, errorMessage);
                    if (isSuccess) {
                        requestProfile();
                    } else {
                        ToastUtils.showToast(context, errorMessage);
                    }
                }
            }.exec();

        }

        // Click tracking runs for every view passed in, after any task has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateButtonState() {
        boolean inputFlag = passwordEdit.getText().length() > 0;
        loginButton.setEnabled(inputFlag);
    }

    /**
     * Loads the profile after the upgrade. Each failure case shows a toast and leaves the screen
     * open, and only full success finishes it.
     */
    private void requestProfile() {
        new ProfileTask(context, true) {
            @Override
            public void onPost(boolean succ, UserProfile profile, String errMsg) {
                handleProfileResult(succ, profile, errMsg);
            }

            public void handleProfileResult(boolean succ, UserProfile profile, String errMsg) {
                super.onPost(succ, profile, errMsg);
                if (profile == null) {
                    ToastUtils.showToast(context.getString(R.string.data_load_fail_exception));
                } else if (!TextUtils.isEmpty(profile.failReason)) {
                    ToastUtils.showToast(context, profile.failReason);
                } else {
                    Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                    String dynuid = cookieMap.get("DYN_USER_ID");
                    String scn = cookieMap.get("SCN");
                    // All three conditions must hold: isSuccess exactly "Y" and both cookies
                    // non-empty. For example, isSuccess "Y" with SCN missing still falls through
                    // to the connection-failure toast.
                    if ("Y".equals(profile.isSuccess) && !TextUtils.isEmpty(dynuid) && !TextUtils.isEmpty(scn)) {
                        LoginAnalysisUtil.login((Activity) mContext, profile.profileId, "2");
                        // The flag is set in GlobalConfig first, so setThirdLogin stores the value
                        // just assigned, which is always true on this path.
                        GlobalConfig.isThreadLogin = true;
                        GlobalConfig.isLogin = true;
                        ProfileUtil.setThirdLogin(UpgradeLoginPwdActivity.this, GlobalConfig.isThreadLogin);
                        ProfileUtil.setFirstLogin(UpgradeLoginPwdActivity.this);
                        ProfileUtil.setAutoLogin(UpgradeLoginPwdActivity.this, true);
                        UserProfileUpdateUtils.updateConfiguserProfile(profile);
                        //通知登录成功返回
                        Intent data = new Intent().putExtra("JUMP_LOGIN_RESULT_KEY", LoginResult.getResult(profile, LoginType.THIRD_PARTY_STORE_CARD));
                        // 106 is the same code that onActivityResult passes upward, so the caller
                        // sees one result code whether the login finished here or in a child
                        // screen. Only this path attaches the login result extra.
                        UpgradeLoginPwdActivity.this.setResult(106, data);
                        UpgradeLoginPwdActivity.this.finish();
                    } else {
                        ToastUtils.showToast("数据连接失败");
                    }
                }
            }
        }.exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 106) {
            // A child activity that returns with result code 106 means the flow already finished,
            // so this screen passes 106 up and closes as well.
            setResult(106);
            finish();
        }
    }
}
