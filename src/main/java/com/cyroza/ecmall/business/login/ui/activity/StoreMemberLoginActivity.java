/*
 * Runs the store-member-card login screen, which takes a card username and password and sometimes
 * a captcha, then submits them through StoreMemberLoginTask. On success it loads the user profile
 * through ProfileTask, sets the global login flags, returns result 106 with a LoginResult, and
 * either finishes or opens mobile verification. On failure it branches to one of these: a risk
 * captcha dialog and resubmit, the in-page captcha, a code verification screen, a member-card
 * dialog, or a toast. Every edit to the three inputs goes through onInputChanged, which updates
 * captcha visibility, the underlines and the button state. The username and password fields are
 * set by readUsername and readPassword before validateInput and the tasks read them.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import com.cyroza.mobile.login.LoginType;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.LoginIconTask;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.task.StoreMemberLoginTask;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.util.ProfileUtil;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.AppUtils;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.frame.gutils.PhoneUtils;
import com.cyroza.mobile.frame.safe.GDXRisk;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the next button, the customer service text, the agreement tag
 * layout and the back layout, and as the tag click listener for the quick-account tags.
 */
public class StoreMemberLoginActivity extends BaseLoginActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {
    private Button nextButton;
    private TextView customerServiceView; // 客服
    private CustomCaptchaLayout captchaLayout;
    private EditText usernameEdit;
    private PasswordEditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TagFlowLayout agreeTagLayout;
    private QuickAccountTagAdapter memberCardAdapter;
    /**
     * Filled by the quick-account task callback; onTagClick indexes it by tag position, so it must
     * stay the list the adapter was built from.
     */
    private List<MyGomeQuickAccountBean> quickAccounts;
    private TextView agreeTextView;
    private StoreLineView usernameLineView;
    private StoreLineView passwordLineView;
    private LinearLayout titleBackLayout;
    private ImageView loginIconView;

    /**
     * The username, password and captchaCode fields hold the values captured when the button is
     * pressed; validateInput and the login task read these fields rather than the views.
     */
    private String username;
    private String password;
    private String captchaCode;

