/*
 * Runs the account-and-password login screen inside a LoginActivity host, which it also drives for
 * quick SMS login, registration and finishing the page. Text watchers and click listeners keep a
 * set of empty and first-input flags that enable the login button and show captcha, clear-icon and
 * underline states. A login builds a UserLoginTask whose callbacks route to success, to a forced
 * phone-binding screen, to a code-verification screen or to a risk captcha that restarts the login
 * with a token. Results from those screens come back through onActivityResult, keyed on the result
 * code, and end in onLoginSuccess. The global login flag, the shared fast-login phone code and the
 * user profile held between screens are the state that ties these paths together.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.layout.CustomCaptchaLayout;
import com.cyroza.ecmall.business.login.task.BuryingPointTask;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.task.UserLoginTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;
import com.cyroza.ecmall.business.login.util.LoginAnalysisUtil;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.view.PasswordVisibleImageView;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.KeyBoardUtils;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;
import com.cyroza.mobile.frame.safe.GDXRisk;
import com.cyroza.mobile.login.GomeWXBaseActivity;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.login.LoginType;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for text changes, clicks, password focus, dialog dismissal and
 * agreement-tag clicks, so each handler below tells sources apart by view id or by which field has
 * focus.
 */
public class LoginFragment extends Fragment implements DialogInterface.OnDismissListener, TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TagFlowLayout.OnTagClickListener {

    /**
     * Set in onAttach and used to open pages, show results and host tasks, so the fragment only
     * works while attached to a LoginActivity.
     */
    private LoginActivity loginActivity;
    private EditText usernameEdit;
    private PasswordEditText passwordEdit;
    private CustomCaptchaLayout captchaLayout;
    private TextView findPasswordText;
    private Button loginButton;
    private TextView registerText;
    private TextView smsLoginText;
    private String referralCode;

    private CheckBox agreeCheck;
    private LinearLayout agreeLayout;
    private TagFlowLayout proTagLayout;
    private UserLoginTask loginTask;

    /**
     * The three empty flags start true, so the login button stays disabled until onInputChanged
     * has seen real input.
     */
    private boolean usernameEmpty = true;
    private boolean passwordEmpty = true;
    private boolean captchaEmpty = true;

    /**
     * Each first-input flag lets the matching underline be turned red just once, on the first
     * character typed.
     */
    private boolean usernameFirstInput = true;
    private boolean passwordFirstInput = true;
    private boolean captchaFirstInput = true;

    private String userName;
    private String password;
    /**
     * Profile kept from a login response that needed binding or verification, so onActivityResult
     * can still build a LoginResult from it when that screen returns.
     */
    private UserProfile userProfile;
    /**
     * Phone code taken from the global config in onResume; an empty value means no fast login is
     * pending.
     */
    private String fastLoginPhone;

    private StoreLineView usernameLineView;
    private StoreLineView passwordLineView;
    /**
     * Holds the agreement titles shown in the toast that blocks login while the agreement box is
     * unchecked.
     */
    private StringBuffer agreementText = new StringBuffer();

    private Drawable clearIcon;

    /**
     * Same list the tag adapter shows, so a tag position indexes straight into it in onTagClick.
     */
    private List<MyGomeQuickAccountBean> quickAccounts;

