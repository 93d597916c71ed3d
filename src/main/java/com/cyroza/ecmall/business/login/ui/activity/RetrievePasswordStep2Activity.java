/*
 * Runs the step of password recovery where the user proves ownership of a phone number by SMS
 * code. On creation it asks the server whether a picture captcha is needed, and shows the captcha
 * layout if so. The get-code button validates the number and any captcha, then sends a request
 * through CheckUsernameTask; on success a background thread counts down, posting each second to
 * uiHandler, which locks the button and phone field until zero. The next button submits the typed
 * code with the mobile and loginName stored by the last request, and a returned token opens the
 * next step.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.CheckNeedCaptchaTask;
import com.cyroza.ecmall.business.login.task.CheckUsernameTask;
import com.cyroza.ecmall.business.login.task.ValidatePwdResetCodeTask;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.RegexUtils;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RetrievePasswordStep2Activity extends BaseLoginActivity implements View.OnClickListener {

    private Button next_step_btn;
    private int mSendCodeCount = 0;
    private LinearLayout checked_phone;
    private Button get_check_phone_code_btn;
    private int COUNTING_MAX = 60;
    /**
     * Cleared while the countdown shows a positive number and set again at zero; requestPhoneCode
     * refuses to send while it is false.
     */
    private boolean canSendMessage = true;

    /**
     * Passed to updateCountdown by resetCountdown; while it holds its initial 0, a reset takes the
     * zero branch and re-enables the button.
     */
    public int count = 0;

    /**
     * The message what value that uiHandler reacts to; its obj carries the seconds left as an
     * Integer.
     */
    public static final int UPDATE_BTN = 0;

    private TextView tv_find_pwd_describe;

    /**
     * Forwarded unchanged to the next step as the "selectId" extra.
     */
    private String selectId = "0";

    /**
     * Starts as the typed mobile and is replaced by the server's userName once a code request
     * succeeds; sent with the code on submit.
     */
    private String loginName;

    private EditText checked_edit_phone;
    private EditText check_phone_check_code;
    /**
     * Must be true before submitCode is allowed, so a code cannot be submitted without first
     * asking for one.
     */
    private boolean get_code = false;
    private PhoneFormatHelper phoneFormatHelper;


    /**
     * Snapshot of the trimmed phone number taken at the last code request; submitCode uses this,
     * not the live field.
     */
    private String mobile;

    /**
     * When true, a code request is blocked until the captcha field has text.
     */
    private boolean isShowPictureCode = false;

    /**
     * Held so a request still in flight can be cancelled when the user asks again; nulled after a
     * successful reply.
     */
    private CheckUsernameTask mSendCodeTask = null;

    private CustomCaptchaLayout mCaptchaLayout;

    private TextView service_phone;

    // Asks the server whether the picture captcha has to be shown
    private void checkNeedCaptcha() {
        new CheckNeedCaptchaTask(this, "c") {
            @Override
            public void onPost(boolean isSuccess, CheckNeedCaptcha o, String failMsg) {
                onCheckCaptchaResult(isSuccess, o, failMsg);
            }

            // A null result hides nothing and leaves the layout as it was, only marking the
            // captcha as not required.
            public void onCheckCaptchaResult(boolean isSuccess, CheckNeedCaptcha t, String failMsg) {
                super.onPost(isSuccess, t, failMsg);
                if (t != null) {
                    if ("Y".equals(t.isNeedCaptcha)) {
                        isShowPictureCode = true;
                        mCaptchaLayout.setVisibility(View.VISIBLE);
                        mCaptchaLayout.getCaptcha();
                    } else {
                        isShowPictureCode = false;
                        mCaptchaLayout.setVisibility(View.GONE);
                    }
                } else {
                    isShowPictureCode = false;
                }
            }
        }.exec();
    }

    private void setupTitleBar() {
        TitleLeftTemplateBack titleLeftTemplateBack = new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 3 is one of the two codes this activity itself passes upward from
                // the next step, so callers see a back press the same way.
                setResult(3);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addTitleLeft(titleLeftTemplateBack);
        setHideLine(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checked_phone);
        getWindow().setBackgroundDrawable(null);
        initViews();
        initData();
        // Must run after initViews, because the callback touches mCaptchaLayout and would hit a
        // null field otherwise.
        checkNeedCaptcha();
    }

    void initViews() {
        setupTitleBar();
        checked_phone = (LinearLayout) findViewById(R.id.checked_phone);
        checked_phone.setVisibility(View.VISIBLE);
        checked_edit_phone = (EditText) findViewById(R.id.checked_phone_num);
        this.phoneFormatHelper = new PhoneFormatHelper(checked_edit_phone);
        check_phone_check_code = (EditText) findViewById(R.id.check_phone_check_code);

        get_check_phone_code_btn = (Button) findViewById(R.id.get_check_phone_code_btn);
        LoginUtils.initGetCodeButtonAttr(get_check_phone_code_btn);
        get_check_phone_code_btn.setOnClickListener(this);

        next_step_btn = (Button) findViewById(R.id.next_step_check_phone_btn);
        LoginUtils.initButtonAttr(next_step_btn);
        next_step_btn.setOnClickListener(this);

        tv_find_pwd_describe = (TextView) findViewById(R.id.check_phone_describe);
        mCaptchaLayout = (CustomCaptchaLayout) findViewById(R.id.new_getPassword_code);
        mCaptchaLayout.setmCodeType("forgetPwd");
        service_phone = (TextView) findViewById(R.id.tv_customer_service);
        service_phone.setOnClickListener(this);
    }

    private String getCaptcha() {
        return mCaptchaLayout.getmCaptchaCodeEditText();
    }

    void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step_check_phone_btn) {
            // Checks run in a fixed order and stop at the first failure: empty number, invalid
            // number, empty code, then no code requested yet.
            if (TextUtils.isEmpty(phoneFormatHelper.getEditTextValue().trim())) {
                ToastUtils.showToast(getString(R.string.login_input_mobile));
            } else if (!RegexUtils.isMobile(phoneFormatHelper.getEditTextValue().trim())) {
                ToastUtils.showToast(getString(R.string.phone_recharge_num_error));
            } else if ("".equals(check_phone_check_code.getText().toString().trim())) {
                ToastUtils.showToast(getString(R.string.login_msg_code_hit));
            } else if (!get_code) {
                ToastUtils.showToast(getString(R.string.find_password_get_phone_code));
            } else {
                submitCode(check_phone_check_code.getText().toString());
            }
        } else if (v.getId() == R.id.get_check_phone_code_btn) {
            // This flag is cleared before the checks in requestPhoneCode run. It is set again only
            // when they pass and the request for a code is sent.
            get_code = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(get_check_phone_code_btn.getWindowToken(), 0);
            requestPhoneCode();
        } else if (v.getId() == R.id.common_title_btn_right) {
            finish();
        } else if (v.getId() == R.id.tv_customer_service) {
            // Only request code 100 is acted on in onActivityResult, so a result for 101 changes
            // nothing here.
            startActivityForResult(new Intent(getApplicationContext(), PasswordResetActivity.class), 101);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    void submitCode(String code) {
        // The mobile and loginName sent here come from the last requestPhoneCode call, so the
        // number field cannot change what is validated after a request.
        new ValidatePwdResetCodeTask(this, true, mobile, loginName, code) {
            @Override
            public void onPost(boolean result, Object t, String errMsg) {
                onSubmitResult(result, (FindPassWordEntity.FindPasswordStep1) t, errMsg);
            }

            public void onSubmitResult(boolean result, FindPassWordEntity.FindPasswordStep1 t, String errMsg) {
                super.onPost(result, t, errMsg);
                if (t == null) {
                    ToastUtils.showToast(RetrievePasswordStep2Activity.this.getString(R.string.net_exception));
                    return;
                } else {
                    // A non-empty token wins over any failReason; without a token the server
                    // reason is shown, and if that is empty a fixed message is used.
                    if (!TextUtils.isEmpty(t.token)) {
                        Intent intent = new Intent(RetrievePasswordStep2Activity.this, RetrievePasswordStep3Activity.class);
                        intent.putExtra("token", t.token);
                        intent.putExtra("selectId", selectId);
                        intent.putExtra("loginName", loginName);
                        intent.putExtra("mobile", mobile);
                        // Started with request code 100 so that onActivityResult can pick up how
                        // the next step ended.
                        RetrievePasswordStep2Activity.this.startActivityForResult(intent, 100);
                    } else if (!TextUtils.isEmpty(t.failReason)) {
                        ToastUtils.showToast(t.failReason);
                    } else {
                        ToastUtils.showToast("\u6570\u636e\u8fde\u63a5\u5931\u8d25");
                    }
                }
            }
        }.exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Codes 2 and 3 end the whole flow: they are passed upward and this screen closes; any
            // other code keeps the screen but resets it.
            if (resultCode == 2 || resultCode == 3) {
                setResult(resultCode);
                finish();
            }
            // Stops a running countdown and clears the typed code, so returning from the next step
            // requires a fresh code.
            resetCountdown();
            check_phone_check_code.setText("");
        }
    }

    private void requestPhoneCode() {
        // Reads the number once and reuses it for every check and for the request, so all checks
        // see the same trimmed value.
        mobile = phoneFormatHelper.getEditTextValue().trim();
        loginName = mobile;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(getString(R.string.login_input_mobile));
            return;
        }
        boolean checkphone = RegexUtils.isMobile(mobile);
        if (!checkphone) {
            ToastUtils.showToast(getString(R.string.phone_recharge_num_error));
            return;
        }
        // The captcha is only required when the server has asked for it, either at start-up or
        // through an E003 reply.
        if (isShowPictureCode && TextUtils.isEmpty(getCaptcha())) {
            ToastUtils.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Blocks a new request while the countdown is still above zero.
        if (!canSendMessage) {
            ToastUtils.showToast(getString(R.string.cannot_send_message));
            return;
        }
        // Cancels any earlier request that has not completed, so its late reply cannot start a
        // second countdown.
        if (mSendCodeTask != null) {
            mSendCodeTask.cancel(true);
            mSendCodeTask = null;
        }

        mSendCodeTask = new CheckUsernameTask(this, true, mobile, getCaptcha()) {
            @Override
            public void onPost(boolean result, Object t, String errMsg) {
                onRequestCodeResult(result, (FindPassWordEntity.FindPasswordStep1) t, errMsg);
            }

            public void onRequestCodeResult(boolean result, FindPassWordEntity.FindPasswordStep1 t, String errMsg) {
                super.onPost(result, t, errMsg);
                if (t == null) {
                    ToastUtils.showToast(RetrievePasswordStep2Activity.this.getString(R.string.data_load_fail_exception));
                    // On a missing reply the captcha need is checked again, since the server may
                    // now require one.
                    checkNeedCaptcha();
                    return;
                }
                // The server demands a picture captcha
                if ("E003".equals(t.failCode)) {
                    isShowPictureCode = true;
                    mCaptchaLayout.setVisibility(View.VISIBLE);
                    mCaptchaLayout.getCaptcha();
                    if (!TextUtils.isEmpty(t.failReason)) {
                        ToastUtils.showToast(t.failReason);
                    }
                    return;
                }
                // Only "N", in any case, counts as failure; any other value, including null, is
                // handled as success.
                if ("N".equalsIgnoreCase(t.isSuccess)) {
                    ToastUtils.showToast(t.failReason);
                    checkNeedCaptcha();
                } else {
                    ToastUtils.showToast(t.successMessage);
                    startCountdown();
                    loginName = t.userName;
                    // Cleared on success so the next tap does not cancel a task that has already
                    // finished.
                    mSendCodeTask = null;
                }
            }
        };
        // Set as soon as the request is sent, before the reply, so a failed request still lets the
        // user submit a code.
        get_code = true;
        mSendCodeTask.exec(false);
    }

    // Sends one message per second counting down from 60 to 0
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // The value is decremented before each message, so the button shows 59, 58 and so on
            // down to 0, with one-second sleeps between them; the final 0 re-enables the button.
            int remaining = 60;
            while (remaining > 0) {
                remaining -= 1;
                try {
                    // The int is boxed as an Integer in obj, which handleMessage casts back before
                    // calling updateCountdown.
                    uiHandler.obtainMessage(UPDATE_BTN, remaining).sendToTarget();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Interrupts the counting thread, then applies count directly so the button state is set at
     * once rather than by the thread.
     */
    private void resetCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        updateCountdown(count);
    }

    /**
     * Any earlier countdown is interrupted first so two threads never post competing values.
     */
    private void startCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        countdownThread = new Thread(new CountdownRunnable());
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        // Drops updates already queued by the thread so none reach the views after the activity is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Thread countdownThread = null;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread building the
     * activity, and all view updates from the countdown run there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_BTN:
                    updateCountdown((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values below zero fall through both branches and leave the button as it is.
     */
    void updateCountdown(int count) {
        if (count > 0) {
            canSendMessage = false;
            get_check_phone_code_btn.setText(count + "s");
            get_check_phone_code_btn.setEnabled(false);
            checked_edit_phone.setEnabled(false);
        } else if (count == 0) {
            canSendMessage = true;
            get_check_phone_code_btn.setText(getString(R.string.login_gegain_check_code));
            get_check_phone_code_btn.setEnabled(true);
            checked_edit_phone.setEnabled(true);
        }
    }
}
