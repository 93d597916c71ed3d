/*
 * Runs a two-step screen that checks a mobile number with an SMS code and then shows the activated
 * account. Tapping the get-code button starts a background countdown thread, which posts each
 * remaining second to a main-thread handler, and sends a MobileVerificationCodeTask at the same
 * time. The right title button submits an ActivateMobileTask on step 0 and returns the activated
 * number on step 1. The fields currentStep, activated and canSendCode are shared between the click
 * handlers, the task callbacks and the countdown, and they decide what each button and the back
 * key do.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.bean.PhoneActivation;
import com.cyroza.ecmall.business.login.task.ActivateMobileTask;
import com.cyroza.ecmall.business.login.task.MobileVerificationCodeTask;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives its own click and text-change callbacks; the text callbacks are empty, so only the code
 * field's separate watcher reacts to typing.
 */
public class ActivateAccountActivity extends BaseLoginActivity implements TextWatcher, View.OnClickListener {
    public static int stepAuth = 1;
    public static int stepSuccess = 2;

    /**
     * The array holds this instance's view references; initViews() fills it on each create before
     * showStep() reads it.
     */
    private LinearLayout[] stepLayouts = new LinearLayout[2];
    /**
     * Layout ids in step order, so an index here is the same value as currentStep.
     */
    private static final int[] stepLayoutIds = {R.id.activate_account_auth_user_layout, R.id.activate_account_resister_successful_layout};

    /**
     * Right-button labels by step index, read by showStep() together with stepLayoutIds.
     */
    private static int[] stepButtonTexts = {R.string.submit, R.string.finish};

    private TextView titleText;
    private Button rightButton;
    private Button backButton;
    private EditText mobileEdit;
    private Button getCodeButton;
    private EditText checkCodeEdit;
    private TextView authOkText;
    private TextView accountText;
    private TextView phoneText;

