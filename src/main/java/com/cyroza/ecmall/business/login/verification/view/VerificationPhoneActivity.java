/*
 * Hosts the phone-number entry screen of the verification flow as the view side of a presenter
 * chosen by the EXTRA_TYPE_ID extra, which defaults to 100. The number field is wrapped by
 * PhoneFormatHelper, whose value drives both the next button's enabled state and getPhoneNumber. A
 * text watcher calls showRedLine on the first character and checks the number after every change.
 * The next button then calls presenter.sendCode, and activity results are passed on to the
 * presenter.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.util.PhoneFormatHelper;
import com.cyroza.ecmall.business.login.verification.contract.PhoneInputView;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallback;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallbackBase;
import com.cyroza.ecmall.business.login.verification.presenter.BindNewPhonePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.ChangePhonePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.VerificationUiHelper;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.RegexUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 手机号输入验证界面
 * 主要功能：
 * 1. 输入和验证手机号
 * 2. 根据类型选择不同的业务处理
 * 3. 控制界面UI的显示和交互
 */
public class VerificationPhoneActivity extends BaseLoginActivity implements View.OnClickListener, PhoneInputView {

    // 类型ID
    private int typeId;
    // 从上一步传入的code参数
    private String code;
    // 界面上下文
    private Context activityContext;
    // 业务逻辑接口（MVP模式）
    private VerificationCallback presenter;
    // 标题文本视图
    private TextView titleView;
    // 描述文字视图
    private TextView descView;
    // 从上一步传入的提示文字
    public String tip;
    // 问题说明视图
    private TextView problemDescView;
    // 问题图标
    private ImageView problemIcon;
    // 手机号输入框
    private EditText phoneEditView;
    // 输入线
    private StoreLineView lineView;
    // 手机号格式助手（处理手机号格式化）
    private PhoneFormatHelper formatHelper;
    // 是否为第一次输入（用于更新下划线）
    private boolean isFirstInput = true;

    /**
     * 界面创建回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_phone);

        initPresenter(); // 初始化业务逻辑
        initViews();    // 初始化UI组件
    }

    /**
     * 初始化业务逻辑处理器（MVP模式中的Presenter）
     * 根据不同的typeId创建对应的Presenter实现
     */
    public void initPresenter() {
        Intent intent = getIntent();
        // The default of 100 applies both when there is no intent and when the extra is missing.
        typeId = 100;
        if (null != intent) {
            // 从Intent中获取传递的参数
            typeId = intent.getIntExtra("EXTRA_TYPE_ID", 100);
            // code and tip stay null when absent and are passed to the presenter as they are.
            code = intent.getStringExtra("code");
            tip = intent.getStringExtra("tip");
        }

        // 根据类型创建不同的Presenter实现
        if (100 == typeId) {
            presenter = new ChangePhonePresenter(this, this, code, tip);
        } else if (101 == typeId) {
            presenter = new BindNewPhonePresenter(this, this);
            // Only the bind-new-phone presenter gets prepare() here, and it runs before initViews
            // calls initView.
            presenter.prepare();
        } else {
            presenter = new ChangePhonePresenter(this, this, code, code);
        }
    }

    /**
     * 初始化界面组件和事件监听
     */
    private void initViews() {
        // 仅在类型101时显示返回按钮
        if (101 == typeId) {
            // Type 101 gets a back button and no close button. Every other type gets only the
            // close button, which shows the cancel-upgrade dialog.
            addTitleLeft(new TitleLeftTemplateBack(this));
        }

        activityContext = this;
        setHideLine(true);

        // 右侧关闭按钮（类型101以外显示）
        if (101 != typeId) {
            addTitleRight(new TitleRightTemplateImage(this, R.drawable.title_bar_close, view -> {
                VerificationUiHelper.showCancelUpgradeDialog(activityContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }));
        }

        // 初始化界面组件
        problemIcon = findViewById(R.id.verification_problem_icon);
        problemDescView = findViewById(R.id.verification_problem_des);
        lineView = findViewById(R.id.verification_edit_line_view);
        titleView = findViewById(R.id.verification_msg_title);
        descView = findViewById(R.id.verification_msg_des);
        phoneEditView = findViewById(R.id.verification_edit_parent);
        // Kept local because only the text watcher and the click listener below need it.
        Button nextButton = findViewById(R.id.verification_phone_commit);

        // 初始化手机号格式助手（实现格式化）
        formatHelper = new PhoneFormatHelper(phoneEditView);

        // 添加输入监听器（控制下划线和按钮状态）
        phoneEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 首次输入时更新下划线
                if (isFirstInput) {
                    // This fires when the field first holds exactly one character. isFirstInput
                    // then stays false, so showRedLine runs at most once even if the field is
                    // cleared later.
                    if (phoneEditView.getText().toString().length() == 1) {
                        isFirstInput = false;
                        lineView.showRedLine();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 验证手机号格式，决定按钮是否可用
                String mobile = formatHelper.getEditTextValue();
                // The button is enabled only for a non-empty value that RegexUtils accepts as a
                // mobile number, so an empty field disables it.
                boolean isMobileValid = !TextUtils.isEmpty(mobile) && RegexUtils.isMobile(mobile);
                if (isMobileValid) {
                    nextButton.setEnabled(true); // 手机号有效时启用按钮
                } else {
                    nextButton.setEnabled(false); // 手机号无效时禁用按钮
                }
            }
        });

        // presenter.initView runs after all views are found and listeners are set, so the
        // presenter can use any of them.
        nextButton.setOnClickListener(this); // 下一步按钮点击事件

        presenter.initView(); // 初始化Presenter相关内容
    }

    /**
     * 设置标题文本（Presenter调用）
     * @param text 标题内容
     */
    @Override
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * 设置描述文本（Presenter调用）
     * @param text 描述文字
     */
    @Override
    public void setTipText(CharSequence text) {
        descView.setText(text);
    }

    /**
     * 获取用户输入的手机号（Presenter调用）
     * @return 格式化后的手机号
     */
    @Override
    public String getPhoneNumber() {
        return formatHelper.getEditTextValue();
    }

    /**
     * 处理按钮点击事件
     * @param view 被点击的视图
     */
    @Override
    public void onClick(final View view) {
        // 下一步按钮点击
        if (view.getId() == R.id.verification_phone_commit) {
            presenter.sendCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A VerificationCallbackBase presenter is called through the cast. Any other non-null
        // presenter, being a VerificationCallback, takes the second branch.
        if (presenter instanceof VerificationCallbackBase) {
            ((VerificationCallbackBase) presenter).onActivityResult(requestCode, resultCode, data);
        }else if (presenter instanceof VerificationCallback) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
