/*
 * Runs the first registration step: the user enters a mobile number, accepts the listed agreements
 * and requests an SMS code. onCreateView wires the views and then starts two asynchronous tasks,
 * one loading the agreement list and one asking whether an image captcha is needed. The text
 * watcher sets canGetCode, the captcha check sets needCaptcha, and updateSubmitState combines both
 * with the captcha entry to enable the get-code button. VerifyCodeTask's result decides the next
 * move: on success go to the next step through NewRegisterActivity, on an already-registered
 * number offer to return it to the caller, and on a captcha demand show the image captcha or a
 * slider dialog whose token resubmits the request.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.VerifyCodeResponse;
import com.cyroza.ecmall.business.login.layout.ClearEditText;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.CheckNeedCaptchaTask;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.task.VerifyCodeTask;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.KeyBoardUtils;
import com.cyroza.mobile.frame.safe.GDXRisk;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;

public class RegisterStep1Fragment extends Fragment implements TextWatcher, View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private Button getCodeButton;
    private ClearEditText mobileEdit;
    private TagFlowLayout protocolTagLayout;
    private boolean canGetCode = false; //本地是否能获取验证码，取决于手机号是否填写格式正确
    private PhoneFormatHelper phoneFormatHelper;
    /**
     * True once the server or a verify failure demands a captcha; updateSubmitState then also
     * requires the captcha entry.
     */
    private boolean needCaptcha = false;
    private CustomCaptchaLayout captchaLayout;
    private String mobile;
    private Dialog captchaDialog;
    private QuickAccountTagAdapter protocolAdapter;
    /**
     * Replaced by the server list in loadProtocols; it stays null until that load succeeds.
     */
    private List<MyGomeQuickAccountBean> protocolBeans;
    private String accountType = "register";
    private TextView tipText;
    private CheckBox agreeCheck;
    private SpannableString agreementSpan = null;
    /**
     * Agreement names joined with tabs for the consent toast; it only grows, because each
     * successful load appends to it.
     */
    private StringBuffer protocolText = new StringBuffer();

    public static RegisterStep1Fragment newInstance() {
        return new RegisterStep1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ordering matters here: the mobile number must be read before bindListeners prefills the
        // field, and the views must exist before listeners and task callbacks touch them.
        View view = inflater.inflate(R.layout.new_register_step1_layout, null);
        readIntentMobile();
        initProtocolLayout(view);
        initViews(view);
        bindListeners();
        // Both tasks complete later and update views that already exist by then.
        loadProtocols();
        checkNeedCaptcha();
        return view;
    }

    private void initProtocolLayout(View parent) {
        RelativeLayout relativeLayout = parent.findViewById(R.id.ll);
        LoginUtils.initProtocalLocation(getActivity(), relativeLayout);
    }


    private void loadProtocols() {
        UpdateQuickAccountTask task = new UpdateQuickAccountTask(getActivity(), false, accountType) {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean allBean) {
                super.onAccountLoaded(allBean);
                if (allBean != null) {
                    // Tags are bound only for a non-empty list, so onTagClick can only fire while
                    // protocolBeans holds entries.
                    protocolBeans = allBean.contentList;
                    if (protocolBeans != null && protocolBeans.size() > 0) {
                        protocolAdapter = new QuickAccountTagAdapter(RegisterStep1Fragment.this.getActivity(), protocolTagLayout, protocolBeans);
                        protocolTagLayout.setAdapter(protocolAdapter);
                        for (MyGomeQuickAccountBean myGomeQuickAccountBean : protocolBeans) {
                            protocolText.append(myGomeQuickAccountBean.content);
                            protocolText.append("\t");
                        }
                    }
                } else {
                    ToastUtils.showToast(RegisterStep1Fragment.this.getActivity(), R.string.data_load_fail_exception);
                }
            }
        };
        task.exec();
    }

    private void readIntentMobile() {
        // getActivity is non-null here because onCreateView runs after the fragment is attached.
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.hasExtra("BUNDLE_REGISTER_MOBILE")) {
            mobile = intent.getStringExtra("BUNDLE_REGISTER_MOBILE");
        }
    }

    private void initViews(View parent) {
        TextView titleView = parent.findViewById(R.id.tv_page_title);
        titleView.setText("注册");
        mobileEdit = parent.findViewById(R.id.new_register_mobile_edit);
        phoneFormatHelper = new PhoneFormatHelper(mobileEdit);
        getCodeButton = parent.findViewById(R.id.new_register_get_code_button);
        LoginUtils.initButtonAttr(getCodeButton);
        protocolTagLayout = parent.findViewById(R.id.new_register_agree_text);
        captchaLayout = parent.findViewById(R.id.new_register_code);
        // Marks the image captcha as belonging to the fast-register flow.
        captchaLayout.setmCodeType("fastRegister");

        tipText = parent.findViewById(R.id.txtaccounttip);
        agreeCheck = parent.findViewById(R.id.login_agree_check);
        LoginUtils.initCheckboxAttr(agreeCheck);
        String result = getResources().getString(R.string.login_upgrage_login_account_agree);
        agreementSpan = new SpannableString(result);
        tipText.setText(agreementSpan);

        // Opens the keyboard on the mobile field as soon as the step appears.
        KeyBoardUtils.showSoftKeyboard(getActivity(), mobileEdit);
        /**
         * 验证码输入框变化监听
         */
        captchaLayout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void onCodeChanged() {
                updateSubmitState();
            }
        });
    }

    /**
     * 检测是否需要滑动验证码
     */
    private void checkNeedCaptcha() {
        // The task's base onPost is still run, through onCheckResult, before the captcha
        // visibility is set.
        CheckNeedCaptchaTask checkNeedCaptchaTask = new CheckNeedCaptchaTask(getActivity(), "c") {
            @Override
            public void onPost(boolean isSuccess, CheckNeedCaptcha checkNeedCaptcha, String message) {
                onCheckResult(isSuccess, checkNeedCaptcha, message);
            }

            public void onCheckResult(boolean isSuccess, CheckNeedCaptcha checkNeedCaptcha, String message) {
                super.onPost(isSuccess, checkNeedCaptcha, message);
                if (checkNeedCaptcha != null) {
                    // Only "Y" shows and loads the captcha; any other value, or a null response,
                    // hides it and clears needCaptcha.
                    if ("Y".equals(checkNeedCaptcha.isNeedCaptcha)) {
                        needCaptcha = true;
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaLayout.getCaptcha();
                    } else {
                        needCaptcha = false;
                        captchaLayout.setVisibility(View.GONE);
                    }
                } else {
                    needCaptcha = false;
                    captchaLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        };
        checkNeedCaptchaTask.exec();
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        protocolTagLayout.setOnTagClickListener(this);
        protocolTagLayout.setMaxSelectCount(1);
        mobileEdit.addTextChangedListener(this);

        // Prefilling fires afterTextChanged, but that updates canGetCode only if the field already
        // has focus.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // The focus check skips changes made while the field is unfocused, such as a programmatic
        // setText.
        if (mobileEdit.hasFocus()) {
            String mobile = phoneFormatHelper.getEditTextValue();

            // The value from phoneFormatHelper must be exactly 11 characters long; a 10-character
            // value leaves the button disabled.
            canGetCode = !TextUtils.isEmpty(mobile) && mobile.length() == 11;

            updateSubmitState();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.new_register_get_code_button) {
            // Requests are blocked until the agreement box is ticked; the toast then names every
            // loaded agreement.
            if (agreeCheck.isChecked()) {
                onGetCodeClicked();
            } else {
                ToastUtils.showToast("请勾选并同意 " + protocolText.toString());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void updateSubmitState() {
        if (needCaptcha) {
            // code is 1 when the captcha is GONE, or VISIBLE with a non-empty entry, and 0
            // otherwise, INVISIBLE included. Example: needCaptcha true, captcha visible and empty
            // gives 0, so the button stays disabled even with a valid number.
            int code = captchaLayout.getVisibility() == View.GONE ? 1 :
                    (captchaLayout.getVisibility() == View.VISIBLE ? (!TextUtils.isEmpty(getCaptchaCode()) ? 1 : 0) : 0);

            if (canGetCode && (code == 1)) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        } else {
            // 不需要验证码  验证码框隐藏且手机号格式正确
            if (canGetCode) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }
    }


    /**
     * Stores the number in mobile, where backToRegister and returnMobileResult later read it, then
     * sends the first request with an empty appId.
     */
    private void onGetCodeClicked() {
        //从输入框获取手机号
        mobile = phoneFormatHelper.getEditTextValue().trim();
        //请求验证码
        requestVerifyCode(getCaptchaCode(), "");
    }

    /**
     * @return 图片验证码，验证码框不可见时返回 ""
     */
    private String getCaptchaCode() {
        // Reading only from a visible layout keeps a stale, hidden captcha entry out of the
        // request.
        return captchaLayout.getVisibility() == View.VISIBLE ? captchaLayout.getmCaptchaCodeEditText() : "";
    }

    /**
     * @param captchaCode
     * @desc 请求验证码
     */
    private void requestVerifyCode(String captchaCode, String appId) {

        // captchaCode carries either the image captcha text or, on a retry, the slider token, and
        // appId is set only on that retry.
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(getActivity(), mobile, captchaCode, "11", appId) {


            @Override
            public void onPost(boolean isSuccess, VerifyCodeResponse verifyCodeResponse, String message) {
                handleVerifyResult(isSuccess, verifyCodeResponse, message);
            }

            public void handleVerifyResult(boolean isSuccess, VerifyCodeResponse verifyCodeResponse, String message) {

                if (!isSuccess) {
                    // A null response gives failCode "", so the E003 branch can dereference
                    // verifyCodeResponse safely.
                    String failCode = verifyCodeResponse != null ? verifyCodeResponse.failCode : "";
                    if ("E0002".equals(failCode)) {
                        showRegisteredDialog();
                    } else if ("E003".equals(failCode)) {
                        // With a message present, the base onPost handles it and the slider dialog
                        // is not opened.
                        if (!TextUtils.isEmpty(message)) {
                            super.onPost(isSuccess, verifyCodeResponse, message);
                        }
                        needCaptcha = true;
                        // "Y" selects the slider dialog, and only when there is no message;
                        // otherwise the image captcha is shown and a fresh one is fetched.
                        if ("Y".equals(verifyCodeResponse.mobileUseDX)) {
                            if (TextUtils.isEmpty(message)) {
                                showCaptchaDialog(verifyCodeResponse.appId);
                            }
                        } else {
                            captchaLayout.setVisibility(View.VISIBLE);
                            captchaLayout.getCaptcha();
                        }
                    } else {
                        // Other failures go to the base handler, and a visible captcha is
                        // refreshed so the next attempt uses a new one.
                        super.onPost(isSuccess, verifyCodeResponse, message);
                        if (captchaLayout.getVisibility() == View.VISIBLE) {
                            captchaLayout.getCaptcha();
                        }
                    }
                } else {
                    // On success the number moves on to the next step in a bundle.
                    ToastUtils.showToast("短信验证码已发送!");
                    backToRegister();
                }

                // Runs on every outcome, because needCaptcha or the captcha's visibility may have
                // changed.
                updateSubmitState();
            }
        };
        verifyCodeTask.exec(true);
    }

    private void showCaptchaDialog(final String appId) {
        GDXRisk.showCaptchaDialog(getContext(), appId, 0, new GDXRisk.CaptchaCallback() {
            @Override
            public void onCaptchaSuccess(Map map) {
                // The slider token is resubmitted as the captcha code under the same appId; this
                // cast assumes the map holds a String there.
                String token = (String) map.get("token");
                requestVerifyCode(token, appId);
            }
        });
    }

    /**
     * @param
     * @desc 显示弹窗提示用户是否直接登录
     */
    private void showRegisteredDialog() {
        // The dialog is built once and shown again on later already-registered results.
        if (captchaDialog != null) {
            captchaDialog.show();
        } else {
            captchaDialog = CustomDialogUtil.showInfoDialog(getActivity(), "温馨提示", "手机号码已注册，是否直接登录?",
                    "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // "Yes" hands the typed number back to the calling activity and closes
                            // registration.
                            returnMobileResult();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        }
    }

    private void backToRegister() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_REGISTER_MOBILE", mobile);
        FragmentActivity fragmentActivity = getActivity();
        // Any other host ignores the step change, so success then only shows the toast.
        if (fragmentActivity instanceof NewRegisterActivity) {
            ((NewRegisterActivity) fragmentActivity).goNextStep(bundle);
        }
    }

    private void returnMobileResult() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_REGISTER_MOBILE", mobile);
        // Result code 108 with the mobile extra is what the caller receives.
        getActivity().setResult(108, intent);
        getActivity().finish();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The keyboard is hidden without clearing the field before the agreement page opens.
        KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), mobileEdit);
        MyGomeQuickAccountBean bean = protocolBeans.get(position);
        LoginJumpUtils.startProtocolAc(getActivity(), bean);

        return true;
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