    @Override
    public void onAttach(Context context) {
        // The cast below throws ClassCastException if the host is not a LoginActivity.
        super.onAttach(context);
        //此处强制转化，建议不要改
        loginActivity = (LoginActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, before any view exists.
        loadConfig();
    }

    private void loadConfig() {
        // Fires the tracking task with the screen code "l"; no result is read from it.
        new BuryingPointTask(getActivity(), "l").exec();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; onViewCreated does all lookups and wiring.
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of the steps below matters: every view must be looked up before initViews
        // binds listeners to it and reads the stored user name.
        initProtocol(view);

        smsLoginText = (TextView) view.findViewById(R.id.sms_login);
        smsLoginText.setOnClickListener(this);
        // The SMS entry is hidden when the login manager turns SMS login off, but
        // updateSmsLoginVisibility runs later and its result decides the final visibility.
        if (!LoginManager.getLoginManager().isOpenPhoneMessageLogin()) {
            smsLoginText.setVisibility(View.GONE);
        }
        usernameEdit = (EditText) view.findViewById(R.id.login_username_edit);
        passwordEdit = (PasswordEditText) view.findViewById(R.id.login_password_edit);
        captchaLayout = (CustomCaptchaLayout) view.findViewById(R.id.login_code_layout);
        captchaLayout.setmCodeType("normalLogin");
        // Sets a first visibility only; initUserInput sets it again from the loaded user name.
        if (AppConstants.isAlwaysCaptcha) {
            captchaLayout.setVisibility(View.GONE);
        } else {
            captchaLayout.setVisibility(View.VISIBLE);
        }
        findPasswordText = (TextView) view.findViewById(R.id.login_find_password_text);
        registerText = (TextView) view.findViewById(R.id.login_register);
        if (!LoginManager.getLoginManager().isOpenRegister()) {
            registerText.setVisibility(View.GONE);
        }
        loginButton = (Button) view.findViewById(R.id.login_button);
        LoginUtils.initButtonAttr(loginButton);
        // A non-empty button text from the login manager replaces the layout text.
        if (!TextUtils.isEmpty(LoginManager.getLoginManager().getButtonText())) {
            loginButton.setText(LoginManager.getLoginManager().getButtonText());
        }

        PasswordVisibleImageView eyeImage = (PasswordVisibleImageView) view.findViewById(R.id.login_edit_visible);
        eyeImage.setPasswordEditText(passwordEdit);
        usernameLineView = (StoreLineView) view.findViewById(R.id.username_line_view);
        passwordLineView = (StoreLineView) view.findViewById(R.id.pwd_line_view);

        agreeCheck = (CheckBox) view.findViewById(R.id.login_agree_check);
        LoginUtils.initCheckboxAttr(agreeCheck);
        agreeLayout = (LinearLayout) view.findViewById(R.id.login_agree_ll);
        agreeLayout.setOnClickListener(this);
        proTagLayout = (TagFlowLayout) view.findViewById(R.id.login_pro_parent);
        proTagLayout.setOnTagClickListener(this);
        // At most one agreement tag can be selected at a time.
        proTagLayout.setMaxSelectCount(1);
        updateSmsLoginVisibility();
        initViews();
        // Loads the agreement tags last, after the rest of the screen is ready.
        loadQuickAccounts();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initProtocol(View view) {
        // Placement of the protocol text block is left to LoginUtils.
        LinearLayout proText = (LinearLayout) view.findViewById(R.id.login_pro_text);
        LoginUtils.initProtocalLocation(getActivity(), proText);
    }

    protected void initViews() {
        bindListeners();
        initUserInput();
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right-hand compound drawable; a layout without one falls back to the
        // clear_input resource.
        clearIcon = passwordEdit.getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.clear_input);
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so without this call
        // the icon would draw at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // Starts hidden; the focus and text handlers show it once the field has focus and text.
        setClearIconVisible(false);
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are read back and passed
        // through unchanged.
        Drawable rightDrawable = visible ? clearIcon : null;
        passwordEdit.setCompoundDrawables(passwordEdit
                        .getCompoundDrawables()[0],
                passwordEdit.getCompoundDrawables()[1], rightDrawable,
                passwordEdit.getCompoundDrawables()[3]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared code is read and then cleared, so a pending fast login runs once, even if
        // onResume runs again.
        fastLoginPhone = GlobalConfig.fastLoginPhoneCode;
        GlobalConfig.fastLoginPhoneCode = "";
        if (!TextUtils.isEmpty(fastLoginPhone)) {
            // The login flag is reset before the host starts the fast login with the phone code.
            GlobalConfig.isLogin = false;
            ((LoginActivity) getActivity()).fastLogin(fastLoginPhone);
        }
        // A third-party login that finished while this screen was in the background shows up as
        // both flags set; the WeChat flag is cleared first so the success path runs only once,
        // with a null result.
        if (GlobalConfig.isLogin && GomeWXBaseActivity.isWXLogin) {
            GomeWXBaseActivity.isWXLogin = false;
            onLoginSuccess(null);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void bindListeners() {
        // The password field is wired both for clicks, to reset its empty flag, and for focus, to
        // toggle the clear icon.
        passwordEdit.setOnClickListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        findPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        // Captcha edits go to the same handler as the text watchers, so all three inputs update
        // the login button.
        captchaLayout.setCodeEditTextChangedListener(new CustomCaptchaLayout.CodeEditTextChangedListener() {
            @Override
            public void onCodeChanged() {
                onInputChanged();
            }
        });
        registerText.setOnClickListener(this);
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the password field hides the soft keyboard opened for the user name
                // field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), usernameEdit);
                }
                // Returning false lets the touch go on to the field's normal focus and click
                // handling.
                return false;
            }
        });

    }

