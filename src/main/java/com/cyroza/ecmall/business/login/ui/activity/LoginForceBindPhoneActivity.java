/*
 * Makes the user bind or activate a phone number: enter an 11-character number, request an SMS
 * code, enter a 6-digit code, then submit. The identifyLevel extra picks which pair of tasks sends
 * the code and confirms it: one pair for "4" or "5", one for "2", and one for any other value.
 * Text watchers, the countingDown flag and the shared Timer keep both buttons disabled until the
 * inputs have the right lengths and no countdown is running. The screen ends with result 1 on
 * success, 404 on back, close or skip, or 405 with a "phoneCode" extra when the user picks
 * SMS-code login from the phone-exists dialog. Success, and cancel when isSkip is set, also log a
 * login event keyed on the "from" extra.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.adapter.CheckReasonAdapter;
import com.cyroza.ecmall.business.login.bean.BindGomeAccountCode;
import com.cyroza.ecmall.business.login.bean.VerifyCodeResponse;
import com.cyroza.ecmall.business.login.task.BindGomeAccountCodeTask;
import com.cyroza.ecmall.business.login.task.BindGomeAccountVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.ContinueBindGomeAccountTask;
import com.cyroza.ecmall.business.login.task.ForceBindPhoneCodeTask;
import com.cyroza.ecmall.business.login.task.ForceBindPhoneTask;
import com.cyroza.ecmall.business.login.task.ValidateMobileVerifyCodeTask;
import com.cyroza.ecmall.business.login.task.VerifyCodeTask;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 强制更新手机号
 */
