/*
 * Takes a user name and a second value that must match a phone-number pattern, asks for
 * confirmation, and runs PasswordResetTask, then routes the user by the task's outcome. One text
 * watcher on both inputs enables the next button only while both hold non-blank text. submit
 * rereads the inputs, checks the network and that both are present, checks the second value's
 * format, and opens a yes/no dialog whose confirm listener starts the task. The task callback
 * stores the dialog it shows in a shared field, which the two inner click listeners dismiss before
 * moving on.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.business.login.task.PasswordResetTask;
import com.cyroza.ecmall.business.login.util.CallPhoneDialogUtil;
import com.cyroza.ecmall.business.login.util.DialogUtil;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.PasswordSureOneDialog;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordResetActivity extends BaseLoginActivity implements
        View.OnClickListener {
    private Button nextButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private String username;
    private String password;
    /**
     * Shown in the instruction text and passed to the call dialog when that text is tapped.
     */
    private String servicePhone = "400-000-0000";
    /**
     * Message placed in the success dialog after the reset task reports success.
     */
    private String memberCardTip = "会员卡新密码会短信发送到您门店存留手机号上，请注意查收";
    private TextView instructionText;
    private TextView findPasswordText;
    /**
     * The most recent dialog shown by PasswordSureOneDialog; each inner click listener navigates
     * only when this is non-null.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.mygome_password_reset_login);
        initState();

        initInputViews();

        bindNextButton();
        bindListeners();
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(this);
    }

    private void initInputViews() {
        initTitleBar3();
        instructionText = (TextView) findViewById(R.id.tv_instruction);
        nextButton = (Button) findViewById(R.id.next_button);
        LoginUtils.initButtonAttr(nextButton);
        usernameEdit = (EditText) findViewById(R.id.login_username_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        // The number is wrapped in a font tag so Html.fromHtml renders it in its own color after
        // the resource message.
        instructionText.setText(Html.fromHtml(getString(R.string.login_member_password_reset_msg) + "\n<font color='#78BEE9'>" + servicePhone + "</font>"));
        // 电话联系
        instructionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallPhoneDialogUtil dialogUtil = new CallPhoneDialogUtil();
                dialogUtil.showCallPhoneDialog(PasswordResetActivity.this, servicePhone);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findPasswordText = (TextView) findViewById(R.id.tv_find_pwd);
        findPasswordText.setOnClickListener(this);
        // One watcher serves both fields because the button state depends on both of them.
        InputTextWatcher watcher = new InputTextWatcher();
        usernameEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
    }

    /**
     * 重置密码返回顶部栏
     */
    private void initTitleBar3() {
        TitleLeftTemplateBack titleLeftBack = new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addTitleLeft(titleLeftBack);
        setHideLine(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_button) {
            submit();
        } else if (v.getId() == R.id.tv_find_pwd) {// 忘记密码
            Intent intent = new Intent(PasswordResetActivity.this, RetrievePasswordStep2Activity.class);
            // Request code 100 opens recovery; onActivityResult acts only on result code 2 from
            // that screen.
            startActivityForResult(intent, 100);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public static boolean isValidPhone(String phone) {
        // Accepts a landline (0, then 10, 2 plus a digit, or three digits starting 3–9, up to
        // three dashes or spaces, then 7 or 8 digits, e.g. "010-1234567") or a mobile number
        // (optional 0, then 1 and ten more digits, e.g. "12345678901"); matches() requires the
        // whole string to fit.
        String expression = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[0-9]\\d{9})$";
        return matchesPattern(phone, expression);
    }

    private static boolean matchesPattern(String phone, String expression) {
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * 更新密码
     */
    private void submit() {
        // Both fields are reread here so the dialog and the task use exactly what is on screen at
        // submit time.
        readUsername();
        readPassword();
        // If any of the three checks fails, getInputError names the first failing one, so its
        // result is never null in the else branch.
        if (NetUtils.isNetAvailable(this) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (isValidPhone(password)) {
                // Nothing is sent yet: confirmClickListener starts the task and
                // cancelClickListener just closes the dialog.
                DialogUtil.showDialog(this, null, getString(R.string.login_title), getString(R.string.login_no), cancelClickListener, getString(R.string.login_yes), confirmClickListener);
            } else {
                ToastUtils.showToast("请输入正确的手机格式");
            }
        } else {
            ToastUtils.showToast(this.getInputError().toString());
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this listener and
     * cancelClickListener exist before submit hands them to DialogUtil.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int whichButton) {
            dialogInterface.dismiss();
            new PasswordResetTask(PasswordResetActivity.this, true, username, password) {
                @Override
                public void onPostResult(boolean flag,
                                         VerificationCodeBean result, String errMsg) {
                    super.onPostResult(flag, result, errMsg);
                    // On success the notice shows the tip, user name and password, and its button
                    // is handled by StoreMemberLoginClickListener.
                    if (flag) {
                        PasswordSureOneDialog sureDialog = new PasswordSureOneDialog();
                        PasswordResetActivity.this.dialog = sureDialog.showCallPhoneDialog(PasswordResetActivity.this,
                                PasswordResetActivity.this.memberCardTip, PasswordResetActivity.this.username,
                                PasswordResetActivity.this.password, new StoreMemberLoginClickListener());
                    } else {
                        // Fail code "3004" opens a dialog with the server's fail reason and a link
                        // to password recovery. Any other failure toasts errMsg, plus a generic
                        // load-failure toast when no result object came back.
                        if (result != null && "3004".equals(result.getFailCode())) {
                            PasswordSureOneDialog sureDialog = new PasswordSureOneDialog();
                            PasswordResetActivity.this.dialog = sureDialog.showDialog(PasswordResetActivity.this, "重要提示", result.getFailReason(), "前往找回密码", new FindPasswordClickListener());
                        } else {
                            ToastUtils.showToast(errMsg);
                            if (result == null)
                                ToastUtils.showToast(PasswordResetActivity.this.getString(R.string.data_load_fail_exception));
                        }

                    }
                }

            }.exec();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, whichButton);
        }
    };
    /**
     * 找回密码 click
     */
    public class FindPasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
                Intent intent = new Intent(PasswordResetActivity.this, RetrievePasswordStep2Activity.class);
                startActivityForResult(intent, 100);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * 非会员登录 click
     */
    public class StoreMemberLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
                Intent intent = new Intent(PasswordResetActivity.this, StoreMemberLoginActivity.class);
                startActivity(intent);
                // Result code 3 is set before finish so the caller receives it once this activity
                // closes behind StoreMemberLoginActivity.
                setResult(3);
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * 取消按钮
     */
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Cancel closes the confirmation dialog without starting PasswordResetTask.
            dialog.cancel();
            SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
        }
    };

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * update the state of Next Button
     */
    private void updateNextButtonState() {
        // Both values are trimmed, so whitespace-only input in either field keeps the button
        // disabled; e.g. "  " in one field gives false.
        boolean enabled = !TextUtils.isEmpty(usernameEdit.getText().toString()
                .trim())
                && !TextUtils.isEmpty(passwordEdit.getText().toString().trim());
        nextButton.setEnabled(enabled);
    }

    /**
     * read the username in the text view
     */
    private String readUsername() {
        username = usernameEdit.getText().toString().trim();
        return username;
    }

    /**
     * read the password in the text view
     */
    private String readPassword() {
        if (!TextUtils.isEmpty(password)) {
            password = passwordEdit.getText().toString().trim();
        }
        password = passwordEdit.getText().toString().trim();
        return password;
    }

    /**
     * @return Get the first CharSequence error in the input
     */
    public CharSequence getInputError() {
        // Checks run in order user name, second field, network; e.g. both fields empty while
        // offline yields login_non_user. The result is null only when all three pass.
        if (TextUtils.isEmpty(username)) {
            return getText(R.string.login_non_user);
        } else if (TextUtils.isEmpty(password)) {
            return getText(R.string.login_non_phone);
        } else if (!NetUtils.isNetAvailable(this)) {
            return getText(R.string.login_non_network);
        }
        return null;
    }

    private void initState() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the recovery screen is passed on to this activity's caller and closes
        // this screen; any other code leaves it open.
        if (resultCode == 2) {
            setResult(resultCode);
            finish();
        }
    }

    private void bindListeners() {

    }
}
