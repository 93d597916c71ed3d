/*
 * Phone-number plus SMS-code login page inside LoginActivity. Text watchers on the phone, SMS-code
 * and captcha fields keep phoneValid current and recompute whether the get-code and submit buttons
 * are enabled. Asking for a code runs a FastLoginTask. Its reply can reveal the graphic captcha,
 * or start a 60-second countdown whose end may reveal a voice-code entry. Submitting runs another
 * FastLoginTask, which can open a GDXRisk captcha dialog and retry with its token; on success the
 * phone is saved encrypted and a LoginResult goes to the host activity. Protocol tags are loaded
 * asynchronously into a flow layout, and their text feeds the unchecked-agreement toast.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import com.cyroza.mobile.login.LoginType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.ClearEditText;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.FastLoginTask;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;
import com.cyroza.mobile.frame.safe.GDXRisk;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 新登录页 - 快速登录 Fragment
 * <p>
 * 手机号 + 短信验证码登录；需要时显示图形验证码，
 * 倒计时结束后客户端支持时显示语音验证码入口。
 */
public class FastLoginFragment extends Fragment implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    /**
     * Host activity, set in onAttach. It is used to switch pages, to receive login results and as
     * the context for the protocol tasks and adapter.
     */
    private LoginActivity loginActivity;
    private ClearEditText mobileEdit;
    private ClearEditText verifyCodeEdit;
    private CustomCaptchaLayout captchaLayout;
    private Button getCodeButton;
    private Button submitButton;
    private Button voiceButton;
    private LinearLayout voiceContainer;
    private StoreLineView phoneLineView;
    private StoreLineView verifyLineView;

    /**
     * Only one timer is kept, so a new countdown cancels the previous one. countingDown keeps the
     * get-code button disabled while a countdown runs, even if the phone number is valid.
     */
    private CountDownTimer countDownTimer;
    private boolean countingDown = false;

    /**
     * True only when the helper's phone value is exactly 11 characters long; both button-state
     * methods read it.
     */
    private boolean phoneValid = false;
    private PhoneFormatHelper phoneFormatHelper;
    private CheckBox agreeCheck;
    private TagFlowLayout proFlowLayout;
    private LinearLayout proLayout;
    /**
     * Backs the protocol tag layout: onTagClick uses the clicked position as an index into this
     * list.
     */
    private List<MyGomeQuickAccountBean> quickAccounts;
    /**
     * Holds the content of every loaded protocol tag, each followed by a tab; it is shown in the
     * toast when submit is pressed with the agreement box unchecked.
     */
    private StringBuffer protocolText = new StringBuffer();

    /**
     * Each hint flag fires once: the first time its field holds exactly one character, the
     * matching underline turns red and the flag stays false for the rest of the view's life.
     */
    private boolean mobileHintShown = true;
    private boolean verifyHintShown = true;
    private boolean captchaHintShown = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fast_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 合规协议（使用 LoginUtils 统一处理）
        initProtocol(view);

        mobileEdit = (ClearEditText) view.findViewById(R.id.fast_login_mobile_number);
        verifyCodeEdit = (ClearEditText) view.findViewById(R.id.fast_login_verify_code);
        getCodeButton = (Button) view.findViewById(R.id.fast_login_get_code);
        phoneLineView = (StoreLineView) view.findViewById(R.id.phone_line_view);
        verifyLineView = (StoreLineView) view.findViewById(R.id.verify_code_line_view);
        captchaLayout = (CustomCaptchaLayout) view.findViewById(R.id.fast_login_code);
        voiceContainer = (LinearLayout) view.findViewById(R.id.layout_voice_verify_container);
        voiceButton = (Button) view.findViewById(R.id.btn_get_voice_verify_code);
        // The voice button and its container share one click path, and both lead to
        // requestVoiceCode.
        voiceButton.setOnClickListener(this);
        voiceContainer.setOnClickListener(this);

        // The mode string "fastLogin" is passed to the captcha layout as it stands.
        captchaLayout.setmCodeType("fastLogin");
        // 默认不显示图形验证码，需要图形验证时再显示
        captchaLayout.setVisibility(View.GONE);

        agreeCheck = (CheckBox) view.findViewById(R.id.login_agree_check);
        LoginUtils.initCheckboxAttr(agreeCheck);
        proLayout = (LinearLayout) view.findViewById(R.id.login_pro_ll);
        proLayout.setOnClickListener(this);

        proFlowLayout = (TagFlowLayout) view.findViewById(R.id.login_pro_parent);
        proFlowLayout.setOnTagClickListener(this);
        // Only one protocol tag can be selected at a time.
        proFlowLayout.setMaxSelectCount(1);

        // The helper's getEditTextValue, not the raw field text, is the value validated below and
        // sent in every FastLoginTask.
        phoneFormatHelper = new PhoneFormatHelper(mobileEdit);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The one-character check uses the raw field text, so the red line appears as soon
                // as the first character is typed.
                if (mobileHintShown && mobileEdit.getText().toString().length() == 1) {
                    mobileHintShown = false;
                    phoneLineView.showRedLine();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 11 characters make phoneValid true and enable get-code unless a
                // countdown runs; deleting one disables both submit and get-code.
                String phone = phoneFormatHelper.getEditTextValue();
                phoneValid = !TextUtils.isEmpty(phone) && phone.length() == 11;
                updateSubmitState();
                updateGetCodeButton();
            }
        });

        captchaLayout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void onCodeChanged() {
                // Same one-shot rule as the phone field, applied to the captcha text; every
                // captcha change also rechecks submit.
                if (captchaHintShown && captchaLayout.getmCaptchaCodeEditText().length() == 1) {
                    captchaHintShown = false;
                    captchaLayout.getmCaptchaCodeLineView().showRedLine();
                }
                updateSubmitState();
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (verifyHintShown && verifyCodeEdit.getText().toString().length() == 1) {
                    verifyHintShown = false;
                    verifyLineView.showRedLine();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        submitButton = (Button) view.findViewById(R.id.fast_login_submit);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        LoginUtils.initButtonAttr(submitButton);

        // 换一种登录
        if (!LoginManager.getLoginManager().isOpenUserNameLogin()) {
            view.findViewById(R.id.accout_login).setVisibility(View.GONE);
        }
        view.findViewById(R.id.accout_login).setOnClickListener(this);
        // 快速注册
        if(!LoginManager.getLoginManager().isOpenRegister()){
            view.findViewById(R.id.fast_register).setVisibility(View.GONE);
        }
        // 按钮文案
        if(!TextUtils.isEmpty(LoginManager.getLoginManager().getButtonText())){
            submitButton.setText(LoginManager.getLoginManager().getButtonText());
        }
        view.findViewById(R.id.fast_register).setOnClickListener(this);
        // Quick accounts load asynchronously. The restored phone number goes through the phone
        // watcher, so phoneValid and both buttons match it before the user types anything.
        requestQuickAccounts();
        restoreLoginPhone();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 初始化合规协议（使用 LoginUtils 统一处理）
     *
     * @param view 根视图
     */
    private void initProtocol(View view) {
        LinearLayout protocolContainer = (LinearLayout) view.findViewById(R.id.llProtocalContainer);
        com.cyroza.ecmall.business.login.util.LoginUtils.initProtocalLocation(getActivity(), protocolContainer);
    }

    private void restoreLoginPhone() {
        // The stored value is what onLoginSucceeded wrote, DES-encrypted with the same key. If
        // decryption throws, the trace is printed and the field stays as it was.
        if (!TextUtils.isEmpty(PreferenceUtils.getStringValue("login_phone", ""))) {
            String loginPhone = PreferenceUtils.getStringValue("login_phone", "");
            try {
                loginPhone = (DESUtils.decryptDES(loginPhone, LoginAccountInfoConstants.getInstance().loginDesKey));
                mobileEdit.setText(loginPhone);
                // Places the cursor after the restored number.
                mobileEdit.setSelection(loginPhone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateSubmitState() {
        // With the captcha visible, submit needs non-empty captcha text, an SMS code of at least 4
        // characters and a valid phone. Otherwise the captcha term is dropped. Example: a valid
        // phone with code "123" leaves submit disabled, and "1234" enables it.
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(captchaLayout.getmCaptchaCodeEditText())
                    || TextUtils.isEmpty(verifyCodeEdit.getText().toString())
                    || verifyCodeEdit.getText().toString().length() < 4 || !phoneValid) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())
                    || verifyCodeEdit.getText().toString().length() < 4 || !phoneValid) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fast_login_get_code) {
            // 获取短信验证码
            String authCodeText = "";
            // Captcha text is sent only while the captcha layout is visible; otherwise an empty
            // string goes out.
            if (captchaLayout.getVisibility() == View.VISIBLE) {
                authCodeText = captchaLayout.getmCaptchaCodeEditText();
            }
            String invokeParam = LoginManager.getLoginManager().getInvokeParam();
            // The get-code request passes "1" as the task's fourth argument and an empty session.
            new FastLoginTask(getActivity(),
                    phoneFormatHelper.getEditTextValue(), verifyCodeEdit.getText().toString(),
                    authCodeText, "1", invokeParam, "") {
                @Override
                public void onPost(boolean result, Object object, String msg) {
                    onLoginResult(result, (UserProfile) object, msg);
                }

                @Override
                public void onLoginResult(boolean result, UserProfile box, String msg) {
                    // onPost routes the cast result here; the task's own handling runs first
                    // through super.
                    super.onLoginResult(result, box, msg);
                    if (box != null) {
                        // Three outcomes. Captcha needed: the layout is shown and a fresh image
                        // fetched, and the user must tap again. Success: the captcha and voice
                        // entry are hidden and a 60-second countdown starts. Any other reply shows
                        // failReason.
                        if (box.isNeedCaptcha) {
                            // 需要图形验证，刷新图形验证码并显示
                            captchaLayout.setVisibility(View.VISIBLE);
                            captchaLayout.getCaptcha();
                        } else if ("Y".equalsIgnoreCase(box.isSuccess)) {
                            // 短信发送成功，隐藏图形验证码与语音入口
                            captchaLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(FastLoginFragment.this.getActivity(), "短信验证码已发送!");
                            hideVoiceContainer();
                            startCountDown(60);
                        } else {
                            ToastUtils.showToast(FastLoginFragment.this.getActivity(), box.failReason);
                        }
                        // An empty clientSupport keeps the previous voice decision; only a
                        // non-empty value overwrites it, with "Y" as the only value that enables
                        // voice.
                        if (!TextUtils.isEmpty(box.clientSupport)) {
                            clientSupportsVoice = "Y".equals(box.clientSupport);
                        }
                    }
                }
            }.exec();
        } else if (v.getId() == R.id.fast_login_submit) {
            // 登录
            if (!agreeCheck.isChecked()) {
                // The tracking call is repeated here because the early return skips the one at the
                // end of onClick.
                ToastUtils.showToast("请勾选并同意 " + protocolText.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            String authCodeText = "";
            if (captchaLayout.getVisibility() == View.VISIBLE) {
                authCodeText = captchaLayout.getmCaptchaCodeEditText();
            }
            // The first submit carries no captcha session; a session is only supplied on the retry
            // from onCaptchaRequired.
            submitLogin(authCodeText, "");
        } else if (v.getId() == R.id.accout_login) {
            // 切换至账号密码登录
            loginActivity.setCurrentPage(0);
        } else if (v.getId() == R.id.fast_register) {
            // 快速注册
            String referralCode = getActivity().getIntent().getStringExtra("referralCode");

            Intent intent = new Intent(getActivity(), NewRegisterActivity.class);
            intent.putExtra("referralCode", referralCode);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.login_pro_ll) {
            // Tapping the protocol row toggles the agreement box.
            agreeCheck.setChecked(!agreeCheck.isChecked());
        } else if (v.getId() == R.id.btn_get_voice_verify_code || v.getId() == R.id.layout_voice_verify_container) {
            requestVoiceCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 申请语音验证码，并根据返回的 clientSupport 判断客户端是否支持语音验证
     */
    private void requestVoiceCode() {
        // Both code buttons stay disabled while the request is in flight. On failure the voice
        // button is re-enabled and get-code recomputed; on success the countdown's onFinish
        // re-enables voice.
        voiceButton.setEnabled(false);
        getCodeButton.setEnabled(false);
        String authCodeText = "";
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            authCodeText = captchaLayout.getmCaptchaCodeEditText();
        }
        String invokeParam = LoginManager.getLoginManager().getInvokeParam();
        // The voice request passes "3" as the fourth argument and reuses the same phone, code and
        // captcha inputs as the SMS request.
        new FastLoginTask(getActivity(),
                phoneFormatHelper.getEditTextValue(), verifyCodeEdit.getText().toString(),
                authCodeText, "3", invokeParam, "") {
            @Override
            protected void onThirdLoginResult(UserProfile box) {
                if (!TextUtils.isEmpty(box.clientSupport)) {
                    clientSupportsVoice = "Y".equals(box.clientSupport);
                }
                if ("Y".equalsIgnoreCase(box.isSuccess)) {
                    onVoiceCodeSent();
                } else {
                    ToastUtils.showToast(FastLoginFragment.this.getActivity(), box.failReason);
                    voiceButton.setEnabled(true);
                    updateGetCodeButton();
                }
            }
        }.exec();
    }

    private void onVoiceCodeSent() {
        // Sending a voice code also hides the captcha and the voice entry, then starts the same
        // 60-second countdown as an SMS code.
        ToastUtils.showToast(getResources().getString(R.string.tip_get_voice_verify_code), 3);
        captchaLayout.setVisibility(View.GONE);
        hideVoiceContainer();
        updateGetCodeButton();
        startCountDown(60);
    }

    /**
     * On the retry call, the GDXRisk token replaces the typed captcha text and the dialog's
     * session is passed along, so the second request carries both.
     */
    private void submitLogin(String authCodeText, String captchaSession) {
        String invokeParam = LoginManager.getLoginManager().getInvokeParam();
        new FastLoginTask(getActivity(),
                phoneFormatHelper.getEditTextValue(), verifyCodeEdit.getText().toString(),
                authCodeText, "2", invokeParam, captchaSession) {
            @Override
            protected void onCaptchaRequired(String session) {
                GDXRisk.showCaptchaDialog(FastLoginFragment.this.getContext(), session, 0, new GDXRisk.CaptchaCallback() {
                    @Override
                    public void onCaptchaSuccess(Map map) {
                        // The token is read from the callback map under the key "token" and cast
                        // to String.
                        String token = (String) map.get("token");
                        submitLogin(token, session);
                    }
                });
            }

            @Override
            protected void onLoginSucceeded(UserProfile userLoginResultBox) {
                // The phone is stored encrypted so restoreLoginPhone can prefill it next time. An
                // encryption failure is only printed, and the login still completes.
                if (!TextUtils.isEmpty(userLoginResultBox.mobile)) {
                    try {
                        PreferenceUtils.setStringValue("login_phone", DESUtils.encryptDES(
                                userLoginResultBox.mobile, LoginAccountInfoConstants.getInstance().loginDesKey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // mContext is the task's context, cast to Activity; the "10" argument is passed as
                // it stands.
                LoginAnalysisUtil.login((Activity) mContext, GlobalConfig.profileId, "10");
                if (loginActivity != null) {
                    // The result is tagged LoginType.PHONE before the host activity handles it.
                    LoginResult result = LoginResult.getResult(userLoginResultBox, LoginType.PHONE);
                    loginActivity.handleLoginResult(result);
                }
            }
        }.exec();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, not the request code; only 102 is handled, and every
        // other result is ignored.
        switch (resultCode) {
            case 102:
                handleResultIntent(data);
                break;
        }
    }

    private void handleResultIntent(Intent data) {
        LoginResult result = null;
        // If the intent or its JUMP_LOGIN_RESULT_KEY extra is missing, a null result is passed on.
        if ((data != null) && (data.getSerializableExtra("JUMP_LOGIN_RESULT_KEY") != null)) {
            result = (LoginResult) data.getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
        }
        notifyLoginResult(result);
    }

    private void notifyLoginResult(LoginResult result) {
        // The global login flag is set before the host is told, even when the result is null.
        GlobalConfig.isLogin = true;
        if (loginActivity != null) {
            loginActivity.handleLoginResult(result);
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(int time) {
        // A zero or negative time resets the button at once without creating a timer.
        if (time <= 0) {
            countingDown = false;
            getCodeButton.setText("获取验证码");
            updateGetCodeButton();
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countingDown = true;
        getCodeButton.setEnabled(false);
        // The first label shows the full time, for example "60s".
        getCodeButton.setText(String.format(Locale.CHINA, "%ds", time));

        // The label comes from the local remaining counter, decremented once per onTick, not from
        // millisUntilFinished; for 60 seconds it counts down from 60 as ticks arrive.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            private int remaining = time;

            @Override
            public void onTick(long millisUntilFinished) {
                remaining--;
                getCodeButton.setText(String.format(Locale.CHINA, "%ds", remaining));
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the label is restored and get-code recomputed. The
                // voice entry is shown only if the last reply allowed it, and the voice button is
                // re-enabled either way.
                countingDown = false;
                getCodeButton.setText("获取验证码");
                updateGetCodeButton();
                // 倒计时结束后，客户端支持语音验证时显示入口
                if (clientSupportsVoice) {
                    showVoiceContainer();
                }
                voiceButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Updated from clientSupport in the SMS and voice replies, and read only when a countdown
     * finishes.
     */
    private boolean clientSupportsVoice = false;

    private void showVoiceContainer() {
        voiceContainer.setVisibility(View.VISIBLE);
    }

    private void hideVoiceContainer() {
        voiceContainer.setVisibility(View.GONE);
    }

    public void updateGetCodeButton() {
        // Enabled only for a valid phone with no countdown running.
        getCodeButton.setEnabled(phoneValid && !countingDown);
    }

    public void setMobileText(String mobile) {
        // Before onViewCreated the field is null and the call does nothing; afterwards, setting
        // text runs the phone watcher.
        if (mobileEdit != null) {
            mobileEdit.setText(mobile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the buttons after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void showQuickAccounts(List<MyGomeQuickAccountBean> quickAccounts) {
        // A new adapter is built from the full list on each call, and every item's content is
        // appended to protocolText with a tab after it.
        QuickAccountTagAdapter adapter = new QuickAccountTagAdapter(loginActivity, proFlowLayout, quickAccounts);
        proFlowLayout.setAdapter(adapter);
        for (MyGomeQuickAccountBean quickAccount : quickAccounts) {
            protocolText.append(quickAccount.content);
            protocolText.append("\t");
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The clicked position indexes the same list that was given to the adapter; returning true
        // marks the click as handled.
        MyGomeQuickAccountBean bean = quickAccounts.get(position);
        LoginJumpUtils.startProtocolAc(loginActivity, bean);
        return true;
    }

    private void requestQuickAccounts() {
        // The list and the toast text are reset before each load, so the accounts shown come only
        // from this request.
        quickAccounts = null;
        protocolText.setLength(0);
        // The arguments false and "register" are passed to the task as they stand.
        new UpdateQuickAccountTask(loginActivity, false, "register") {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean quickAccountBox) {
                super.onAccountLoaded(quickAccountBox);
                if (quickAccountBox != null) {
                    appendQuickAccounts(quickAccountBox.contentList);
                } else {
                    ToastUtils.showToast(loginActivity, R.string.data_load_fail_exception);
                }
            }
        }.exec();
    }

    private void appendQuickAccounts(List<MyGomeQuickAccountBean> mLoginAccountBeans) {
        // A null or empty list is ignored. The first non-empty list is taken as the backing list,
        // later ones are appended to it, and the whole list is then rebound.
        if (mLoginAccountBeans != null && mLoginAccountBeans.size() > 0) {
            if (quickAccounts == null) {
                quickAccounts = mLoginAccountBeans;
            } else {
                quickAccounts.addAll(mLoginAccountBeans);
            }
            showQuickAccounts(quickAccounts);
        }
    }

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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This and the hidden-change and resume hooks only forward state to
        // SensorsDataAutoTrackHelper for fragment tracking.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