public class LoginForceBindPhoneActivity extends BaseLoginActivity implements View.OnClickListener {
    /*登录手机号*/
    private EditText phoneEdit;
    /*手机验证码*/
    private EditText codeEdit;
    /*强制更新手机号码*/
    private Button completeButton;
    /*获取验证码*/
    private Button getCodeButton;
    /*推荐绑定手机号*/
    private TextView bindTipsView;
    /*当前用户层级*/
    private String identifyLevel;
    /*是否可跳过*/
    private boolean isSkip;
    /**
     * matches() tests the whole string, so the phone must be exactly 11 digits beginning with 1,
     * and the code exactly six digits.
     */
    private Pattern phonePattern = Pattern.compile("1[0-9]{10}"), codePattern = Pattern.compile("^\\d{6}$");
    /**
     * The phone watcher reads this flag so that editing the number cannot re-enable the get-code
     * button mid-countdown. startCountdown sets it, and the countdown end or the phone-exists
     * dialog clears it.
     */
    private boolean countingDown = false;
    /**
     * Seconds left in the current countdown. It is only read and changed inside the UI-thread
     * runnable posted by startCountdown.
     */
    private int countdownSeconds = 0;
    /**
     * One Timer serves every countdown. onDestroy cancels it, and the phone-exists dialog replaces
     * it.
     */
    private Timer timer = new Timer();
    /**
     * The "" default is overwritten by getStringExtra, which returns null when the extra is
     * missing. The code only compares it by calling equals on literals, so null simply matches no
     * source.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before initTitleBar2, because the title setup writes into
        // bindTipsView. Listeners are bound last, once every view has been found.
        setContentView(R.layout.login_force_bind_phone);
        initViews();
        initTitleBar2();
        bindListeners();
    }

    private void initViews() {
        bindTipsView = (TextView) findViewById(R.id.tv_bind_account_tips);
        phoneEdit = (EditText) findViewById(R.id.et_gome_user_phone_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_gome_user_phone_phone_code);
        completeButton = (Button) findViewById(R.id.btn_gome_user_phone_complete);
        LoginUtils.initButtonAttr(completeButton);
        getCodeButton = (Button) findViewById(R.id.btn_gome_user_phone_get_phone_code);
        LoginUtils.initGetCodeButtonAttr(getCodeButton);
        // Starts disabled; only the phone watcher turns it on, once the field holds 11 characters.
        getCodeButton.setEnabled(false);
    }

    private void initTitleBar2() {
        addTitleLeft(new TitleLeftTemplateBack(this, new com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));
        // Extras are read here, so identifyLevel, from and isSkip are set before any click reaches
        // requestCode or bindPhone.
        Intent intent = getIntent();
        if (intent != null) {
            identifyLevel = intent.getStringExtra("identifyLevel");
            from = intent.getStringExtra("from");
            isSkip = intent.getBooleanExtra("isSkip", false);
        }
        // The skip button is only added when isSkip is true, and it takes the same cancel path as
        // the back arrow.
        if (isSkip) {
            addTitleRight(new TitleRightTemplateText(this, "跳过", new com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithCancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }
        TextView titleView = (TextView) findViewById(R.id.tv_page_title);
        // Only "5" gets the activation wording; any other value, including null, gets the bind
        // wording. Both branches hide the title line.
        if ("5".equalsIgnoreCase(identifyLevel)) {//未激活
            setHideLine(true);
            titleView.setText(R.string.login_activate_gome_account);
            bindTipsView.setText(getString(R.string.login_activate_gome_account_tips));
        } else {
            setHideLine(true);
            titleView.setText(R.string.login_bind_gome_account);
            bindTipsView.setText(R.string.login_bind_gome_account_tips);
        }
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Only the raw length is checked here, with no trim and no pattern. With 11
                // characters and no countdown, get-code is enabled. Complete is enabled only if
                // the trimmed code also has 6 characters. Any other length disables both buttons.
                if (s.toString().length() == 11) {
                    if (countingDown) {
                        getCodeButton.setEnabled(false);
                    } else {
                        getCodeButton.setEnabled(true);
                    }
                    // Re-checking the code here lets a finished code enable complete as soon as
                    // the number is completed, in whichever order the fields are filled.
                    String pswd = codeEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(pswd) && pswd.length() == 6) {
                        completeButton.setEnabled(true);
                    } else {
                        completeButton.setEnabled(false);
                    }
                } else {
                    getCodeButton.setEnabled(false);
                    completeButton.setEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String userName = phoneEdit.getText().toString().trim();
                // This mirrors the phone watcher: complete needs 6 characters here and 11 in the
                // trimmed phone field. It never touches the get-code button.
                if (s.toString().length() == 6) {
                    if (!TextUtils.isEmpty(userName) && userName.length() == 11) {
                        completeButton.setEnabled(true);
                    } else {
                        completeButton.setEnabled(false);
                    }
                } else {
                    completeButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, and the tracking call runs for every click, including ids
        // that match neither button.
        int id = v.getId();
        if (id == R.id.btn_gome_user_phone_get_phone_code) {
            requestVerifyCode();
        } else if (id == R.id.btn_gome_user_phone_complete) {
            submitBind();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /*验证手机号和获取验证码*/
    private void requestVerifyCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        // Because the watcher only counts characters, an 11-character entry containing a letter
        // can enable the button. It fails this pattern, so the user sees a toast and no request is
        // sent.
        if (phonePattern.matcher(phoneNum).matches()) {
            requestCode(phoneNum);
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

    /**
     * The phoneEdit parameter shadows the field. The first button resets the form so another
     * number can be entered, and the second ends the screen with result 405.
     */
    public void showPhoneExistsDialog(Context context, final EditText phoneEdit, String text) {
        CustomDialogUtil.showInfoDialog(context,
                "",
                text,
                "更换手机号",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The countdown is reset only while the code field is visible. The old
                        // Timer is cancelled and the button text, enabled state and countingDown
                        // flag are restored by hand, because no tick will run again to do it.
                        if (null != codeEdit && codeEdit.getVisibility() == View.VISIBLE) {
                            codeEdit.getText().clear();
                            try {
                                if (timer != null) {
                                    timer.cancel();
                                    // a cancelled Timer cannot schedule again
                                    timer = new Timer();
                                    getCodeButton.setText("获取验证码");
                                    getCodeButton.setEnabled(true);
                                    countingDown = false;
                                }
                            } catch (Exception ignore) {
                            }
                        }
                        // Clearing the phone field fires its watcher, which disables both buttons
                        // again.
                        if (null != phoneEdit) {
                            phoneEdit.getText().clear();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                },
                "短信验证码登录",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty string is passed on when there is no field, so
                        // finishWithPhoneCode always gets a non-null value.
                        String phone = "";
                        if (null != phoneEdit) {
                            phone = phoneEdit.getText().toString();
                        }
                        finishWithPhoneCode(phone);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                },
                "#B20FD3");
    }

