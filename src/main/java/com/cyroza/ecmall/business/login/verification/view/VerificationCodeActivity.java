/*
 * Hosts the code-entry screen of the verification flow as the view side of a presenter. onCreate
 * picks a presenter from the EXTRA_TYPE_ID extra and then builds the views, and the last step
 * hands control to presenter.initView to fill in the screen. The presenter drives the screen back
 * through the VerificationCodeView methods, and the resend control calls presenter.sendCode. A
 * CountDownTimer and the isCountingDown flag keep the resend control disabled until the countdown
 * ends, and the timer is cancelled in onDestroy. Title-bar close and back actions set different
 * activity results depending on the type id.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.verification.VerificationBridge;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallback;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCallbackBase;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCodeView;
import com.cyroza.ecmall.business.login.verification.presenter.CardNameVerifyPresenter;
import com.cyroza.ecmall.business.login.verification.presenter.MobileVerificationStep;
import com.cyroza.ecmall.business.login.verification.presenter.ModifyCardNamePresenter;
import com.cyroza.ecmall.business.login.verification.presenter.VerificationUiHelper;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.login.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.gome.widget.verification.VerificationAction;
import org.gome.widget.verification.VerificationEditText;

/**
 * 验证码输入主Activity
 * 功能：
 * 1. 展示验证码相关UI（标题、描述、输入框、倒计时等）
 * 2. 采用MVP架构，通过{@link VerificationCallback}与Presenter交互
 * 3. 处理验证码输入、重新发送、帮助选项等逻辑
 */
public class VerificationCodeActivity extends BaseLoginActivity implements View.OnClickListener, VerificationCodeView {

    /**
     * Set from the intent in initPresenter. Values 0, 1, 2, 100 and 101 are checked in this class,
     * and any other value gets the same presenter as 0.
     */
    private int typeId;                     // 验证类型标识
    private Context activityContext;        // Activity上下文引用
    /**
     * Created in initPresenter before initViews dereferences it, so the two calls in onCreate must
     * keep their order.
     */
    private VerificationCallback presenter; // 业务逻辑回调接口

    private TextView msgTitleView;          // 标题文本框
    private TextView msgDescView;           // 描述文本框
    private TextView reloadText;            // 重新发送按钮/倒计时文本框
    private VerificationEditText codeEditView; // 验证码输入框

    private CountDownTimer countDownTimer;  // 倒计时计时器
    /**
     * True from startCountDown until the timer finishes. updateReloadButton enables the resend
     * control only while this is false.
     */
    private boolean isCountingDown;         // 是否正在倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_code);

        activityContext = this;

        // 初始化Presenter（根据类型选择具体实现）
        initPresenter();

