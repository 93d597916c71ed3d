/*
 * Runs a screen that binds a phone number to an account, passing the "from" extra it was started
 * with along to every server task. The user types a phone number, asks for a six-digit code,
 * enters it, and submits once they agree to the terms. When the server asks, the user also sets a
 * password and can add a recommendation code. Text watchers enable the buttons, and the code
 * request and bind tasks choose which sections show. All countdowns share one timer and one
 * seconds counter. The screen finishes with result 1 on success, 404 on cancel, or 405 with the
 * phone number to switch to code login.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.adapter.CheckReasonAdapter;
import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.BindGomeAccountCode;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.SubmitBindPhone;
import com.cyroza.ecmall.business.login.task.BindPhoneCodeTask;
import com.cyroza.ecmall.business.login.task.ContinueBindGomeAccountTask;
import com.cyroza.ecmall.business.login.task.SubmitBindPhoneTask;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Handles its own button, toggle and checkbox clicks through onClick. The password and
 * recommendation sections start hidden and only appear after a code request fails with code "400".
 */
public class LoginBindPhoneActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * When passwordLayout is visible, the complete button also needs a password and submit checks
     * its format. When hidden, only phone and code matter.
     */
    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private EditText recommendCodeEdit;
    private EditText passwordEdit;
    private ImageView recommendFlagImage;
    private Button getCodeButton;
    private LinearLayout passwordLayout;
    private LinearLayout recommendToggleLayout;
    private LinearLayout recommendCodeLayout;
    private TextView recommendText;
    private Button completeButton;
    private CheckBox hidePasswordCheck;
    private CheckBox agreeCheck;
    private TagFlowLayout accountTagLayout;
    private QuickAccountTagAdapter accountAdapter;
    /**
     * Set once the quick account task returns. Tag positions index into this same list, because
     * the adapter is built from it.
     */
    private List<MyGomeQuickAccountBean> accountList;
    /**
     * Rebuilt on each blocked submit, so tips from earlier taps do not pile up.
     */
    private StringBuilder tipBuilder;
    /**
     * matches() needs the whole string, so this accepts exactly 11 digits starting with 1, for
     * example "13800000000".
     */
    private Pattern phonePattern = Pattern.compile("1[0-9]{10}");
    /**
     * Exactly six digits. Submit tests it against the trimmed code text.
     */
    private Pattern codePattern = Pattern.compile("^\\d{6}$");
    /**
     * True from startCountdown until the count reaches zero or the exist dialog resets it. While
     * true, the phone watcher keeps the get-code button disabled even for an 11-digit number.
     */
    private boolean countingDown = false;
    /**
     * Shared by every countdown task and only touched on the UI thread. startCountdown sets it to
     * 60 and each tick decrements it.
     */
    private int countdownSeconds = 0;
    /**
     * This one Timer runs every countdown. Once it is cancelled it cannot schedule again, so code
     * that cancels it must replace it, except onDestroy, which releases it for good.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Passed to the quick account task to choose which agreement list is loaded.
     */
    private String accountType = "register";
    private SpannableString agreeText = null;
    /**
     * The "from" extra, or null if the intent lacks it. Every task gets it, and trackLoginAnalysis
     * picks a channel by it, so null simply matches no channel.
     */
    private String loginFrom="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupTitleBar and initViews look up views, and views must
        // exist before bindListeners attaches to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_phone);
         setupTitleBar();
        initViews();
        bindListeners();
        // Runs in the background, so the agreement tags fill in after the screen is already
        // usable. The tag click handler checks for the list before using it.
        loadQuickAccounts();
    }

    private void initViews() {
        phoneNumberEdit = (EditText) this.findViewById(R.id.et_gome_user_phone_phone_num);
        verifyCodeEdit = (EditText) this.findViewById(R.id.et_gome_user_phone_phone_code);
        recommendCodeEdit = (EditText) this.findViewById(R.id.et_relevance_phone_recommend_code);
        passwordEdit = (EditText) this.findViewById(R.id.et_relevance_phone_password);
        passwordLayout = (LinearLayout) this.findViewById(R.id.ll_relevance_phone_password);
        recommendToggleLayout = (LinearLayout) this.findViewById(R.id.ll_relevance_phone_whether_show_recommend);
        recommendCodeLayout = (LinearLayout) this.findViewById(R.id.ll_relevance_phone_recommend_code);
        recommendText = (TextView) this.findViewById(R.id.tv_relevance_phone_recommend);

        completeButton = (Button) this.findViewById(R.id.btn_gome_user_phone_complete);
        // Both buttons get their shared look from LoginUtils before their state is set below.
        LoginUtils.initButtonAttr(completeButton);

        getCodeButton = (Button) this.findViewById(R.id.btn_gome_user_phone_get_phone_code);
        LoginUtils.initGetCodeButtonAttr(getCodeButton);

        hidePasswordCheck = (CheckBox) this.findViewById(R.id.cb_relevance_phone_hide_password);
        recommendFlagImage = (ImageView) this.findViewById(R.id.iv_relevance_phone_whether_show_recommend_flag);
        agreeCheck = (CheckBox) this.findViewById(R.id.new_register_agree_check);
        accountTagLayout = (TagFlowLayout) findViewById(R.id.new_register_agree_text);
        agreeText = new SpannableString(getResources().getString(R.string.login_upgrage_login_account_agree));
        // Colours and underlines characters 12 to 27 of the agreement string; the end index 28 is
        // exclusive. The string must be at least 28 characters long or setSpan throws.
        agreeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_gray_front)), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setSpan(new UnderlineSpan(),12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheck.setText(agreeText);

        // Nothing is typed yet, so the code cannot be requested, and the optional sections stay
        // hidden until a code request reveals them.
        getCodeButton.setEnabled(false);
        passwordLayout.setVisibility(View.GONE);
        recommendToggleLayout.setVisibility(View.GONE);
        recommendCodeLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent != null){
            loginFrom = intent.getStringExtra("from");
        }
    }


    private void  setupTitleBar(){
        // The title bar back arrow does the same as the hardware back key: cancelBind sets result
        // 404 and finishes.
        addTitleLeft(new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBind();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }));

        setHideLine(true);
        ((TextView) this.findViewById(R.id.tv_page_title)).setText(R.string.login_bind_gome_account);
    }


    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        recommendToggleLayout.setOnClickListener(this);
        hidePasswordCheck.setOnClickListener(this);

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The raw length is checked here, not the trimmed one. At 11 characters the
                // get-code button follows the countdown state, and the complete button also needs
                // a six-digit code. A visible password section adds a password as well.
                if (editable.toString().length() == 11) {
                    if (countingDown) {
                        getCodeButton.setEnabled(false);
                    } else {
                        getCodeButton.setEnabled(true);
                    }

                    int visibility = passwordLayout.getVisibility();
                    String verifyCode = verifyCodeEdit.getText().toString().trim();
                    if (visibility == View.VISIBLE) {
                        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())
                                || TextUtils.isEmpty(verifyCode)
                                || verifyCode.length() != 6) {
                            completeButton.setEnabled(false);
                        } else {
                            completeButton.setEnabled(true);
                        }
                    } else {
                        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                            completeButton.setEnabled(false);
                        } else {
                            completeButton.setEnabled(true);
                        }
                    }
                } else {
                    // Any other length, including an emptied field after "change number", disables
                    // both buttons.
                    getCodeButton.setEnabled(false);
                    completeButton.setEnabled(false);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone is trimmed before its length is checked. With a six-character code and
                // an 11-character phone, the button is enabled if the password rule holds.
                String phoneNum = phoneNumberEdit.getText().toString().trim();
                if (editable.toString().length() == 6) {
                    if (passwordLayout.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim()) || TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                            completeButton.setEnabled(false);
                        } else {
                            completeButton.setEnabled(true);
                        }
                    } else {
                        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                            completeButton.setEnabled(false);
                        } else {
                            completeButton.setEnabled(true);
                        }
                    }
                } else {
                    completeButton.setEnabled(false);
                }

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only acts while the password section is visible. While it is hidden the password
                // does not gate the button, so its text is ignored.
                int visibility = passwordLayout.getVisibility();
                String phoneNum = phoneNumberEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();

                if (visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(passwordEdit.getText().toString().trim()) || TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6
                            || TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                        completeButton.setEnabled(false);
                    } else {
                        completeButton.setEnabled(true);
                    }
                }
            }
        });

        hidePasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Only one tag may be selected. The click opens the agreement for the tapped account, and
        // returning true marks the click as handled.
        accountTagLayout.setMaxSelectCount(1);
        accountTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                if (accountList != null && accountList.size() > 0) {
                    MyGomeQuickAccountBean bean = LoginBindPhoneActivity.this.accountList.get(position);
                    LoginJumpUtils.startProtocolAc(LoginBindPhoneActivity.this, bean);
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gome_user_phone_get_phone_code) {
            checkPhoneAndGetCode();
        } else if (id == R.id.new_register_agree_check) {
            agreeCheck.setChecked(!agreeCheck.isChecked());
        } else if (id == R.id.btn_gome_user_phone_complete) {
            // Without agreement the toast lists the checkbox text plus every loaded agreement
            // title joined together. It tracks the tap then returns, so the shared tracking call
            // at the end does not run twice.
            if (!agreeCheck.isChecked()) {
                tipBuilder = new StringBuilder();
                tipBuilder.append(agreeCheck.getText().toString());
                if(accountList!=null && !accountList.isEmpty()) {
                    for (MyGomeQuickAccountBean accountBean : accountList) {
                        tipBuilder.append(accountBean.content);
                    }
                }

                ToastUtils.showToast("请勾选并同意" + "\n" + tipBuilder.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Submission only happens here. It validates first, and network calls start only when
            // every check passes.
            validateAndSubmit();
        } else if (id == R.id.ll_relevance_phone_whether_show_recommend) {
            toggleRecommend();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows a toast instead of requesting when the trimmed number does not fit the 11-digit
     * pattern.
     */
    private void checkPhoneAndGetCode(){
        String phoneNum = phoneNumberEdit.getText().toString().trim();
        if (phonePattern.matcher(phoneNum).matches()) {
            requestPhoneCode(phoneNum);
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

    private void validateAndSubmit() {
        // Checks run in order and stop at the first failure. For example, a hidden password
        // section with code "12345" stops at the format check, and the password is never looked
        // at.
        int visibility = passwordLayout.getVisibility();
        String verifyCode = verifyCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(this, "请填写验证码");
        } else if (!codePattern.matcher(verifyCode.trim()).matches()) {
            ToastUtils.showToast(this, "请填写正确格式的验证码");
        } else if (visibility == View.VISIBLE && TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请填写密码");
        } else if (visibility == View.VISIBLE && !isValidPassword(password.trim())) {
            ToastUtils.showToast(this, "请填写正确格式的密码");
        } else {
            // The code is sent trimmed, as it was checked; the other fields are sent untrimmed, and a
            // hidden password or recommendation field still sends its current text.
            submitBindPhone(phoneNumberEdit.getText().toString(), verifyCodeEdit.getText().toString().trim(), passwordEdit.getText().toString(), recommendCodeEdit.getText().toString());
        }
    }

    /**
     * Flips the recommendation field each tap and swaps the arrow icon to match. The field keeps
     * its text while hidden.
     */
    private void toggleRecommend() {
        if (recommendCodeLayout.getVisibility() == View.VISIBLE) {
            recommendCodeLayout.setVisibility(View.GONE);
            recommendFlagImage.setImageResource(R.drawable.login_register_recommend_hide);
        } else {
            recommendFlagImage.setImageResource(R.drawable.login_register_recommend_show);
            recommendCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void submitBindPhone(String account, String phoneCode, String password, String recommendCode) {
       // The overridden onPost hands off to handleSubmitResult, which calls the base onPost first
       // so the task's own post handling still runs.
       new SubmitBindPhoneTask(this, true, account, phoneCode, password, recommendCode, loginFrom) {
           @Override
           public void onPost(boolean isSuccess, SubmitBindPhone response, String exception) {
               handleSubmitResult(isSuccess, response, exception);
           }

           public void handleSubmitResult(boolean isSuccess, SubmitBindPhone responseObj, String exception){
               super.onPost(isSuccess, responseObj, exception);

               // Success finishes the screen with result 1. Failure code "UN1001" with a reason
               // opens the phone-exists dialog. Any other failure shows the server reason, or a
               // fixed message if there is none.
               if(isSuccess){
                   onBindSuccess(responseObj.isNewUser);
                   ToastUtils.showToast(LoginBindPhoneActivity.this, "绑定成功");
               } else {
                   if (responseObj != null && "UN1001".equalsIgnoreCase(responseObj.failCode)) {
                       if(!TextUtils.isEmpty(responseObj.failReason)){
                           showPhoneExistDialog(LoginBindPhoneActivity.this, phoneNumberEdit, responseObj.failReason);
                       } else {
                           ToastUtils.showToast(LoginBindPhoneActivity.this, "绑定失败请重新绑定");
                       }

                   } else if(responseObj != null && !TextUtils.isEmpty(responseObj.failReason)){
                       ToastUtils.showToast(LoginBindPhoneActivity.this, responseObj.failReason);
                   }else {
                       ToastUtils.showToast(LoginBindPhoneActivity.this, "绑定失败请重新绑定");
                   }
               }
           }
       }.exec();
    }

    private void requestPhoneCode(String phoneNumber) {
      // The response arrives as Object and is cast to BindGomeAccountCode before handling.
      new BindPhoneCodeTask(this, true, phoneNumber, loginFrom) {
          @Override
          public void onPost(boolean isSuccess, Object response, String exception) {
              handlePhoneCodeResult(isSuccess, (BindGomeAccountCode) response, exception);
          }

          public void handlePhoneCodeResult(boolean isSuccess, BindGomeAccountCode responseObj, String exception) {
              super.onPost(isSuccess, responseObj, exception);

               // On success, bindUser "Y" sends the user to the confirm dialog and any other value
               // starts the countdown. On failure, "400" starts the countdown and reveals the
               // password and recommendation toggle. Other failures hide all three sections, then
               // show a specific dialog or a toast.
               if (isSuccess) {
                   if ("Y".equalsIgnoreCase(responseObj.bindUser)) {
                       showBindAccountDialog(responseObj);
                   } else {
                       startCountdown();
                   }
               } else {
                   if (responseObj != null && "400".equalsIgnoreCase(responseObj.failCode)) {
                       startCountdown();
                       // Revealing the password section makes all three watchers require a
                       // password from now on.
                       passwordLayout.setVisibility(View.VISIBLE);
                       recommendToggleLayout.setVisibility(View.VISIBLE);
                   } else {
                       passwordLayout.setVisibility(View.GONE);
                       recommendToggleLayout.setVisibility(View.GONE);
                       recommendCodeLayout.setVisibility(View.GONE);
                       // "E002" goes to a plain info dialog with the server reason. "UN1001" gets
                       // the two-choice phone-exists dialog only when there is a reason to show.
                       if (responseObj != null && "E002".equalsIgnoreCase(responseObj.failCode)) {
                           LoginUtils.showInfoDialog(LoginBindPhoneActivity.this, phoneNumberEdit, responseObj.failReason);
                       } else if (responseObj != null && "UN1001".equalsIgnoreCase(responseObj.failCode)) {
                           if(!TextUtils.isEmpty(responseObj.failReason)){
                               showPhoneExistDialog(LoginBindPhoneActivity.this, phoneNumberEdit, responseObj.failReason);
                           } else {
                               ToastUtils.showToast(LoginBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                           }

                       } else if(responseObj != null && !TextUtils.isEmpty(responseObj.failReason)){
                           ToastUtils.showToast(LoginBindPhoneActivity.this, responseObj.failReason);
                       }else {
                           ToastUtils.showToast(LoginBindPhoneActivity.this, "获取验证码失败，请稍后重试！");

                       }
                   }
               }
           }
       }.exec();
    }

    /**
     * A bottom sheet with the server title and the listed check reasons. Close only dismisses,
     * change number clears the phone, and continue asks the server to proceed with the same
     * number.
     */
    private void showBindAccountDialog(BindGomeAccountCode responseObj){

        View dialogView = LayoutInflater.from(this).inflate(R.layout.bind_acount_dialog, null);
        final Dialog dialog = CustomDialogUtil.showBottomViewDialog(this, dialogView, null, null,null, false, null, 0.4f);
        ListView checkReasonListView = (ListView)dialogView.findViewById(R.id.lv_items);
        TextView changePhoneNum = (TextView) dialogView.findViewById(R.id.tv_change_mobile);
        TextView continueBind = (TextView) dialogView.findViewById(R.id.tv_continue_bind);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.tv_title);
        ImageView closeImage = (ImageView) dialogView.findViewById(R.id.iv_close);
        titleTextView.setText(responseObj.bindTitle);

        CheckReasonAdapter checkReasonAdapter = new CheckReasonAdapter(this, responseObj.checkReason);
        checkReasonListView.setAdapter(checkReasonAdapter);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        changePhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the phone fires its watcher, which disables both buttons because the
                // length is no longer 11.
                phoneNumberEdit.getText().clear();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        continueBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The continue request takes the phone text untrimmed, the same as submit. On
                // success the countdown starts without asking for a code again here.
                new ContinueBindGomeAccountTask(LoginBindPhoneActivity.this, false, phoneNumberEdit.getText().toString(),loginFrom) {
                    @Override
                    public void onPost(boolean isSuccess, BaseResponse response, String exception) {
                        handleContinueBindResult(isSuccess, response, exception);
                    }
                    public void handleContinueBindResult(boolean isSuccess, BaseResponse responseObj, String exception) {
                        super.onPost(isSuccess, responseObj, exception);

                        if (isSuccess) {

                            startCountdown();
                        } else {

                            if(responseObj!=null && !TextUtils.isEmpty(responseObj.failReason)){
                                ToastUtils.showToast(LoginBindPhoneActivity.this, responseObj.failReason);
                            } else {
                                ToastUtils.showToast(LoginBindPhoneActivity.this, "获取验证码失败，请稍后重试！");
                            }
                        }
                    }
                }.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The phoneNumberEdit parameter hides the field of the same name, so the field cleared is the
     * one passed in. The first button resets the code and countdown and clears the phone; the
     * second finishes with result 405.
     */
    public void showPhoneExistDialog(Context context, final EditText phoneNumberEdit, String reason){
        CustomDialogUtil.showInfoDialog(context, "", reason, "更换手机号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The countdown reset only happens while the code field is visible. It leaves the
                // button ready for a new request right away.
                if(verifyCodeEdit!=null && verifyCodeEdit.getVisibility() == View.VISIBLE){
                    verifyCodeEdit.getText().clear();
                    try {
                        if(countdownTimer != null){
                            countdownTimer.cancel();
                            // a cancelled Timer cannot schedule again, so the next countdown needs a fresh one
                            countdownTimer = new Timer();
                            getCodeButton.setText("获取验证码");
                            getCodeButton.setEnabled(true);
                            countingDown = false;
                        }
                    } catch (Exception e){
                    }
                }
                if(phoneNumberEdit!=null){
                    phoneNumberEdit.getText().clear();
                }

                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
            }
        },  "短信验证码登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends whatever phone text is present, or an empty string if no field was passed.
                String phoneNumber = phoneNumberEdit!=null? phoneNumberEdit.getText().toString(): "";
                finishWithPhoneCode(phoneNumber);

                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
            }
        }, "#B20FD3");
    }

    /**
     * The phone number goes back to the caller under "phoneCode" with result 405, then this screen
     * closes.
     */
    public void finishWithPhoneCode(String phone) {
        Intent intent = new Intent();
        intent.putExtra("phoneCode", phone);
        this.setResult(405, intent);
        LoginBindPhoneActivity.this.finish();
    }

    private void loadQuickAccounts(){
       // A null bundle shows a load-failure toast. A list that is null or empty leaves the tag
       // layout without an adapter, so there are no tags to tap.
       new UpdateQuickAccountTask(this, false, accountType) {
           @Override
           public void onAccountLoaded(MyGomeQuickAccountAllBean accountAllBean) {
               super.onAccountLoaded(accountAllBean);
               if (accountAllBean != null){
                   accountList = accountAllBean.contentList;
                   if (accountList != null && accountList.size() > 0) {
                       accountAdapter = new QuickAccountTagAdapter(LoginBindPhoneActivity.this, accountTagLayout, accountList);
                       accountTagLayout.setAdapter(accountAdapter);
                   }
               } else {
                   ToastUtils.showToast(LoginBindPhoneActivity.this, R.string.data_load_fail_exception);
               }
           }
       }.exec();
   }

    /**
     * Accepts 6 to 20 ASCII letters, digits or underscores. For example, "abc_12" passes, and
     * "abc12" (five characters) or "abc-123" fail. The pattern is recompiled on every call.
     */
    public boolean isValidPassword(String password) {
        String REGEX_PASSWORD = "^[a-zA-Z0-9_]{6,20}$";
        Pattern usrpattern = Pattern.compile(REGEX_PASSWORD);
        return usrpattern.matcher(password).matches();
    }

    /**
     * The task is scheduled with no delay and every second. Because the seconds counter is set
     * before scheduling, the first tick shows 60. Ticks show 60 down to 1; the 61st tick sees 0,
     * restores the button, clears the flag and cancels only this task, so the timer can still run
     * later countdowns.
     */
    private void startCountdown(){
        countingDown = true;
        getCodeButton.setEnabled(false);

        TimerTask countdownTask = new TimerTask(){
            @Override
            public void run() {

                // Timer ticks run on a background thread, so the button and counter are updated on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(countdownSeconds <= 0){
                            getCodeButton.setText("获取验证码");
                            getCodeButton.setEnabled(true);
                            countingDown = false;
                            cancel();
                        } else {
                            getCodeButton.setText(countdownSeconds + "秒");
                        }
                        // Runs after the 0 check too, so the counter ends at -1. The next
                        // startCountdown sets it back to 60.
                        countdownSeconds --;
                    }
                });
            }
        };

        countdownSeconds = 60;

        try {
            countdownTimer.schedule(countdownTask, 0, 1000);
        } catch (IllegalStateException e) {
            // The timer is cancelled once the screen is destroyed; no countdown is needed then.
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the default handling does not also finish the screen without a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelBind();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cancelBind() {
        // Returns the launching intent unchanged with code 404 before finishing.
        LoginBindPhoneActivity.this.setResult(404, getIntent());
        LoginBindPhoneActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no tick touches views after destruction. Any later
        // startCountdown call hits the caught IllegalStateException.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Analytics run before finishing, so they still see this screen as the context. The caller
     * then gets result 1 with the original intent.
     */
    public void onBindSuccess(String isNewUser){
        trackLoginAnalysis(isNewUser);
        setResult(1, getIntent());
        LoginBindPhoneActivity.this.finish();
    }
    public void trackLoginAnalysis(String isNewUser){

        // Reads the user id from the global cookie map. A missing or empty id skips all analytics.
        String userId = GlobalConfig.getInstance().cookieMap.get("DYN_USER_ID");
        if(!TextUtils.isEmpty(userId)){
            // Each of the six known loginFrom values has its own channel code string. "Y" for
            // isNewUser records a registration and any other value, including null, records a
            // login. For example, the "qq" branch with "N" calls login with "4". An unknown or
            // null loginFrom records nothing.
            if("alipay".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "9", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "9");
                }
            }else if("qq".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "4", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "4");
                }
            }else if("weixin".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "5", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "5");
                }
            }else if("weibo".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "6", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "6");
                }
            }else if("elviTec".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "7", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "7");
                }
            }else if("jixin".equals(loginFrom)){
                if("Y".equals(isNewUser)) {
                    LoginAnalysisUtil.register(this, userId, "8", "");
                } else {
                    LoginAnalysisUtil.login(this, userId, "8");
                }
            }

        }
    }
}
