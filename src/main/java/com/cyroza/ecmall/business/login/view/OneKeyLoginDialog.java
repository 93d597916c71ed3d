/*
 * Presents the one-key login sheet: a masked phone number and a carrier label from pre-fetched
 * mobile info, a logo, and a row of tappable protocol links that must be agreed to before login.
 * The constructor wires the views, then loadMobileInfo parses the session token JSON into the
 * first protocol entry and loadAgreements appends server agreements; the shared protocolBeans list
 * backs both the tag adapter and onTagClick by position. Submitting with the box checked starts
 * the token request under a loading dialog capped at 8 seconds. Dismissing clears pending handler
 * work and notifies DismissCallback.
 */
package com.cyroza.ecmall.business.login.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.CheckOneKeyLoginValidationResult;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.callback.ResultCallback;
import com.cyroza.ecmall.business.login.session.SessionState;
import com.cyroza.ecmall.business.login.ui.activity.OneKeyLoginActivity;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录弹出浮层
 */
public class OneKeyLoginDialog extends Dialog implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private ImageView closeButton;
    private ImageView logoView;
    private TextView mobileSecretText;
    private TextView operatorTypeText;
    private LinearLayout protocolContainer;
    private CheckBox agreeCheckBox;
    private TagFlowLayout protocolFlowLayout;
    private Button submitButton;
    private TextView otherLoginText;


    private OneKeyLoginActivity activity;
    private LoadingDialog2 loadingDialog;
    private Handler handler;
    private DismissCallback dismissCallback;

    /**
     * JSON text taken from SessionState.getToken(); it is only overwritten when a session state
     * exists.
     */
    private String mobileInfoJson;
    /**
     * Tab-separated names of every shown protocol, used in the toast when the agreement box is
     * unchecked.
     */
    private StringBuilder protocolNames;
    /**
     * Ordered list backing the tag adapter; onTagClick indexes it by tag position, so its order
     * must match what the adapter was given.
     */
    private List<MyGomeQuickAccountBean> protocolBeans = new ArrayList<>();
    /**
     * Default carrier label, replaced in loadMobileInfo when the telecom code is CTCC, CUCC or
     * CMCC; any other code keeps the current value.
     */
    String carrierName = "中国移动提供认证服务";
        /*
        CTCC:天翼账号提供认证服务
        CUCC:中国联通提供认证服务
        CMCC:中国移动提供认证服务
        */

    public OneKeyLoginDialog(OneKeyLoginActivity activity) {
        super(activity);
        this.activity = activity;
        // Handler on the creating thread, used only for the loading timeout.
        this.handler = new Handler();
        // Inflated with a null parent, so the root's layout params are dropped and the window
        // attributes below decide the size.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.one_key_login_dialog, null, false);
        bindViews(rootView);
        bindListeners();
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the inflated layout's own background show.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setContentView(rootView);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing all callbacks stops the pending timeout from touching the loading
                // dialog after this dialog is gone.
                handler.removeCallbacksAndMessages(null);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
        // Touches outside do not close the sheet; the close button or the back key do.
        setCanceledOnTouchOutside(false);
        //开始设置初始内容
        refreshLogo();
        loadMobileInfo();
    }

    private void bindViews(View rootView) {
        closeButton = rootView.findViewById(R.id.iv_close);
        logoView = rootView.findViewById(R.id.login_icon_iv);
        mobileSecretText = rootView.findViewById(R.id.mobile_number_secret_text);
        operatorTypeText = rootView.findViewById(R.id.mobile_number_operator_type_text);
        protocolContainer = rootView.findViewById(R.id.layout_protocol_agreement_container_dialog);
        agreeCheckBox = rootView.findViewById(R.id.login_agree_check);
        protocolFlowLayout = rootView.findViewById(R.id.login_pro_parent);
        submitButton = rootView.findViewById(R.id.onekey_login_submit);
        LoginUtils.initButtonAttr(submitButton);
        otherLoginText = rootView.findViewById(R.id.other_login_tv);
        LoginUtils.initCheckboxAttr(agreeCheckBox);
        // A button label configured on LoginManager overrides the layout text; an empty one keeps
        // the default.
        if (!TextUtils.isEmpty(LoginManager.getLoginManager().getButtonText())) {
            submitButton.setText(LoginManager.getLoginManager().getButtonText());
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        protocolContainer.setOnClickListener(this);
        protocolFlowLayout.setOnTagClickListener(this);
        //只能有一个标签被选中
        protocolFlowLayout.setMaxSelectCount(1);
    }

    /**
     * 登录logo
     */
    public void refreshLogo() {
        if (!NetUtils.isNetAvailable(activity)) {
            logoView.setImageResource(R.drawable.icon_login_logo);
        }
        // Without a validation result or logo URL the bundled logo is used; with a URL a default
        // icon is shown first and the download then replaces it.
        if (LoginManager.getLoginManager() == null || LoginManager.getLoginManager().checkOneKeyLoginValidationResult == null) {
            logoView.setImageResource(R.drawable.icon_login_logo);
        } else {
            String logoUrl = LoginManager.getLoginManager().checkOneKeyLoginValidationResult.logoUrl;
            if (!TextUtils.isEmpty(logoUrl)) {
                LoginUtils.setDefaultLoginIcon(activity, logoView);
                LoginUtils.downloadLoginIconWithDefaultImage(activity, logoUrl, logoView);
            } else {
                logoView.setImageResource(R.drawable.icon_login_logo);
            }
        }
    }

    /**
     * 加载手机信息
     */
    public void loadMobileInfo() {

        // Reset here because bindProtocolAdapter only appends to it.
        protocolNames = new StringBuilder();
        SessionState sessionState = LoginManager.getLoginManager().getMobilePreInfo();
        if (sessionState != null) {
            mobileInfoJson = sessionState.getToken();
        }
        if (!TextUtils.isEmpty(mobileInfoJson)) {
            try {
                // Expected keys are number, protocolName, protocolUrl and telecom; optString
                // yields an empty string for a missing key. Malformed JSON is only logged, the
                // texts keep their layout defaults, and agreements still load.
                JSONObject jsonObject = new JSONObject(mobileInfoJson);
                String number = jsonObject.optString("number");
                String protocolName = jsonObject.optString("protocolName");
                String protocolUrl = jsonObject.optString("protocolUrl");
                String telecom = jsonObject.optString("telecom");
                if (!TextUtils.isEmpty(telecom)) {
                    if ("CTCC".equals(telecom)) {
                        carrierName = "天翼账号提供认证服务";
                    } else if ("CUCC".equals(telecom)) {
                        carrierName = "中国联通提供认证服务";
                    } else if ("CMCC".equals(telecom)) {
                        carrierName = "中国移动提供认证服务";
                    }
                }
                mobileSecretText.setText(number);
                operatorTypeText.setText(carrierName);
                if (!TextUtils.isEmpty(protocolName)) {
                    BDebug.i("LoginDataManager", "protocolName is " + protocolName);
                    // The name is wrapped in book-title brackets. Clearing first makes the carrier
                    // protocol the only entry before agreements are appended, so it becomes the
                    // tag at position 0.
                    MyGomeQuickAccountBean bean = new MyGomeQuickAccountBean("《" + protocolName + "》", protocolUrl, "");
                    if (!protocolBeans.isEmpty()) {
                        protocolBeans.clear();
                    }
                    if (!protocolBeans.contains(bean)) {
                        protocolBeans.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadAgreements();
    }

    /**
     * 加载协议
     */
    public void loadAgreements() {
        if (LoginManager.getLoginManager() == null || LoginManager.getLoginManager().checkOneKeyLoginValidationResult == null) {

        } else {
            // Each server agreement is appended after the carrier protocol, with its content as
            // the label and its url as the link.
            List<CheckOneKeyLoginValidationResult.AgreementBean> agreementBeans = LoginManager.getLoginManager().checkOneKeyLoginValidationResult.agreementList;
            if (agreementBeans != null && !agreementBeans.isEmpty()) {
                for (CheckOneKeyLoginValidationResult.AgreementBean bean : agreementBeans) {
                    protocolBeans.add(new MyGomeQuickAccountBean(bean.content, bean.url, ""));
                    BDebug.i("LoginDataManager", "MyGomeQuickAccountBean protocolName is " + bean.content);
                }
            }
        }

        // Runs even without a validation result, so the carrier protocol alone can still be shown.
        checkAndShowProtocols(protocolBeans);

    }

    private void checkAndShowProtocols(List<MyGomeQuickAccountBean> beans) {
        // An empty list leaves the flow layout without an adapter and protocolNames empty.
        if (beans != null && beans.size() > 0) {
            bindProtocolAdapter(beans);
        }

    }

    /**
     * Called with protocolBeans, so tag positions line up with that list for onTagClick.
     */
    public void bindProtocolAdapter(List<MyGomeQuickAccountBean> beans) {

        QuickAccountTagAdapter adapter = new QuickAccountTagAdapter(activity, protocolFlowLayout, beans);
        protocolFlowLayout.setAdapter(adapter);
        for (MyGomeQuickAccountBean bean : beans) {
            protocolNames.append(bean.content);
            protocolNames.append("\t");
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        MyGomeQuickAccountBean bean = protocolBeans.get(position);
        LoginJumpUtils.startProtocolAc(activity, bean);
        return true;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Called from the dismiss listener after the handler is cleared, so it fires for every way the
     * sheet closes, including the close button.
     */
    public interface DismissCallback {
        void onDismiss2();
    }

    /**
     * 一键登录换取凭证
     */
    private void startOneKeyLogin() {
        // A visible loading dialog means a request is already running, so repeated taps are
        // ignored; showLoading may return null, which these checks tolerate.
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        BDebug.w("OneKeyLoginActivity", "exeOneKeyLogin called");
        loadingDialog = LoadingDialog2.showLoading(activity, "", false, null);
        LoginManager.getLoginManager().getOneKeyLoginToken(new ResultCallback() {

        });

        // Earlier callbacks are removed so only one timeout is pending; the non-cancelable loading
        // dialog is dismissed after 8000 ms if it is still showing.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        }, 8000);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; tapping the agreement container toggles the checkbox,
        // which widens the touch area beyond the box itself.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.login_agree_check || id == R.id.layout_protocol_agreement_container_dialog) {
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        } else if (id == R.id.onekey_login_submit) {
            // Without agreement, a toast lists every protocol name and the click is tracked before
            // returning, since the final tracking call is skipped.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showToast("请勾选并同意\n " + protocolNames.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            startOneKeyLogin();
        } else if (id == R.id.other_login_tv) {
            //切换到其他登录方式
            if (activity != null) {
                activity.jumpToLoginActivity();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