    /**
     * 初始化用户名
     */
    private void initUserInput() {
        // Kept to pass on when the register page is opened.
        referralCode = getActivity().getIntent().getStringExtra("referralCode");
        // If auto-login is on, which is the default when unset, the stored name is decrypted with
        // the login DES key and shown with the cursor at its end. Otherwise a non-empty stored
        // name is decrypted the same way, and only when none is stored does the member card number
        // extra from the intent fill the field. A decryption failure is logged and leaves the
        // field empty.
        if (PreferenceUtils.getBoolValue("isAutoLogin", true)) {
            String encryptName = PreferenceUtils.getStringValue("userName", "");
            try {
                String decry = DESUtils.decryptDES(encryptName, LoginAccountInfoConstants.getInstance().loginDesKey);
                usernameEdit.setText(decry);
                usernameEdit.setSelection(decry.length());
            } catch (Exception e) {
                BDebug.e("LoginActivity", e.getMessage());
            }
        } else if (!TextUtils.isEmpty(PreferenceUtils.getStringValue("userName", ""))) {
            String encryptName = PreferenceUtils.getStringValue("userName", "");
            try {
                String decry = DESUtils.decryptDES(encryptName, LoginAccountInfoConstants.getInstance().loginDesKey);
                usernameEdit.setText(decry);
                usernameEdit.setSelection(decry.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String accountId = getActivity().getIntent().getStringExtra("membercardNumber");
            if (!TextUtils.isEmpty(accountId)) {
                usernameEdit.setText(accountId);
                usernameEdit.setSelection(accountId.length());
            }
        }
        String username = usernameEdit.getText().toString();
        // The captcha is shown whenever isAlwaysCaptcha is false, or when the pre-filled name
        // equals the global errorName; e.g. with isAlwaysCaptcha true and a name different from
        // errorName it stays hidden.
        if ((!TextUtils.isEmpty(username) && username.equals(GlobalConfig.getInstance().errorName)) || !AppConstants.isAlwaysCaptcha) {
            captchaLayout.setVisibility(View.VISIBLE);
            refreshCaptcha();
        } else {
            captchaLayout.setVisibility(View.GONE);
        }
        // A pre-filled name counts as the first input, so the underline turns red and typing later
        // does not trigger it again.
        if (!TextUtils.isEmpty(username) && usernameFirstInput) {
            usernameFirstInput = false;
            usernameLineView.showRedLine();
        }
        // Needed because setText above may not have gone through onInputChanged while the field
        // had no focus.
        updateLoginButton();
    }


    private void doLogin() {
        // Both readers store trimmed values in the userName and password fields that startLogin
        // reads.
        readUsername();
        readPassword();

        String vCode = "";
        // A hidden captcha always sends an empty code, even if its field still holds old text.
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            vCode = captchaLayout.getmCaptchaCodeEditText();
        }
        if (!TextUtils.isEmpty(vCode)) {
            vCode = vCode.trim();
        }
        // A login starts only when online with a non-empty name and password; otherwise
        // getInputError picks the first failing check for the toast.
        boolean isOnline = NetUtils.isNetAvailable(getActivity());
        if (isOnline && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // Any running task is cancelled and dropped so only the newest login delivers a
            // result.
            if (loginTask != null) {
                loginTask.cancel(true);
                loginTask = null;
            }
            // "Y" is the login flag and the risk ticket starts empty; the risk captcha path fills
            // it on retry.
            startLogin(vCode, "Y", "");
        } else {
            ToastUtils.showToast(getInputError().toString());
        }
    }

    private void updateSmsLoginVisibility() {
        // Visibility follows only the host's quick-login state, overriding the login manager check
        // made in onViewCreated.
        if (loginActivity.isQuickLogin()) {
            smsLoginText.setVisibility(View.VISIBLE);
        } else {
            smsLoginText.setVisibility(View.GONE);
        }
    }

    private void startLogin(String captchaCode, String userLoginFlag, String riskTicket) {
        // Each call builds a new task and stores it in loginTask, which cancelLogin and doLogin
        // then act on.
        loginTask = new UserLoginTask(loginActivity, true, userName, password,
                captchaCode, captchaLayout, userLoginFlag, riskTicket) {
            @Override
            public void onPost(boolean result, Object error, String msg) {
                // The error argument is cast to UserProfile, so the task must deliver a profile or
                // null there.
                onLoginResult(result, (UserProfile) error, msg);
            }

            @Override
            public void onReloginRequired() {
                // Clearing both fields runs the text watchers, which disables the login button
                // again.
                usernameEdit.setText("");
                passwordEdit.setText("");
            }

            @Override
            public void onRiskCaptchaRequired(final String riskTicket) {
                // On a passed risk captcha, login restarts through startLogin with the returned
                // token as the captcha code and the same flag and ticket, replacing loginTask.
                GDXRisk.showCaptchaDialog(LoginFragment.this.getContext(), riskTicket, 0, new GDXRisk.CaptchaCallback() {
                    @Override
                    public void onCaptchaSuccess(Map map) {
                        String captchaToken = (String) map.get("token");
                        startLogin(captchaToken, userLoginFlag, riskTicket);
                    }
                });
            }

            @Override
            public void onLoginResult(boolean result, UserProfile error, String msg) {
                // The base handling runs first; the global login flag read afterwards decides
                // between the logged-in and failed branches.
                super.onLoginResult(result, error, msg);
                if (GlobalConfig.isLogin) {
                    // A logged-in but not activated profile at identify level 2 must bind a phone,
                    // with skipping allowed; with level 2 and isSkip true, openForceBindPhone uses
                    // request 105 from this fragment.
                    if (error != null && "N".equalsIgnoreCase(error.isActivated) && "2".equalsIgnoreCase(error.identifyLevel)) {
                        userProfile = error;
                        openForceBindPhone(error.identifyLevel, false, "normal", true);
                    } else if (error != null) {
                        // Records the account login for analysis, then finishes with an
                        // ACCOUNT-type result.
                        LoginAnalysisUtil.login(LoginFragment.this.getActivity(), error.profileId, "2");
                        LoginResult loginResult = LoginResult.getResult(error, LoginType.ACCOUNT);
                        onLoginSuccess(loginResult);
                    } else {
                        ToastUtils.showToast(LoginFragment.this.getActivity(), msg);
                    }
                } else {
                    // A failed, not activated profile at level 3 must bind a phone without
                    // skipping, which openForceBindPhone starts through the host activity with
                    // request 102.
                    if (error != null && "N".equalsIgnoreCase(error.isSuccess) && "N".equalsIgnoreCase(error.isActivated) && "3".equalsIgnoreCase(error.identifyLevel)) {
                        userProfile = error;
                        openForceBindPhone(error.identifyLevel, false, "normal", false);

                    } else if (error != null) {
                        String failCode = error.failCode;
                        if (!TextUtils.isEmpty(failCode)) {
                            // Only these six failure codes open the code-verification screen; any
                            // other code, or none, does nothing further here.
                            if (failCode.equals("5430") || failCode.equals("5420")
                                    || failCode.equals("5440") || failCode.equals("5450")
                                    || failCode.equals("5460") || failCode.equals("5410")) {
                                userProfile = error;
                                // The failure code becomes the title, and the profile's intro
                                // text, tips, code length and lifetime in seconds set up the
                                // verification screen.
                                VerificationBridge.JumpParams params = new VerificationBridge.JumpParams();
                                params.title = failCode;
                                params.loginIntroduce = error.hqmLoginIntroduce;
                                params.tips = error.hqmBindTips;
                                params.codeLength = error.digit;
                                params.ttlSeconds = error.ttl;
                                VerificationBridge.startCodeVerification(LoginFragment.this.getActivity(), null, "StoreMemberLoginActivity", 0, 106, params);
                            }
                        }
                    } else {
                        ToastUtils.showToast(LoginFragment.this.getActivity(), msg);

                    }
                }
            }
        };
        loginTask.exec();
    }

    public CharSequence getInputError() {
        // Checks run in order, name, then password, then network, and the first failure wins; null
        // means all passed.
        if (TextUtils.isEmpty(userName)) {
            return getText(R.string.login_non_user);
        } else if (TextUtils.isEmpty(password)) {
            return getText(R.string.login_non_password);
        } else if (!NetUtils.isNetAvailable(getActivity())) {
            return getText(R.string.login_non_network);
        }
        return null;
    }

    private String readUsername() {
        userName = usernameEdit.getText().toString();
        if (!TextUtils.isEmpty(userName)) {
            userName = userName.trim();
        }
        return userName;
    }

    private String readPassword() {
        // Read through the secure field's own getString rather than its Editable.
        password = passwordEdit.getString();
        if (!TextUtils.isEmpty(password)) {
            password = password.trim();
        }
        return password;
    }

    public void cancelLogin() {
        // Unlike doLogin, the reference is kept after cancelling.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard from both text fields, then finishes with result code 404.
        if (view.getId() == R.id.common_title_btn_back_layout) {
            KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), usernameEdit);
            KeyBoardUtils.hideSoftKeyboardNotClear(getActivity(), captchaLayout.getmCaptchaCodeEdit());
            loginActivity.setResult(404);
            loginActivity.finishLoginPage();
        } else if (view.getId() == R.id.login_register) {
            openRegister();
        } else if (view.getId() == R.id.login_password_edit) {
            // A tap on the password field marks it empty, so the button stays disabled until the
            // next text change recomputes the flags.
            passwordEmpty = true;
            updateLoginButton();
        } else if (view.getId() == R.id.login_find_password_text) {
            startActivityForResult(new Intent(getActivity(), RetrievePasswordStep2Activity.class), 100);
        } else if (view.getId() == R.id.login_button) {
            // An unchecked agreement stops login with a toast naming the collected agreement
            // titles; the click is tracked here because the return skips the tracking at the end.
            if (!agreeCheck.isChecked()) {
                ToastUtils.showToast("请勾选并同意 " + agreementText.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            doLogin();
        } else if (view.getId() == R.id.sms_login) {
            // Page 1 of the host is the SMS login page.
            loginActivity.setCurrentPage(1);

        } else if (view.getId() == R.id.login_agree_ll) {
            // Tapping the row toggles the checkbox, giving a larger touch target.
            agreeCheck.setChecked(!agreeCheck.isChecked());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void refreshCaptcha() {
        // Updates the button first, since a captcha that just became visible and is still empty
        // must disable it.
        updateLoginButton();
        captchaLayout.getCaptcha();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissing a dialog that has this fragment as its listener cancels the running login
        // task.
        cancelLogin();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the new text state matters; the change positions are ignored.
        onInputChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void onInputChanged() {
        // One handler serves the user name, password and captcha inputs, so focus decides which
        // field-specific step runs before the shared flag update.
        String username = usernameEdit.getText().toString();
        if (usernameEdit.hasFocus()) {
            // The captcha check only runs while it is hidden, so once shown it stays visible
            // however the name changes.
            if (captchaLayout.getVisibility() != View.VISIBLE) {
                if ((!TextUtils.isEmpty(username) && username.equals(GlobalConfig.getInstance().errorName)) || !AppConstants.isAlwaysCaptcha) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    refreshCaptcha();
                } else {
                    captchaLayout.setVisibility(View.GONE);
                }
            }
            // Length 1 on the first pass marks the first typed character; the flag then stops
            // repeat triggers.
            if (usernameFirstInput && usernameEdit.getText().toString().length() == 1) {
                usernameFirstInput = false;
                usernameLineView.showRedLine();
            }
        } else if (passwordEdit.hasFocus()) {
            if (passwordFirstInput && passwordEdit.getText().toString().length() == 1) {
                passwordFirstInput = false;
                passwordLineView.showRedLine();
            }
            // Shows the clear icon only while the password has text.
            setClearIconVisible(passwordEdit.getText().toString().length() > 0);
        } else if (captchaLayout.hasFocus()) {
            if (captchaFirstInput && captchaLayout.getmCaptchaCodeEditText().length() == 1) {
                captchaFirstInput = false;
                captchaLayout.getmCaptchaCodeLineView().showRedLine();
            }
        }

        // Flags are recomputed from all three fields each time, whichever one changed.
        usernameEmpty = TextUtils.isEmpty(username);
        passwordEmpty = TextUtils.isEmpty(passwordEdit.getString());

        String vCode = captchaLayout.getmCaptchaCodeEditText();

        if (!TextUtils.isEmpty(vCode)) {
            vCode = vCode.trim();
        }
        captchaEmpty = TextUtils.isEmpty(vCode);
        updateLoginButton();
    }

    private void updateLoginButton() {
        // Enabled only with a name and a password, plus a non-empty trimmed captcha when it is
        // visible; e.g. name "a", password "b" and a visible empty captcha leaves the button
        // disabled.
        boolean enabled = !usernameEmpty && !passwordEmpty;
        enabled = enabled && (captchaLayout.getVisibility() != View.VISIBLE || !captchaEmpty);
        loginButton.setEnabled(enabled);
    }

    public void openRegister() {
        // Passes the referral code read in initUserInput; request 101 has no case in
        // onActivityResult.
        Intent intent = new Intent(getActivity(), NewRegisterActivity.class);
        intent.putExtra("referralCode", referralCode);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases are chosen by result code, and the request code only narrows some of them.
        switch (resultCode) {
            case 1:
                // Result 1 from a bind screen, requests 102 or 105, counts as a successful bind:
                // the "from" extra becomes a login type and login finishes with the stored
                // profile.
                String from = data.getStringExtra("from");
                if (requestCode == 102 || requestCode == 105) {
                    ToastUtils.showToast(getActivity(), "绑定成功了");
                    int loginFrom = LoginType.translateType(from);
                    onLoginSuccess(LoginResult.getResult(userProfile, loginFrom));
                }
                break;
            case 106:
                // Result 106 finishes login only when the global flag already says logged in.
                if (GlobalConfig.isLogin) {
                    handleLoginResultIntent(data);
                }
                break;
            case 102:
                handleLoginResultIntent(data);
                break;
            case 404:
                // Result 404 is a bind failure for request 102, but for the skippable request 105
                // it still finishes login with the stored profile.
                if (requestCode == 102) {
                    ToastUtils.showToast(getActivity(), "绑定失败了");
                } else if (requestCode == 105) {
                    int loginFrom = LoginType.translateType(data.getStringExtra("from"));
                    onLoginSuccess(LoginResult.getResult(userProfile, loginFrom));
                }
                break;
            case 405:
                // Result 405 starts a fast login with the returned phone code, which stays null
                // when no data comes back.
                String phoneCode = null;
                if (data != null) {
                    phoneCode = data.getStringExtra("phoneCode");
                }
                GlobalConfig.isLogin = false;
                ((LoginActivity) getActivity()).fastLogin(phoneCode);
                break;
            case 108:
                // Result 108 pre-fills the user name with the registered mobile.
                fillRegisteredMobile(data);
                break;
        }
    }

    private void handleLoginResultIntent(final Intent data) {
        LoginResult loginResult = null;
        // A missing intent or extra leaves the result null, which onLoginSuccess treats as a plain
        // finish.
        if (data != null) {
            Serializable extra = data.getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
            if (extra != null) {
                loginResult = (LoginResult) extra;
            }
        }
        onLoginSuccess(loginResult);
    }

    private void onLoginSuccess(LoginResult loginResult) {
        // The global flag is set before the host is told, so code reading it during the callbacks
        // sees the user as logged in.
        GlobalConfig.isLogin = true;
        if (loginActivity != null) {
            // A null result only finishes the page; a real result is handed to the host to
            // process.
            if (loginResult == null) {
                loginActivity.onLoginFinished();
            } else {
                loginActivity.handleLoginResult(loginResult);
            }
        }
    }

    /**
     * 填充注册号码
     */
    private void fillRegisteredMobile(Intent data) {
        // Nothing changes unless the extra is present; the cursor is put at the end of the number.
        if (data != null && data.hasExtra("BUNDLE_REGISTER_MOBILE")) {
            String registerMobile = data.getStringExtra("BUNDLE_REGISTER_MOBILE");
            usernameEdit.setText(registerMobile);
            usernameEdit.setSelection(registerMobile.length());
        }
    }


    private void openForceBindPhone(String identifyLevel, boolean isReSet, String from, boolean isSkip) {
        // The identify level, the source and whether skipping is allowed are passed to the bind
        // screen.
        Intent intent = new Intent(getActivity(), LoginForceBindPhoneActivity.class);
        intent.putExtra("identifyLevel", identifyLevel);
        intent.putExtra("from", from);
        intent.putExtra("isSkip", isSkip);
        // Level 3 or no skip is started from the host activity with request 102; a skippable lower
        // level is started from this fragment with request 105.
        if ("3".equalsIgnoreCase(identifyLevel) || !isSkip) {
            getActivity().startActivityForResult(intent, 102);
        } else {
            startActivityForResult(intent, 105);
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The position comes from the adapter built on this list, so it matches a quickAccounts
        // index.
        MyGomeQuickAccountBean quickAccountBean = quickAccounts.get(position);
        LoginJumpUtils.startProtocolAc(loginActivity, quickAccountBean);
        return true;
    }

    public void showQuickAccounts(List<MyGomeQuickAccountBean> quickAccounts) {
        // Builds a new adapter each time, replacing any tags shown before.
        QuickAccountTagAdapter tagAdapter = new QuickAccountTagAdapter(loginActivity, proTagLayout, quickAccounts);
        proTagLayout.setAdapter(tagAdapter);
        for (MyGomeQuickAccountBean q : quickAccounts) {
            // Titles are appended; the text is cleared when the accounts are loaded again.
            agreementText.append(q.content).append("\t");
        }
    }

    private void loadQuickAccounts() {
        // Resetting the list and the agreement text makes every reload start empty.
        quickAccounts = null;
        agreementText.setLength(0);
        new UpdateQuickAccountTask(loginActivity, false, "normalLogin") {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean allBean) {
                super.onAccountLoaded(allBean);
                // A null response shows a load-failure toast and leaves the tags as they were.
                if (allBean != null) {
                    onQuickAccountsLoaded(allBean.contentList);
                } else {
                    ToastUtils.showToast(loginActivity, R.string.data_load_fail_exception);
                }
            }
        }.exec();
    }

    private void onQuickAccountsLoaded(List<MyGomeQuickAccountBean> list) {
        // A null or empty list is ignored, keeping any tags already shown.
        if (list != null && list.size() > 0) {
            if (quickAccounts == null) {
                quickAccounts = list;
            } else {
                quickAccounts.addAll(list);
            }
            showQuickAccounts(quickAccounts);
        }
    }

    /**
     * 密码输入框监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on the password field; the icon shows on focus when it has text and
        // hides on focus loss.
        if (hasFocus) {
            setClearIconVisible(passwordEdit.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards hide and show changes to the analytics helper, as setUserVisibleHint below does
        // for visibility hints.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