        // 初始化视图
        initViews();
    }

    /**
     * 初始化Presenter（MVP架构中的P层）
     * 根据验证类型选择对应的Presenter实现
     */
    public void initPresenter() {
        Intent intent = getIntent();
        typeId = 0; // 默认类型
        // Stays null when there is no intent or the extra is absent, and is passed to the
        // presenter as is.
        VerificationBridge.JumpParams params = null;

        if (intent != null) {
            // 获取类型ID和跳转参数
            typeId = intent.getIntExtra("EXTRA_TYPE_ID", 0);
            params = (VerificationBridge.JumpParams) intent.getSerializableExtra("EXTRA_JUMP_PARAMS");
        }

        // 根据类型选择具体Presenter
        switch (typeId) {
            case 0:
                presenter = new MobileVerificationStep(this, this, params, typeId);
                break;
            case 1:
                presenter = new CardNameVerifyPresenter(this, this, params);
                break;
            case 2:
                presenter = new ModifyCardNamePresenter(this, this, params);
                break;
            // Types 100 and 101 land here too. Unlike the other presenters, this one is also given
            // typeId.
            default:
                presenter = new MobileVerificationStep(this, this, params, typeId);
                break;
        }
    }

    /**
     * 初始化视图和交互
     */
    private void initViews() {
        // 左侧返回按钮
        addTitleLeft(new TitleLeftTemplateBack(this, view -> {
            // Type 100 reports result -2 to the caller when leaving by the title back button,
            // matching onBackPressed.
            if (100 == typeId) {
                setResult(-2);
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }));
        // 隐藏顶部分隔线
        setHideLine(true);

        // 右侧关闭按钮（仅特定类型显示）
        if (2 == typeId
                || 1 == typeId
                || 100 == typeId
                || 101 == typeId) {
            // Close on types 2 and 101 just finishes, type 1 returns result 10001 and finishes,
            // and type 100 shows the cancel-upgrade dialog instead of finishing.
            addTitleRight(new TitleRightTemplateImage(this, R.drawable.title_bar_close, view -> {
                if (2 == typeId) {
                    finish(); // 直接关闭
                } else if (1 == typeId) {
                    setResult(10001); // 返回取消结果
                    finish();
                } else if (101 == typeId){
                    finish(); // 直接关闭
                } else {
                    VerificationUiHelper.showCancelUpgradeDialog(activityContext);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }));
        }

        // 初始化视图控件
        msgTitleView = findViewById(R.id.verification_msg_title);
        msgDescView = findViewById(R.id.verification_msg_des);
        codeEditView = findViewById(R.id.verification_edit_parent);
        reloadText = findViewById(R.id.verification_edit_reLoad);

        // 配置文本显示
        msgDescView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets clickable spans in the tip text respond to taps. The transparent
        // highlight colour stops a pressed link from showing a coloured background.
        msgDescView.setMovementMethod(LinkMovementMethod.getInstance()); // 使描述中的链接可点击
        reloadText.setOnClickListener(this); // 重新发送按钮点击监听

        // 初始化视图内容（由Presenter填充）
        presenter.initView();
    }

    @Override
    public void onBackPressed() {
        // Hardware back mirrors the title back button: type 100 sets result -2 before the activity
        // finishes.
        if (100 == typeId) {
            setResult(-2);
        }
        super.onBackPressed();
    }

    /**
     * 开始倒计时（用于重新发送验证码按钮）
     * @param time 倒计时时间（秒）
     */
    public void startCountDown(final int time) {
        // A zero or negative time skips the timer and re-enables the resend control straight away.
        if (time <= 0) {
            isCountingDown = false;
            reloadText.setText("\u91cd\u65b0\u83b7\u53d6");
            updateReloadButton();
            return;
        }

        isCountingDown = true;
        reloadText.setEnabled(false); // 倒计时期间禁用按钮
        // Example: a time of 60 first shows 60 with an s suffix. Each tick then lowers
        // remainingSeconds by one and shows it in the bracketed format below.
        reloadText.setText(String.format(Locale.CHINA, "%ds", time)); // 初始显示

        // 创建倒计时计时器（每秒触发一次）
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            int remainingSeconds = time; // 剩余秒数

            @Override
            public void onTick(long millisUntilFinished) {
                // The count is kept by decrementing on each tick instead of reading
                // millisUntilFinished, so the number shown depends on how many ticks the timer
                // delivers.
                remainingSeconds--;
                reloadText.setText(String.format(Locale.CHINA, "\u91cd\u65b0\u53d1\u9001(%d)", remainingSeconds)); // 实时更新倒计时
            }

            @Override
            public void onFinish() {
                // Clearing the flag before calling updateReloadButton is what re-enables the
                // resend control.
                isCountingDown = false;
                reloadText.setText("\u91cd\u65b0\u53d1\u9001"); // 倒计时结束后显示重新发送
                updateReloadButton(); // 启用按钮
            }
        };
        countDownTimer.start(); // 启动计时器
    }

    /**
     * 根据倒计时状态更新重新发送按钮状态
     */
    public void updateReloadButton() {
        reloadText.setEnabled(!isCountingDown); // 非倒计时状态下启用按钮
    }

    /**
     * 设置标题文本
     * @param text 标题内容
     */
    @Override
    public void setTitleText(CharSequence text) {
        msgTitleView.setText(text);
    }

    /**
     * 设置描述文本
     * @param text 描述内容
     */
    @Override
    public void setTipText(CharSequence text) {
        msgDescView.setText(text);
    }

    /**
     * 配置验证码输入框
     * @param length 验证码长度
     * @param listener 验证码输入监听器
     */
    @Override
    public void setupCodeInput(int length, VerificationAction.OnVerificationCodeChangedListener listener) {
        // Sets how many cells the input shows. The listener is supplied by the caller and receives
        // the input's code-change callbacks.
        codeEditView.setFigures(length); // 设置验证码位数
        codeEditView.setOnVerificationCodeChangedListener(listener); // 设置输入监听
    }

    /**
     * 获取验证码输入框内容
     * @return 验证码字符串
     */
    @Override
    public String getInputCode() {
        return codeEditView.getEditableText().toString();
    }

    /**
     * 设置倒计时（启动重新发送按钮的倒计时）
     * @param time 倒计时时间（秒）
     */
    @Override
    public void setCodeLength(int time) {
        // The argument is used as a countdown length in seconds and is forwarded unchanged, so
        // values of zero or less end any waiting state at once.
        startCountDown(time);
    }

    /**
     * 显示帮助选项
     * @param codes 帮助文本列表
     */
    @Override
    public void showHelpOptions(List<String> codes) {
        // Each call inflates a new list view, so repeated calls never share list state.
        final ListView listView = (ListView) View.inflate(this, R.layout.verification_tips_list, null);

        // 构建适配器数据
        List<Map<String, String>> mapList = new ArrayList<>();
        // Each help string becomes a one-entry map under the key value. SimpleAdapter binds that
        // key to the verification_tips_value view of each row, and an empty list gives an empty
        // list view.
        for (int i = 0; i < codes.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("value", codes.get(i));
            mapList.add(map);
        }

        // 设置列表适配器
        listView.setAdapter(new SimpleAdapter(this, mapList, R.layout.verification_tips_list_item,
                new String[]{"value"}, new int[]{R.id.verification_tips_value}));

        // 显示底部弹窗
        CustomDialogUtil.showBottomViewDialog(this, listView, true);
    }

    /**
     * 控件点击事件处理
     * @param view 点击的视图
     */
    @Override
    public void onClick(final View view) {
        // Only the resend control is registered with this listener in this class. A disabled view
        // does not deliver clicks, so sending is blocked while counting down.
        if (view.getId() == R.id.verification_edit_reLoad) {
            presenter.sendCode(); // 重新发送验证码
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the text view after destruction. The null
        // check covers screens where no countdown was ever started.
        if (null != countDownTimer) {
            countDownTimer.cancel(); // 销毁时取消倒计时
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a presenter that is a VerificationCallbackBase receives activity results here.
        // Other presenters do not see them.
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转交给Presenter处理
        if (presenter instanceof VerificationCallbackBase) {
            ((VerificationCallbackBase) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void clearInput() {
        InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeEditView, 0);
    }
}