    private String mobile;
    /**
     * Becomes true only after a "Y" activation reply; onBackRequested() uses it to choose between
     * returning a result and asking before exit.
     */
    private boolean activated = false;
    /**
     * Receives what == 0 messages whose obj is the boxed remaining second count posted by
     * CountdownRunnable, and moves the view update onto the thread that owns this handler.
     */
    private Handler countdownHandler = new Handler() {
        @SuppressWarnings("synthetic-access")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateCountdown((Integer) msg.obj);
            }
        }
    };
    /**
     * 0 while the mobile/code form is shown and 1 after a successful activation; onClick() uses it
     * to choose between submitting and finishing.
     */
    private int currentStep = 0;
    /**
     * Cleared while the countdown is between 59 and 45 seconds, and set again at zero or after a
     * failed activation; requestActivateCode() refuses to send while it is false.
     */
    private boolean canSendCode = true;
    private String activatedMobile;

    /**
     * Held so that a new request, a submission or onDestroy() can cancel a code request that is
     * still running.
     */
    private MobileVerificationCodeTask activeCodeTask = null;
    private Thread countdownThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before setContentView() and initViews(), because initViews() puts it into the
            // mobile field.
            mobile = intent.getStringExtra("mobile");
        }
        setContentView(R.layout.activate_account);
        initViews();
        showToastRes(R.string.fill_phone_auth_info);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.common_title_tv_text);
        titleText.setText(R.string.auth_account);
        titleText.setVisibility(View.VISIBLE);

        backButton = (Button) findViewById(R.id.common_title_btn_back);
        backButton.setText(R.string.cancel);
        backButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.common_title_btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(R.id.activate_account_mobile_editText);
        mobileEdit.setText(mobile);
        mobileEdit.addTextChangedListener(this);

        getCodeButton = (Button) findViewById(R.id.activate_account_get_mobile_auth_code_button);
        LoginUtils.initGetCodeButtonAttr(getCodeButton);
        getCodeButton.setOnClickListener(this);

        checkCodeEdit = (EditText) findViewById(R.id.activate_account_mobile_check_code_editText);
        checkCodeEdit.addTextChangedListener(new CheckCodeWatcher());

        authOkText = (TextView) findViewById(R.id.activate_account_success_auth_ok_textView);
        accountText = (TextView) findViewById(R.id.activate_account_success_account_textView);
        phoneText = (TextView) findViewById(R.id.activate_account_success_phone_number_textView);

        // Filled before showStep() runs, since showStep() calls setVisibility on every entry.
        for (int i = 0; i < stepLayouts.length; i++) {
            stepLayouts[i] = (LinearLayout) findViewById(stepLayoutIds[i]);
        }

        showStep(currentStep);
    }

    /**
     * Checks the send gate and the number, starts the countdown, then replaces any running code
     * request with a new one for the current field text; a failed reply stops the countdown so the
     * user can retry at once.
     */
    private void requestActivateCode() {
        if (!canSendCode) {
            showToastRes(R.string.cannot_send_message);
            return;
        }

        if (!validateMobile()) {
            return;
        }

        getCodeButton.setText(R.string.login_gegain_check_code);

        // Started before the reply comes back, so the button locks as soon as it is tapped.
        startCountdown();

        if (activeCodeTask != null) {
            activeCodeTask.cancel(true);
            activeCodeTask = null;
        }
        activeCodeTask = new MobileVerificationCodeTask(
                ActivateAccountActivity.this, false, mobileEdit.getText()
                .toString(), "0") {
            @Override
            public void onPost(boolean success, Object result, String message) {
                GetActivateCode getActivateCodeBean = (GetActivateCode) result;
                onGetCodeResult(success, getActivateCodeBean, message);
            }

            public void onGetCodeResult(boolean success,
                                        GetActivateCode getActivateCodeBean, String message) {
                super.onPost(success, getActivateCodeBean, message);

                if (getActivateCodeBean == null) {
                    showToastRes(R.string.data_load_fail_exception);
                    stopCountdown();
                } else {
                    String isSucc = getActivateCodeBean.isSuccess;
                    // Only "N" counts as a refusal; any other value, null included, keeps the
                    // countdown running and drops the task reference.
                    if ("N".equalsIgnoreCase(isSucc)) {
                        showToast2(getActivateCodeBean.failReason);
                        stopCountdown();
                    } else {
                        activeCodeTask = null;
                    }
                }
            }
        };
        activeCodeTask.exec();
    }

    /**
     * Needs a network connection, a valid number and a non-empty code; a pending code request is
     * cancelled before the activation request is sent.
     */
    private void submitActivation() {
        boolean netAvailable = NetUtils.isNetAvailable(this);
        if (!netAvailable) {
            showToastRes(R.string.net_exception);
            return;
        }

        if (validateMobile() && validateCheckCode()) {

            if (activeCodeTask != null) {
                activeCodeTask.cancel(true);
                activeCodeTask = null;
            }

            new ActivateMobileTask(ActivateAccountActivity.this, true,
                    mobileEdit.getText().toString(), checkCodeEdit.getText().toString()) {
                @Override
                public void onPost(boolean success, Object result, String message) {
                    PhoneActivation phoneActivationBean = (PhoneActivation) result;
                    onActivationResult(success, phoneActivationBean, message);
                }

                public void onActivationResult(boolean success,
                                               PhoneActivation phoneActivationBean, String message) {
                    super.onPost(success, phoneActivationBean, message);
                    if (phoneActivationBean == null) {
                        showToastRes(R.string.fail_to_activate_account);
                        activated = false;
                    } else {
                        String isSucc = phoneActivationBean.isSuccess;
                        // On "Y" the form is swapped for the success layout, and the returned
                        // number is kept both for the activity result and in GlobalConfig.mobile.
                        if ("Y".equalsIgnoreCase(isSucc)) {
                            currentStep = 1;
                            showStep(currentStep);
                            showVerifiedState();
                            // append() adds to the label text already set in the layout, so the
                            // account name follows its caption.
                            accountText.append("\t\t" + phoneActivationBean.loginName);
                            phoneText.append("\t\t" + phoneActivationBean.mobile);
                            activatedMobile = phoneActivationBean.mobile;
                            GlobalConfig.mobile = phoneActivationBean.mobile;
                            activated = true;
                        } else if ("N".equalsIgnoreCase(isSucc)) {
                            showToast2(phoneActivationBean.getFailReason());
                            activated = false;
                            canSendCode = true;
                            getCodeButton
                                    .setBackgroundResource(R.drawable.common_btn_bg_0_selector);
                        }

                    }
                }
            }.exec();
        }
    }

    /**
     * Result code 104 carries the activated number under "mobileNum"; it is null if activation
     * never succeeded.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("mobileNum", activatedMobile);
        setResult(104, result);
        finish();
    }

    private void onBackRequested() {
        if (activated) {
            finishWithResult();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // The negative button only closes the dialog; the positive button finishes with result
        // code 103 and hands back the launching intent.
        CustomDialogUtil.showInfoDialog(this, "提示", getString(R.string.cannot_complete_shipping_information), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(103, getIntent());
                ActivateAccountActivity.this.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * Hides every step layout, then shows the one whose index matches and sets its button label; a
     * value outside 0..1 leaves all layouts hidden and the label unchanged. The back button is
     * hidden only on the success step.
     */
    void showStep(int stepToShow) {
        int length = stepLayouts.length;
        for (int index = 0; index < length; index++) {
            LinearLayout layout = stepLayouts[index];
            layout.setVisibility(View.GONE);

            if (stepToShow == index) {
                layout.setVisibility(View.VISIBLE);
                rightButton.setText(stepButtonTexts[index]);
            }

            if (stepToShow == 1) {// 显示成功界面
                backButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showVerifiedState() {
        if (currentStep == 1) {
            authOkText.setText(R.string.complete_verified);
            titleText.setText(R.string.validation_successful);
        }
    }

    /**
     * The pattern accepts exactly eleven digits starting with 1: "1" plus ten digits passes, and a
     * ten-digit string fails.
     */
    private boolean validateMobile() {
        String num = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(num)) {
            showToastRes(R.string.enter_your_phone_number);
            return false;
        }
        // 手机号的简单验证
        Pattern pattern = Pattern.compile("^(1[0-9]\\d{9})$");
        Matcher matcher = pattern.matcher(num);
        boolean matches = matcher.matches();

        if (!matches) {
            showToastRes(R.string.phone_number_errors);
        }

        return matches;
    }

    /**
     * Toggles clicking and both focus modes together, so that a locked field cannot be tapped or
     * focused.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setClickable(enabled);
        view.setFocusable(enabled);
        view.setFocusableInTouchMode(enabled);
    }

    boolean validateCheckCode() {
        if (TextUtils.isEmpty(checkCodeEdit.getText().toString())) {
            showToastRes(R.string.input_check_code);
            return false;
        }
        return true;
    }

    /**
     * Called for each tick and once directly by stopCountdown(). From 120 to 60 only the text
     * changes; from 59 to 45 sending is blocked and the mobile field locked; below 45 the field is
     * unlocked, and at 0 the button is enabled again with the retry label.
     */
    void updateCountdown(int countdown) {
        getCodeButton.setEnabled(false);
        getCodeButton.setText(countdown + "s");

        if (countdown >= 45 && countdown < 60) {
            canSendCode = false;
            setViewEnabled(mobileEdit, false);
        } else if (countdown < 45) {
            setViewEnabled(mobileEdit, true);
            if (countdown == 0) {
                canSendCode = true;
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        }

    }

    /**
     * second starts at 121 and is decremented before each post, so the handler receives 120, 119,
     * …, 0 about one second apart; an interrupt during sleep() throws, and the loop ends without
     * posting 0.
     */
    class CountdownRunnable implements Runnable {
        public void run() {
            int second = 120 + 1;
            while (second > 0) {
                second--;
                try {
                    countdownHandler.obtainMessage(0, second).sendToTarget();
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Interrupts any earlier thread first, so only one countdown posts ticks at a time.
     */
    private void startCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        countdownThread = new Thread(new CountdownRunnable());
        countdownThread.start();
    }

    /**
     * Applies the zero state directly, because an interrupted thread never posts its own final 0.
     */
    private void stopCountdown() {
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        updateCountdown(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_btn_right) {
            if (currentStep == 0) {
                submitActivation();
            } else if (currentStep == 1) {
                finishWithResult();
            }
        } else if (v.getId() == R.id.common_title_btn_back) {
            onBackRequested();
        } else if (v.getId() == R.id.activate_account_get_mobile_auth_code_button) {
            requestActivateCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class CheckCodeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String code = checkCodeEdit.getText().toString();
            // The change from setText() calls this watcher again, but at six characters the check
            // no longer holds, so the trimming stops after one pass.
            if (code != null && code.length() > 6) {
                checkCodeEdit.setText(code.substring(0, 6));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void showToastRes(int id) {
        ToastUtils.showToast(getString(id));
    }

    private void showToast2(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is consumed here, so the activity finishes only through
        // onBackRequested() and the exit dialog.
        if (keyCode == 4) {
            onBackRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        // Stops the thread and the request, then drops queued tick messages, so that no
        // updateCountdown() call reaches this destroyed activity's views.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        if (activeCodeTask != null) {
            activeCodeTask.cancel(true);
            activeCodeTask = null;
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
