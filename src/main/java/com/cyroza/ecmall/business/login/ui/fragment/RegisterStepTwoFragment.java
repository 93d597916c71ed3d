/*
 * Shows the second page of registration: the number from the first page (masked), an SMS code
 * field, a password field, an optional recommendation code and an image captcha. Typing copies the
 * focused field into a shared NewRegisterBean and enables submit once a code and a password of six
 * or more characters are present. Requesting a code runs SendVerificationCodeTask, and its failure
 * codes decide whether the captcha is shown directly or after asking CheckNeedCaptchaTask.
 * Submitting rereads the fields, adds device identifiers and runs NewRegisterTask; success needs
 * two cookies, and then the login state is stored and the host activity is finished with a
 * LoginResult.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import com.cyroza.mobile.login.LoginType;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.bean.NewRegisterBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.CheckNeedCaptchaTask;
import com.cyroza.ecmall.business.login.task.NewRegisterTask;
import com.cyroza.ecmall.business.login.task.SendVerificationCodeTask;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginTimerUtil;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.KeyBoardUtils;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

public class RegisterStepTwoFragment extends Fragment implements TextWatcher, View.OnClickListener {
    private View rootView;
    private TextView mobileText;
    private EditText codeEdit;
    private PasswordEditText passwordEdit;
    private EditText recommendCodeEdit;
    private Button getCodeButton;
    private Button submitButton;

    /**
     * Collects every value sent by NewRegisterTask; onTextChanged(), readArguments() and
     * submitRegister() all write into it.
     */
    private NewRegisterBean registerBean = new NewRegisterBean();
    private String mobile;
    private LoginTimerUtil codeTimer;
    private CustomCaptchaLayout captchaLayout;
    /**
     * Sent as is to SendVerificationCodeTask.
     */
    private static String smsBizCode = "11";
    private static String bizCode = "11";

    public static RegisterStepTwoFragment newInstance() {
        return new RegisterStepTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept across view recreation; when it is still attached to an
        // old parent, that parent is emptied so the same view can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_register_step2_layout, null);
            readArguments();
            initViews(rootView);
            bindListeners();
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeAllViews();
        }
        return rootView;
    }

    private void readArguments() {
        // Expects the number under "BUNDLE_REGISTER_MOBILE"; without arguments getArguments() is
        // null and this throws.
        mobile = getArguments().getString("BUNDLE_REGISTER_MOBILE");
        registerBean.mobile = mobile;
        if (getActivity() != null) {
            // Casts the host to NewRegisterActivity to prefill the recommendation code.
            registerBean.recommendCode = ((NewRegisterActivity) getActivity()).getReferralCode();
        }
    }

    private void initViews(View view) {
        TextView tv_title = view.findViewById(R.id.tv_page_title);
        tv_title.setText("注册");

        mobileText = (TextView) view.findViewById(R.id.new_register_mobile_text);

        try {
            if (LoginManager.getLoginManager().getGlobalThemeTextColor() != 0) {
                mobileText.setTextColor(LoginManager.getLoginManager().getGlobalThemeTextColor());
            }
            // The length difference keeps the first three characters. For an eleven-digit number,
            // three digits, four stars and the last four digits are shown; a null or shorter
            // number throws, the catch swallows it, and the label keeps its layout text.
            String frontPart = mobile.substring(0, mobile.length() - mobile.substring(3).length());
            String mobileContent = frontPart + "****" + mobile.substring(7);
            mobileText.setText(mobileContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        codeEdit = (EditText) view.findViewById(R.id.new_register_code_edit);

        getCodeButton = (Button) view.findViewById(R.id.new_register_get_code_button);
        LoginUtils.initGetCodeButtonAttr(getCodeButton);

        passwordEdit = view.findViewById(R.id.new_register_password_edit);

        submitButton = view.findViewById(R.id.new_register_submit_button);
        LoginUtils.initButtonAttr(submitButton);

        KeyBoardUtils.showSoftKeyboard(getActivity(), codeEdit);

        recommendCodeEdit = view.findViewById(R.id.new_register_relevance_phone_recommend_code);
        if (!TextUtils.isEmpty(registerBean.recommendCode)) {
            recommendCodeEdit.setText(registerBean.recommendCode);
        }

        codeTimer = new LoginTimerUtil(getActivity(), getCodeButton);
        // The countdown starts on creation, before this page has requested a code itself.
        codeTimer.startTimer();

        captchaLayout = (CustomCaptchaLayout) view.findViewById(R.id.new_register_code);
        captchaLayout.setmCodeType("fastRegister");

        PasswordVisibleImageView imageView = view.findViewById(R.id.login_edit_visible);
        imageView.setPasswordEditText(passwordEdit);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
    }

    /**
     * Returns "" when there is no captcha layout, so the SMS task always gets a non-null captcha
     * value.
     */
    private String getCaptchaCode() {
        if (captchaLayout != null) {
            return captchaLayout.getmCaptchaCodeEditText();
        }
        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Attached to the code and password fields; whichever of the three fields has focus decides
     * which bean value is refreshed, then the submit state is recomputed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = null;
        if (passwordEdit.hasFocus()) {
            password = passwordEdit.getString();
            registerBean.passWord = password;
        } else if (recommendCodeEdit.hasFocus()) {
            String recommendCode = recommendCodeEdit.getText().toString().trim();
            registerBean.recommendCode = recommendCode;
        } else if (codeEdit.hasFocus()) {
            String code = codeEdit.getText().toString().trim();
            registerBean.verifyCodeCode = code;
        }
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Submit is enabled only with a non-empty code and a password of at least six characters; a
     * five-character password keeps it disabled.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(registerBean.verifyCodeCode)
                || TextUtils.isEmpty(registerBean.passWord) || registerBean.passWord.length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_register_get_code_button) {
            requestSmsCode();
        } else if (v.getId() == R.id.new_register_submit_button) {
            submitRegister();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A failure with no response, or with an unlisted fail code, is passed to the default handler
     * and then to checkCaptchaNeeded(). "E003" and "E000" show the captcha and load a new image,
     * and "E000" also shows the server reason or a fallback message. Success restarts the timer.
     */
    private void requestSmsCode() {
        new SendVerificationCodeTask(getActivity(), mobile, getCaptchaCode(), smsBizCode) {
            @Override
            public void onPost(boolean success, BaseResponse result, String message) {
                onSmsResult(success, result, message);
            }

            public void onSmsResult(boolean success, BaseResponse baseResponse, String message) {
                if (!success) {
                    if (baseResponse == null) {
                        super.onPost(success, baseResponse, message);
                        checkCaptchaNeeded();
                        return;
                    }

                    String failCode = baseResponse.failCode;
                    if ("E003".equals(failCode)) {
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaLayout.getCaptcha();
                    } else if ("E000".equals(failCode)) {
                        String failReason = baseResponse.failReason;
                        if (TextUtils.isEmpty(failReason)) {
                            ToastUtils.showToast("图片验证码错误，请重新输入！");
                        } else {
                            ToastUtils.showToast(failReason);
                        }

                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaLayout.getCaptcha();
                    } else {
                        super.onPost(success, baseResponse, message);
                        checkCaptchaNeeded();
                    }
                } else {
                    super.onPost(success, baseResponse, message);
                    ToastUtils.showToast("短信验证码已发送!");
                    codeTimer.startTimer();
                }
            }
        }.exec(true);
    }

    /**
     * Shows and loads the captcha only when the reply says "Y" (case-sensitive); a null reply or
     * any other value hides it.
     */
    private void checkCaptchaNeeded() {
        new CheckNeedCaptchaTask(getActivity(), "c") {
            @Override
            public void onPost(boolean success, CheckNeedCaptcha result, String message) {
                onCaptchaCheckResult(success, result, message);
            }

            public void onCaptchaCheckResult(boolean success, CheckNeedCaptcha
                    captcha, String message) {
                super.onPost(success, captcha, message);

                if (captcha != null) {
                    if ("Y".equals(captcha.isNeedCaptcha)) {
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaLayout.getCaptcha();
                    } else {
                        captchaLayout.setVisibility(View.GONE);
                    }
                } else {
                    captchaLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        }.exec();
    }

    /**
     * Accepts 6 to 20 characters inclusive; a 21-character password is refused with a toast.
     */
    private boolean validatePassword(String password) {

        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            ToastUtils.showToast(getActivity(), getString(R.string.input_right_password));
            return false;
        }
        return true;
    }

    /**
     * The code and the password are read from their fields rather than from the bean, because the
     * bean copies only update while their field has focus.
     */
    private void submitRegister() {
        // Both values are reread from their fields here, because the bean copies only change while
        // their field has focus.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getActivity(), getResources().getString(
                    R.string.login_msg_code_hit));
            return;
        }
        registerBean.verifyCodeCode = code;

        String password = passwordEdit.getString();
        registerBean.passWord = password;
        if (!validatePassword(password)) {
            return;
        }

        // Falls back to "" so the bean never sends a recommendation code left over from earlier
        // input.
        if (recommendCodeEdit != null && recommendCodeEdit.getText() != null
                && !TextUtils.isEmpty(recommendCodeEdit.getText().toString())) {
            registerBean.recommendCode = recommendCodeEdit.getText().toString();
        } else {
            registerBean.recommendCode = "";
        }

        registerBean.phoneMac = MobileDeviceUtil.getInstance(getActivity()
                .getApplicationContext()).getMacAddress();
        registerBean.phoneImei = MobileDeviceUtil.getInstance(getActivity()
                .getApplicationContext()).getMobileImei();
        new NewRegisterTask(getActivity(), registerBean) {
            @Override
            public void onPost(boolean success, Object result, String message) {
                UserProfile userProfile = (UserProfile) result;
                onRegisterResult(success, userProfile, message);
            }

            public void onRegisterResult(boolean success, UserProfile userProfile,
                                         String message) {
                super.onPost(success, userProfile, message);
                if (userProfile == null) {
                    ToastUtils.showToast(RegisterStepTwoFragment.this.getString(R.string.data_load_fail_exception));
                } else {
                    String isSucc = userProfile.isSuccess;
                    // "N" clears both global register and login flags; the reason is toasted only
                    // when it is non-empty.
                    if ("N".equalsIgnoreCase(isSucc)) {
                        String failReason = userProfile.failReason;
                        GlobalConfig.isRegister = false;
                        GlobalConfig.isLogin = false;
                        if (failReason != null && !failReason.equals("")) {
                            ToastUtils.showToast(failReason);
                        }
                    } else if ("Y".equalsIgnoreCase(isSucc)) {
                        // Success also needs the DYN_USER_ID and SCN cookies in the shared cookie
                        // map; if either is empty, the login-failure message is shown.
                        Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;
                        String dynUserId = cookieMap.get("DYN_USER_ID");
                        String lastLoginDate = cookieMap.get("SCN");

                        if (!TextUtils.isEmpty(dynUserId)
                                && !TextUtils.isEmpty(lastLoginDate)
                                && !TextUtils.isEmpty(lastLoginDate)) {
                            onRegisterSuccess(userProfile, dynUserId, lastLoginDate);
                        } else {
                            ToastUtils.showToast("登录失败");
                        }
                    }
                }
            }
        }.exec(true);
    }

    /**
     * Marks the user as registered and logged in, stores the profile, auto-login and the number,
     * and finishes the host activity only when isActivated equals "Y" ignoring case.
     */
    private void onRegisterSuccess(UserProfile userProfile, String dynUserId,
                                   String lastLoginDate) {
        ToastUtils.showToast(getActivity(), "注册成功");
        GlobalConfig.isRegister = true;
        GlobalConfig.isLogin = true;
        if (GlobalConfig.isLogin) {
            // 设置登录成功
            ProfileUtil.setFirstLogin(getActivity());
            ProfileUtil.setAutoLogin(getActivity(), true);
            UserProfileUpdateUtils.updateConfiguserProfile(userProfile);
            ProfileUtil.updateUserNamePassWord(getActivity(), registerBean.mobile);

            String isactivated = userProfile.isActivated;
            // The two checks together pass only for "Y"; any other value stays on this page after
            // the profile has been saved.
            if (!"N".equalsIgnoreCase(isactivated) && "Y".equalsIgnoreCase(isactivated)) {
                LoginAnalysisUtil.register(getActivity(), userProfile.profileId, "10", userProfile.mobile);
                LoginResult loginResult = LoginResult.getResult(userProfile, LoginType.REGISTER);
                ((NewRegisterActivity) getActivity()).finishWithLoginResult(loginResult);
            }
        }
    }

    /**
     * Each of the lifecycle overrides below forwards its event to SensorsDataAutoTrackHelper after
     * calling the superclass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