    /*确认修改*/
    private void submitBind() {
        // The code is trimmed before it is validated and sent, so surrounding spaces never reach
        // the server.
        String verifyCode = codeEdit.getText().toString().trim();
        String phoneNum = phoneEdit.getText().toString().trim();
        // The empty check comes first so that a blank code and a malformed code get different
        // toasts. The phone number is not re-validated here; the watchers have already required 11
        // characters for this button to be enabled.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(this, "请填写验证码");
            return;
        } else if (!codePattern.matcher(verifyCode.trim()).matches()) {
            ToastUtils.showToast(this, "请填写正确格式的验证码");
            return;
        }
        bindPhone(phoneNum, verifyCode);
    }

    /*强制绑定手机号*/
    private void bindPhone(String phone, String verifyCode) {
        // The same identifyLevel split as requestCode, so a code is confirmed by the task family
        // that sent it. The "4"/"5" task gets only the code and from, not the phone.
        if ("4".equalsIgnoreCase(identifyLevel) || "5".equalsIgnoreCase(identifyLevel)) {
            new BindGomeAccountVerifyCodeTask(this, true, verifyCode, from) {
                @Override
                public void onPost(boolean success, BaseResponse data, String msg) {
                    // Each anonymous task routes onPost to handleResult. handleResult calls
                    // super.onPost before its own handling, so the base task's work runs first.
                    handleResult(success, data, msg);
                }

                public void handleResult(boolean success, BaseResponse result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        finishWithSuccess();
                    } else {
                        // Failure code UN1001 with a reason opens the phone-exists dialog using
                        // the server text; without a reason it falls back to the generic toast.
                        if (result != null && "UN1001".equalsIgnoreCase(result.failCode)) {
                            if (!TextUtils.isEmpty(result.failReason)) {
                                showPhoneExistsDialog(LoginForceBindPhoneActivity.this, phoneEdit, result.failReason);
                            } else {
                                ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定失败请重新绑定");
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定失败请重新绑定");
                        }
                    }
                }
            }.execute();
        } else if ("2".equalsIgnoreCase(identifyLevel)) {
            // Level "2" sends the phone, a fixed "0" and the code, and is started with exec()
            // instead of execute().
            new ValidateMobileVerifyCodeTask(this, phone, "0", verifyCode) {
                @Override
                public void onPost(boolean success, BaseResponse data, String msg) {
                    handleResult(success, data, msg);
                }

                public void handleResult(boolean success, BaseResponse result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        finishWithSuccess();
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定失败请重新绑定");
                        }
                    }
                }
            }.exec();
        } else {//其他层级
            // Every other level sends only the code. A failure shows the server's reason if one is
            // given, or else the generic toast.
            new ForceBindPhoneTask(this, true, verifyCode) {
                @Override
                public void onPost(boolean success, BaseResponse data, String msg) {
                    handleResult(success, data, msg);
                }

                public void handleResult(boolean success, BaseResponse result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        finishWithSuccess();
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "绑定失败请重新绑定");
                        }
                    }
                }
            }.exec();
        }
    }

    /*获取验证码*/
    private void requestCode(String phone) {
        // The "4"/"5" branch may answer that the number already belongs to a user instead of
        // sending a code, which is why its success path has two outcomes.
        if ("4".equalsIgnoreCase(identifyLevel) || "5".equalsIgnoreCase(identifyLevel)) {
            new BindGomeAccountCodeTask(this, true, phone, from) {
                @Override
                public void onPost(boolean success, Object data, String msg) {
                    BindGomeAccountCode result = (BindGomeAccountCode) data;
                    handleResult(success, result, msg);
                }

                public void handleResult(boolean success, BindGomeAccountCode result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        // When bindUser is "Y", no countdown starts yet. The bottom dialog decides
                        // whether the code is sent later through ContinueBindGomeAccountTask or
                        // the number is changed.
                        if ("Y".equalsIgnoreCase(result.bindUser)) {
                            showBindAccountDialog(result);
                        } else {
                            startCountdown();
                        }
                    } else {
                        if (result != null) {
                            // Failure codes are checked in order: E002 opens the shared info
                            // dialog from LoginUtils, UN1001 opens this screen's phone-exists
                            // dialog, and anything else toasts the reason. Each case falls back to
                            // the generic toast when the reason is empty.
                            if ("E002".equalsIgnoreCase(result.failCode)) {
                                if (!TextUtils.isEmpty(result.failReason)) {
                                    LoginUtils.showInfoDialog(LoginForceBindPhoneActivity.this, phoneEdit, result.failReason);
                                } else {
                                    ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                                }
                            } else if ("UN1001".equalsIgnoreCase(result.failCode)) {
                                if (!TextUtils.isEmpty(result.failReason)) {
                                    showPhoneExistsDialog(LoginForceBindPhoneActivity.this, phoneEdit, result.failReason);
                                } else {
                                    ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                                }
                            } else if (!TextUtils.isEmpty(result.failReason)) {
                                ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                            } else {
                                ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                            }
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                        }
                    }
                }
            }.exec();
        } else if ("2".equalsIgnoreCase(identifyLevel)) {
            // Level "2" sends the phone with a fixed "0" and starts with exec(true). Success
            // simply starts the countdown.
            new VerifyCodeTask(this, phone, "0") {
                @Override
                public void onPost(boolean success, VerifyCodeResponse data, String msg) {
                    handleResult(success, data, msg);
                }

                public void handleResult(boolean success, VerifyCodeResponse result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        startCountdown();
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                        }
                    }
                }
            }.exec(true);
        } else {//其他层级
            // Every other level sends only the phone number.
            new ForceBindPhoneCodeTask(this, true, phone) {
                @Override
                public void onPost(boolean success, BaseResponse data, String msg) {
                    handleResult(success, data, msg);
                }

                public void handleResult(boolean success, BaseResponse result, String msg) {
                    super.onPost(success, result, msg);
                    if (success) {
                        startCountdown();
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.failReason)) {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                        } else {
                            ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                        }
                    }
                }
            }.exec();
        }
    }

    /*绑定手机号弹框*/
    private void showBindAccountDialog(BindGomeAccountCode result) {
        // The dialog is shown before its views are wired, so the listeners below capture the
        // already-shown dialog in order to dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.bind_acount_dialog, null);
        final Dialog dialog = CustomDialogUtil.showBottomViewDialog(this, view, null, null, null, false, null, 0.4f);
        ListView listView = (ListView) view.findViewById(R.id.lv_items);
        TextView changeMobile = (TextView) view.findViewById(R.id.tv_change_mobile);
        TextView continueBind = (TextView) view.findViewById(R.id.tv_continue_bind);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvTitle.setText(result.bindTitle);
        // The list shows result.checkReason through CheckReasonAdapter, under result.bindTitle.
        CheckReasonAdapter adapter = new CheckReasonAdapter(this, result.checkReason);
        listView.setAdapter(adapter);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the number fires the phone watcher, which disables both buttons until a
                // new 11-character number is typed.
                phoneEdit.getText().clear();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        continueBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The current phone text is sent untrimmed, together with from. Success starts the
                // countdown just as a direct code send does.
                new ContinueBindGomeAccountTask(LoginForceBindPhoneActivity.this, false, phoneEdit.getText().toString(), from) {
                    @Override
                    public void onPost(boolean success, BaseResponse data, String msg) {
                        handleResult(success, data, msg);
                    }

                    public void handleResult(boolean success, BaseResponse result, String msg) {
                        super.onPost(success, result, msg);
                        if (success) {
                            startCountdown();
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.failReason)) {
                                ToastUtils.showToast(LoginForceBindPhoneActivity.this, result.failReason);
                            } else {
                                ToastUtils.showToast(LoginForceBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                            }
                        }
                    }
                }.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /*倒数获取验证码时间*/
    private void startCountdown() {
        // The button is disabled right away rather than on the first tick, so it cannot be tapped
        // twice before the timer fires.
        countingDown = true;
        getCodeButton.setEnabled(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: with 60 seconds the ticks at 0 through 59 s show "60秒"
                        // down to "1秒". The tick at 60 s sees 0, restores the button, clears the
                        // flag and cancels; the decrement after it leaves -1, which the next
                        // startCountdown overwrites.
                        if (countdownSeconds <= 0) {
                            getCodeButton.setText("获取验证码");
                            getCodeButton.setEnabled(true);
                            countingDown = false;
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel(). It stops only this task, so the shared Timer can still
                            // schedule later countdowns.
                            cancel();
                        } else {
                            getCodeButton.setText(countdownSeconds + "秒");
                        }
                        countdownSeconds--;
                    }
                });
            }
        };
        // The counter is set just before scheduling with no delay, so the first tick shows 60 at
        // once and then repeats every 1000 ms.
        countdownSeconds = 60;
        try {
            timer.schedule(timerTask, 0, 1000);
        } catch (IllegalStateException e) {
            // The timer is cancelled once the screen is destroyed; no countdown is needed then.
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending tick from updating views after destruction.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it always goes through finishWithCancel with result 404 and
        // never reaches the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithCancel() {
        // A cancel is logged as a login only when the screen was allowed to be skipped.
        if (isSkip) {
            recordLoginAnalysis();
        }
        // Result 404 returns the launching intent as data, as does 1 in finishWithSuccess.
        setResult(404, getIntent());
        finish();
    }

    public void finishWithSuccess() {
        recordLoginAnalysis();
        setResult(1, getIntent());
        finish();
    }

    public void finishWithPhoneCode(String phoneNum) {
        // Unlike the other exits, this one builds a fresh intent that carries only the "phoneCode"
        // extra, with result 405.
        Intent intent = new Intent();
        intent.putExtra("phoneCode", phoneNum);
        setResult(405, intent);
        finish();
    }

    /*统计登录类型*/
    public void recordLoginAnalysis() {
        // Without a DYN_USER_ID cookie nothing is logged.
        String userId = GlobalConfig.getInstance().cookieMap.get("DYN_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            // Each known from value maps to a fixed type code passed to LoginAnalysisUtil.login. A
            // value not listed here, or null, logs nothing.
            if ("normal".equals(from)) {      //普通登录
                LoginAnalysisUtil.login(this, userId, "2");
            } else if ("alipay".equals(from)) {   //支付宝快捷登录
                LoginAnalysisUtil.login(this, userId, "9");
            } else if ("qq".equals(from)) {   //QQ快捷登录
                LoginAnalysisUtil.login(this, userId, "4");
            } else if ("weixin".equals(from)) {   //微信
                LoginAnalysisUtil.login(this, userId, "5");
            } else if ("weibo".equals(from)) {   //新浪微博
                LoginAnalysisUtil.login(this, userId, "6");
            } else if ("elviTec".equals(from)) {
                LoginAnalysisUtil.login(this, userId, "7");
            } else if ("jixin".equals(from)) {   //吉信登录
                LoginAnalysisUtil.login(this, userId, "8");
            }
        }
    }
}