    /**
     * Passed to UpdateQuickAccountTask as its source argument.
     */
    private String loginSource = "register";
    // 服务协议
    private SpannableString agreeSpannable = null;
    /**
     * One-shot flags: each underline turns red only the first time its field reaches exactly one
     * character, and then the flag stays false for the life of the activity.
     */
    private boolean usernameLineShown = true;
    private boolean passwordLineShown = true;
    private boolean captchaLineShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup happens after super.onCreate so the base activity is ready first.
        initViews();
    }

    protected void initViews() {
        setContentView(com.cyroza.ecmall.login.R.layout.mygome_store_member_login);
        // Order matters: findViews assigns every view that bindListeners and the two loaders use,
        // and loginIconView is the last view assigned.
        initUnused();
        findViews();
        bindListeners();
        loadQuickAccounts();
        loadLoginIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the light status bar returns after the screen comes back to
        // the front.
        applyStatusBarLightMode();
    }

    /**
     * 获取协议
     */
    private void loadQuickAccounts() {
        new UpdateQuickAccountTask(this, false, loginSource) {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean result) {
                super.onAccountLoaded(result);
                // A null result shows a load-failure toast; a non-null result with an empty or
                // null list shows nothing and leaves the tag layout without an adapter.
                if (result != null) {
                    quickAccounts = result.contentList;
                    if (quickAccounts != null && quickAccounts.size() > 0) {
                        memberCardAdapter = new QuickAccountTagAdapter(StoreMemberLoginActivity.this, agreeTagLayout, quickAccounts);
                        agreeTagLayout.setAdapter(memberCardAdapter);
                    }
                } else {
                    ToastUtils.showToast(StoreMemberLoginActivity.this, R.string.data_load_fail_exception);
                }
            }
        }.exec();
    }

    private void loadLoginIcon() {
        //设置默认图片
        LoginUtils.setDefaultLoginIcon(this, loginIconView);

        new LoginIconTask(this, false) {
            @Override
            public void onLogoLoaded(String logoUrl) {
                LoginUtils.downloadLoginIconWithDefaultImage(StoreMemberLoginActivity.this, logoUrl, loginIconView);
            }
        }.exec();
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        nextButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        agreeTagLayout.setOnClickListener(this);
        agreeTagLayout.setOnTagClickListener(this);
        // Allows at most one agreement tag to be selected at a time.
        agreeTagLayout.setMaxSelectCount(1);
    }

    /**
     * 初始化UI
     */
    private void findViews() {
        initTitleBar4();
        initProtocolLocation();
        nextButton = (Button) findViewById(com.cyroza.ecmall.login.R.id.next_button);
        LoginUtils.initButtonAttr(nextButton);
        agreeTagLayout = (TagFlowLayout) findViewById(com.cyroza.ecmall.login.R.id.login_agree_text);

        customerServiceView = (TextView) findViewById(com.cyroza.ecmall.login.R.id.tv_customer_service); // 客服

        captchaLayout = (CustomCaptchaLayout) findViewById(com.cyroza.ecmall.login.R.id.login_code_layout);
        // Gives the captcha layout the code type "hqmLogin" before any captcha is fetched.
        captchaLayout.setmCodeType("hqmLogin");
        usernameEdit = (EditText) findViewById(com.cyroza.ecmall.login.R.id.login_username_edit);
        passwordEdit = (PasswordEditText) findViewById(com.cyroza.ecmall.login.R.id.login_password_edit);
        agreeCheckBox = (CheckBox) findViewById(com.cyroza.ecmall.login.R.id.login_agree_check);
        agreeTagLayout = (TagFlowLayout) findViewById(com.cyroza.ecmall.login.R.id.login_agree_text);
        agreeTextView = (TextView) findViewById(com.cyroza.ecmall.login.R.id.txtagree);

        agreeSpannable = new SpannableString(getResources().getString(com.cyroza.ecmall.login.R.string.login_upgrage_login_account_agree));
        // Colors and underlines the characters from index 12 up to, but not including, 28 of the
        // agreement text; if that string were shorter than 28 characters, setSpan would throw
        // IndexOutOfBoundsException.
        agreeSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(com.cyroza.ecmall.login.R.color.login_gray_front)), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeSpannable.setSpan(new UnderlineSpan(), 12, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTextView.setText(agreeSpannable);

        // When AppConstants.isAlwaysCaptcha is false, the captcha is shown and fetched at once;
        // when true, it starts hidden and appears only through onInputChanged or a failed login
        // that asks for it.
        if (!AppConstants.isAlwaysCaptcha) {
            captchaLayout.setVisibility(View.VISIBLE);
            refreshCaptcha();
        } else {
            captchaLayout.setVisibility(View.GONE);
        }

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshAgreeState();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        PasswordVisibleImageView loginEditVisibleButton = (PasswordVisibleImageView) findViewById(com.cyroza.ecmall.login.R.id.login_edit_visible);
        loginEditVisibleButton.setPasswordEditText(passwordEdit);
        usernameLineView = (StoreLineView)findViewById(R.id.username_store_line_view);
        passwordLineView = (StoreLineView)findViewById(R.id.pwd_store_line_view);
        // The username, password and captcha inputs all funnel into onInputChanged, so the button
        // state follows every keystroke.
        usernameEdit.addTextChangedListener(new InputTextWatcher());
        passwordEdit.addTextChangedListener(new InputTextWatcher());
        captchaLayout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void onCodeChanged() {
                onInputChanged();
            }
        });
        loginIconView = (ImageView)findViewById(R.id.login_icon_iv);
    }

    private void initProtocolLocation() {
        RelativeLayout rlProtocalContainer = (RelativeLayout) findViewById(R.id.rlProtocalContainer);
        LoginUtils.initProtocalLocation(this, rlProtocalContainer);
    }

    /**
     * 刷新协议状态
     */
    private boolean refreshAgreeState() {
        // The button is enabled exactly when the box is checked, whatever the inputs hold; the
        // checked state is also returned.
        boolean isChecked = agreeCheckBox.isChecked();
        if (!isChecked) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
        return isChecked;
    }

    private void initTitleBar4() {
        titleBackLayout = (LinearLayout) findViewById(R.id.common_title_btn_back_layout);
        titleBackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id chain handles one of three targets; the back check is a separate if, so it is
        // tested on every click, and tracking runs for every click.
        int i = v.getId();
        if (i == R.id.next_button) {
            attemptLogin();
        } else if (i == R.id.tv_customer_service) {
            // Opens PasswordResetActivity with request code 101; onActivityResult finishes this
            // screen if it returns result code 2 or 3.
            Intent toResetPasswordActivity = new Intent(getApplicationContext(), PasswordResetActivity.class);
            startActivityForResult(toResetPasswordActivity, 101);

        } else if (i == R.id.login_agree_text) {
            LoginJumpUtils.startProtocolAct(this);

        }

        if(i == R.id.common_title_btn_back_layout) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    private void attemptLogin() {
        // The inputs are read into fields first, so validateInput below sees the current values.
        username = readUsername();
        password = readPassword();
        captchaCode = captchaLayout.getmCaptchaCodeEditText();
        // If the network is down or either field is empty, the first message from validateInput is
        // shown. For example, username "abc" with an empty password gives login_non_password.
        if (!NetUtils.isNetAvailable(this) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(validateInput().toString());
            return;
        }
        // The captcha is checked only while it is visible and must be exactly 4 characters;
        // "12345" or "123" stops the submit.
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            if (captchaCode.length() != 4) {
                ToastUtils.showToast(getString(R.string.input_check_code_login));
                return;
            }
        }
        // The typed captcha travels in the risk slot, with empty channel and grant source on this
        // first attempt.
        submitLogin(captchaCode, "", "");
    }

    /**
     * risk: token 默认填""； channelLogin 默认填 ""
     */
    private void submitLogin(String risk, String channelLogin, String grantSource) {
        // Each call starts a new task with the stored username and password; a risk retry calls
        // this method again with a token in place of the captcha.
        new StoreMemberLoginTask(this, true, username, password, risk, channelLogin, grantSource) {
            @Override
            public void onPost(boolean result, Object data, String desc) {
                // Routes the generic callback into onMemberLoginResult, casting the payload to
                // MemberLogin.
                onMemberLoginResult(result, (MemberLogin) data, desc);
            }

            @Override
            public void onMemberLoginResult(boolean result, MemberLogin data, String desc) {
                super.onMemberLoginResult(result, data, desc);
                if (result) {
                    // On success it records the login for analytics with the profile ID and "3",
                    // then starts the second step, the profile load.
                    LoginAnalysisUtil.login(StoreMemberLoginActivity.this,data.profileID,"3");
                    loadUserProfile(data);
                } else {
                    if (data != null) {
                        String failCode;
                        // When a captcha is requested: a risk interception with no failReason
                        // opens the GDX captcha dialog; any other non-risk case shows and
                        // refreshes the in-page captcha.
                        if ("Y".equals(data.isNeedCaptcha)) {
                            if (data.isRiskIntercepted()) {
                                if (TextUtils.isEmpty(data.failReason)) {
                                    GDXRisk.showCaptchaDialog(StoreMemberLoginActivity.this, "", 0, new GDXRisk.CaptchaCallback() {
                                        @Override
                                        public void onCaptchaSuccess(Map extra) {
                                            // The resubmit passes the dialog's "token" as risk and
                                            // data.appId as grantSource, keeping the same
                                            // channelLogin.
                                            String token = (String)extra.get("token");
                                            submitLogin(token, channelLogin, data.appId);
                                        }
                                    });
                                }
                            } else {
                                captchaLayout.setVisibility(View.VISIBLE);
                                refreshCaptcha();
                            }
                        }
                        // This runs whether or not a captcha branch fired. A non-empty fail code
                        // opens code verification with request code 106; otherwise a reason
                        // containing "是否" opens the member-card dialog, and any other non-empty
                        // reason is toasted.
                        if (!TextUtils.isEmpty(failCode = data.getFailCode())) { //跳入验证码页面
                            VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                            params.title = failCode;
                            params.loginIntroduce = data.getHqmLoginIntroduce();
                            params.tips = data.getHqmBindTips();
                            params.codeLength = data.getDigit();
                            params.ttlSeconds = data.getTtl();
                            params.extraTip = data.msgAlertContent;
                            VerificationBridge.startCodeVerification(
                                    StoreMemberLoginActivity.this,
                                    null,
                                    "StoreMemberLoginActivity",
                                    0,
                                    106,
                                    params);
                        } else if (data.getFailReason().contains("是否")) {
                            showMemberCardDialog(data);
                        } else if (!TextUtils.isEmpty(data.getFailReason())) {
                            ToastUtils.showToast(data.getFailReason());
                        }
                    } else {
                        // A null response shows a generic connection failure.
                        ToastUtils.showToast("数据连接失败");
                    }
                }
            }
        }.exec();
    }

    /**
     * 加载第二步用户信息
     */
    private void loadUserProfile(MemberLogin memberLogin) {
        // The second login step; memberLogin is kept only to decide between finishing and mobile
        // verification.
        new ProfileTask(this, true) {
            @Override
            public void onPost(boolean result, UserProfile data, String desc) {
                onProfileLoaded(result, data, desc);
            }

            public void onProfileLoaded(boolean result, UserProfile data, String desc) {
                super.onPost(result, data, desc);
                // A null profile or a non-empty failReason stops here with a toast, before any
                // login state is set.
                if (data == null) {
                    ToastUtils.showToast(StoreMemberLoginActivity.this.getString(R.string.data_load_fail_exception));
                    return;
                }
                if (!TextUtils.isEmpty(data.failReason)) {
                    ToastUtils.showToast(data.failReason);
                    return;
                }
                // 服务端返回成功，并且存在userId和SCN.
                Map cookieMap = GlobalConfig.getInstance().cookieMap;
                String dynUserId = (String) cookieMap.get("DYN_USER_ID");
                String scn = (String) cookieMap.get("SCN");
                // Success needs isSuccess "Y" plus both DYN_USER_ID and SCN in the global cookie
                // map; if either cookie is empty, the generic failure toast shows even when the
                // server said "Y".
                if ("Y".equals(data.isSuccess) && !TextUtils.isEmpty(dynUserId) && !TextUtils.isEmpty(scn)) {
                    // The global flags are set before the result, so anything reacting to it sees
                    // a logged-in state.
                    GlobalConfig.isThreadLogin = true;
                    GlobalConfig.isLogin = true;
                    ProfileUtil.setFirstLogin(StoreMemberLoginActivity.this);
                    ProfileUtil.setAutoLogin(mContext, true);
                    UserProfileUpdateUtils.updateConfiguserProfile(data);
                    LoginResult loginResult = LoginResult.getResult(data, LoginType.THIRD_PARTY_STORE_CARD);
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_LOGIN_RESULT_KEY", loginResult);
                    // Result 106 carries the LoginResult under "JUMP_LOGIN_RESULT_KEY" and is set
                    // before either branch, so it is delivered in both.
                    setResult(106, intent);
                    if (memberLogin.isActivated()) {
                        finish();
                    }else{
                        // A card that is not activated opens the mobile verification page with
                        // flag 0 and showTitleRight using request code 103, then this screen
                        // finishes.
                        Intent verifyIntent = JumpUtils.jumpIntent(StoreMemberLoginActivity.this, R.string.mygome_VerifyMobileActivity);
                        verifyIntent.putExtra("flag", 0);
                        verifyIntent.putExtra("showTitleRight",true);
                        startActivityForResult(verifyIntent,103);
                        finish();
                    }
                } else {
                    ToastUtils.showToast("数据连接失败");
                }
            }

        }.exec();
    }

    /*
     * 根据失败原因弹出门店会员卡提示框
     */
    private void showMemberCardDialog(MemberLogin data) {
        // The dialog is chosen by substring: "登录" is checked first, so a reason containing both
        // phrases gets the login dialog; a reason with neither shows nothing.
        if (data.getFailReason().contains("登录")) {
            DialogUtils.showInfoDialog(this, "门店会员卡", data.getFailReason(), "否", "是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(StoreMemberLoginActivity.this, com.cyroza.ecmall.business.login.LoginActivity.class);
                            // Hands the trimmed card number and password to LoginActivity as
                            // extras, then this screen finishes.
                            intent.putExtra("membercardNumber", usernameEdit.getText().toString().trim());
                            intent.putExtra("membercardPassword", passwordEdit.getText().toString().trim());
                            startActivity(intent);
                            finish();

                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        } else if (data.getFailReason().contains("咨询客服")) {
            DialogUtils.showInfoDialog(this, "门店会员卡", data.getFailReason(), "否", "是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dials the fixed customer service number and closes the dialog.
                            PhoneUtils.callPhone(StoreMemberLoginActivity.this, "4000000000");
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }
            );
        }
    }

    /**
     * 获取用户名输入框的内容。
     */
    private String readUsername() {
        // Stores the trimmed value in the field as a side effect, besides returning it.
        username = usernameEdit.getText().toString().trim();
        return username;
    }

    /**
     * 获取密码输入框的内容。
     */
    private String readPassword() {
        // The secure keyboard's getString is tried first; the plain getText is used only when that
        // comes back empty after trimming.
        password = passwordEdit.getString().trim();
        if (TextUtils.isEmpty(password)) {
            password = passwordEdit.getText().toString().trim();
        }
        return password;
    }

    /**
     * 刷新验证码。
     */
    public void refreshCaptcha() {
        captchaLayout.getCaptcha();
    }

    /**
     * 检查输入的合法性。
     *
     * @return 输入合法时返回 null；输入不合法时返回相应的非 null 错误提示。
     */
    public CharSequence validateInput() {
        // Checks run in order username, password, network, and the first failure wins; for
        // example, an empty username while offline returns login_non_user. Null means every check
        // passed.
        if (TextUtils.isEmpty(username)) {
            return getText(R.string.login_non_user);
        }
        if (TextUtils.isEmpty(password)) {
            return getText(R.string.login_non_password);
        }
        if (!NetUtils.isNetAvailable(this)) {
            return getText(R.string.login_non_network);
        }
        return null;
    }

    /**
     * 输入变化时更新验证码输入框的显示状态、输入框下划线以及提交按钮状态。
     */
    private void onInputChanged() {
        // Captcha visibility is reconsidered only while the username has focus and the captcha is
        // hidden, so this path never hides a captcha that is already visible.
        if (usernameEdit.hasFocus()) {
            String username = usernameEdit.getText().toString();
            if (captchaLayout.getVisibility() != View.VISIBLE) {
                // Shows the captcha when the typed name equals GlobalConfig's errorName, or
                // whenever isAlwaysCaptcha is false.
                if (!TextUtils.isEmpty(username) && username.equals(GlobalConfig.getInstance().errorName) || !AppConstants.isAlwaysCaptcha) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    refreshCaptcha();
                } else {
                    captchaLayout.setVisibility(View.GONE);
                }
            }
            if(usernameLineShown && usernameEdit.getText().toString().length() == 1) {
                usernameLineShown = false;
                usernameLineView.showRedLine();
            }
        } else if(passwordEdit.hasFocus() && passwordLineShown && passwordEdit.getText().toString().length() == 1) {
            passwordLineShown = false;
            passwordLineView.showRedLine();
        } else if(captchaLayout.hasFocus() && captchaLineShown && captchaLayout.getmCaptchaCodeEditText().length() == 1) {
            captchaLineShown = false;
            captchaLayout.getmCaptchaCodeLineView().showRedLine();
        }
        // Recomputed after every change, whichever field has focus.
        updateSubmitEnabled();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Opens the protocol page for the tapped account; returning true marks the tap as
        // consumed.
        LoginJumpUtils.startProtocolAc(StoreMemberLoginActivity.this, quickAccounts.get(position));
        return true;
    }

    /**
     * 更新提交按钮的显示状态。
     */
    private void updateSubmitEnabled() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String captcha = captchaLayout.getmCaptchaCodeEditText();
        boolean enable;
        // Enabled when both fields are non-empty and the captcha is hidden or non-empty. For
        // example, user "a", password "b" and a visible empty captcha give false; typing "1" gives
        // true, because the four-character check happens only at submit.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            enable = false;
        } else {
            enable = captchaLayout.getVisibility() != View.VISIBLE;
            if (captchaLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(captcha)) {
                enable = true;
            }
        }
        nextButton.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2 or 3 from any launched screen close this one; otherwise a return from
        // request 106 after GlobalConfig.isLogin is set passes its data on as result 106.
        if (2 == resultCode || 3 == resultCode) {
            finish();
        } else if ((requestCode == 106) && GlobalConfig.isLogin) {
            setResult(106, data);// 登录成功后结束当前页面
            finish();
        }
    }

    private void applyStatusBarLightMode() {
        // A ClassCastException from the light-mode helper is caught and logged, so onStart still
        // completes.
        try {
            AppUtils.supportStatusBarLightMode(this);
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置沉浸式状态栏.
     */
    @Override
    public void onAttachedToWindow() {
        // Makes the status bar transparent and light each time the window attaches.
        AppUtils.transparencyBar(getWindow());
        AppUtils.StatusBarLightMode(getWindow());
    }

    /**
     * Only onTextChanged does work; the other two callbacks are left empty.
     */
    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onInputChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void initUnused() {
    }
}
