/*
 * Shows the phone number and carrier read from LoginManager's pre-fetched session token, lists the
 * agreements the user must accept, and starts one-key login. onViewCreated runs initViews and then
 * initPhoneInfo, which parses the token JSON and may put a carrier agreement first in
 * protocolBeans. It then calls loadProtocols, whose server list mergeProtocols appends before
 * showProtocols binds the tags and builds protocolText for the consent toast. Submitting requires
 * the agreement checkbox; startOneKeyLogin shows a loading dialog, asks LoginManager for the
 * one-key token and reports success to the host LoginActivity. A Handler-posted timeout closes the
 * dialog after 8 seconds.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.adapter.QuickAccountTagAdapter;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.business.login.callback.ResultCallback;
import com.cyroza.ecmall.business.login.session.SessionState;
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginFragment extends Fragment implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    /**
     * Host activity, set in onAttach; success and "other login" clicks are forwarded to it.
     */
    private LoginActivity activity;
    private Button submitButton;
    private TextView mobileNumberText;
    private TextView operatorTypeText;
    private CheckBox agreeCheck;
    private TextView otherLoginText;
    private TagFlowLayout protocolTagLayout;
    private LinearLayout protocolContainer;
    /**
     * Non-null while a login attempt may be in flight; its isShowing state is the re-entry guard
     * in startOneKeyLogin.
     */
    private LoadingDialog loadingDialog;
    private final String TAG = "OneKeyLoginFragment";

    /**
     * Agreement list behind the tag layout; the carrier agreement, when present, sits at index 0,
     * ahead of the server entries.
     */
    private List<MyGomeQuickAccountBean> protocolBeans = new ArrayList<>();
    /**
     * Agreement names joined with tabs for the "please agree" toast; reset only in initPhoneInfo.
     */
    private StringBuilder protocolText;

    /**
     * Carrier label shown under the number; it keeps its previous value when the token's telecom
     * field is empty or not one of the three handled codes.
     */
    String operatorName = "中国移动提供认证服务";
    /**
     * Last token read from the session; it is not cleared when getMobilePreInfo returns null, so
     * an earlier value is parsed again.
     */
    private String preInfoJson;

    public OneKeyLoginFragment() {
    }

    /**
     * Runs the loading-dialog timeout on the thread that created the fragment.
     */
    private Handler handler = new Handler();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LoginActivity; any other activity makes this cast throw.
        this.activity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_onekey_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPhoneInfo();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initViews(View rootView) {
        initProtocolLayout(rootView);
        submitButton = rootView.findViewById(R.id.onekey_login_submit);
        submitButton.setOnClickListener(this);
        LoginUtils.initButtonAttr(submitButton);

        mobileNumberText = rootView.findViewById(R.id.mobile_number_secret_text);
        operatorTypeText = rootView.findViewById(R.id.mobile_number_operator_type_text);
        agreeCheck = rootView.findViewById(R.id.login_agree_check);
        otherLoginText = rootView.findViewById(R.id.other_login_tv);
        otherLoginText.setOnClickListener(this);
        LoginUtils.initCheckboxAttr(agreeCheck);

        protocolTagLayout = rootView.findViewById(R.id.login_pro_parent);
        protocolTagLayout.setOnTagClickListener(this);
        protocolTagLayout.setMaxSelectCount(1);
        protocolContainer = rootView.findViewById(R.id.layout_protocol_agreement_container);
        protocolContainer.setOnClickListener(this);
        // A non-empty label from LoginManager replaces the layout's default submit text.
        if (!TextUtils.isEmpty(LoginManager.getLoginManager().getButtonText())) {
            submitButton.setText(LoginManager.getLoginManager().getButtonText());
        }

    }

    /**
     * 追加协议
     *
     * @param parent
     */
    private void initProtocolLayout(View parent) {
        LinearLayout linearLayout = parent.findViewById(R.id.llProtocalContainer);
        LoginUtils.initProtocalLocation(getActivity(), linearLayout);
    }

    public void initPhoneInfo() {
        // Both accumulators are reset so that repeated calls do not duplicate agreement names or
        // tags.
        protocolText = new StringBuilder();
        protocolBeans.clear();
        SessionState sessionState = LoginManager.getLoginManager().getMobilePreInfo();
        if (sessionState != null) {
            preInfoJson = sessionState.getToken();
        }

        if (!TextUtils.isEmpty(preInfoJson)) {
            try {
                JSONObject jsonObject = new JSONObject(preInfoJson);
                String phoneNumber = jsonObject.optString("number");
                String protocolName = jsonObject.optString("protocolName");
                String protocolUrl = jsonObject.optString("protocolUrl");
                String operatorType = jsonObject.optString("telecom");
                // Example: telecom "CUCC" selects the China Unicom label, while "" leaves
                // operatorName at its current value.
                if (!TextUtils.isEmpty(operatorType)) {
                    if ("CTCC".equals(operatorType)) {
                        operatorName = "天翼账号提供认证服务";
                    } else if ("CUCC".equals(operatorType)) {
                        operatorName = "中国联通提供认证服务";
                    } else if ("CMCC".equals(operatorType)) {
                        operatorName = "中国移动提供认证服务";
                    }
                }
                mobileNumberText.setText(phoneNumber);
                operatorTypeText.setText(operatorName);

                if (!TextUtils.isEmpty(protocolName)) {
                    // The agreement name is wrapped in book-title brackets so it reads as a
                    // document title in the tag list and the toast.
                    MyGomeQuickAccountBean quickAccountBean = new MyGomeQuickAccountBean("《" + protocolName + "》", protocolUrl, "");
                    if (!protocolBeans.isEmpty()) {
                        protocolBeans.clear();
                    }
                    if (!protocolBeans.contains(quickAccountBean)) {
                        protocolBeans.add(quickAccountBean);
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the token is missing or its JSON fails to parse, so the server agreements
        // are still shown.
        loadProtocols();
    }

    /**
     * 发起一键登录
     */
    private void startOneKeyLogin() {
        // A second tap while the dialog is up is ignored, which keeps two token requests from
        // overlapping.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        BDebug.w(TAG, "exeOneKeyLogin called");
        loadingDialog = LoadingDialog.show(activity, "", false, null);
        // On failure the callback shows the server message or a generic error, resets the operator
        // login status and closes the dialog; on success it only notifies the activity, so here
        // the dialog is closed by the timeout below.
        LoginManager.getLoginManager().getOneKeyLoginToken(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (null != activity) {
                    activity.onLoginFinished();
                }
            }

            @Override
            public void onFailed(String errCode, String message) {
                if (TextUtils.isEmpty(message))
                    ToastUtils.showToast(activity, R.string.other_exception);
                else
                    ToastUtils.showToast(activity, message);
                LoginUtils.returnFalseOpLoginStatus(activity);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
        // Drops any timeout left from an earlier attempt so it cannot close this attempt's dialog
        // early.
        handler.removeCallbacksAndMessages(null);
        // Caps the loading dialog at 8000 ms whatever the callback does.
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
        int id = v.getId();
        if (id == R.id.onekey_login_submit) {
            // Without consent the click is tracked here, because the early return skips the shared
            // tracking call at the end.
            if (!agreeCheck.isChecked()) {
                ToastUtils.showToast("请勾选并同意\n " + protocolText.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            startOneKeyLogin();
        } else if (id == R.id.login_agree_check || id == R.id.layout_protocol_agreement_container) {
            // Tapping the agreement container toggles the checkbox, so the whole row acts as its
            // hit area.
            agreeCheck.setChecked(!agreeCheck.isChecked());
        } else if (id == R.id.other_login_tv) {
            if (null != activity) {
                activity.switchToOriginLoginPage();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 请求协议
     */
    public void loadProtocols() {
        // Fetches the "register" agreement set; the result is merged behind any carrier agreement
        // already in protocolBeans.
        UpdateQuickAccountTask task = new UpdateQuickAccountTask(activity, false, "register") {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean allBean) {
                super.onAccountLoaded(allBean);
                if (allBean != null) {
                    mergeProtocols(allBean.contentList);
                } else {
                    // A null response shows a toast; the carrier protocol, if any, stays
                    // listed and is still rendered.
                    ToastUtils.showToast(activity, R.string.data_load_fail_exception);
                    showProtocols(protocolBeans);
                }
            }
        };
        task.exec();
    }

    /**
     * 合并协议
     *
     * @param beanList
     */
    private void mergeProtocols(List<MyGomeQuickAccountBean> beanList) {
        // An empty or null server list adds nothing, but showProtocols is still called so a
        // carrier protocol is shown.
        if (beanList != null && beanList.size() > 0) {
            if (protocolBeans == null) {
                protocolBeans = beanList;
            } else {
                // Appending keeps the carrier agreement at position 0, which onTagClick relies on
                // to map tag positions.
                protocolBeans.addAll(beanList);
            }
        }
        showProtocols(protocolBeans);
    }

    /**
     * 展示协议
     *
     * @param beanList
     */
    public void showProtocols(List<MyGomeQuickAccountBean> beanList) {
        // A new adapter is built on each call, so the tags always mirror the list that is passed
        // in.
        QuickAccountTagAdapter tagAdapter = new QuickAccountTagAdapter(activity, protocolTagLayout, beanList);
        protocolTagLayout.setAdapter(tagAdapter);

        for (MyGomeQuickAccountBean myGomeQuickAccountBean : beanList) {
            // Appends without clearing, so a second call before initPhoneInfo lists each name
            // twice in the toast.
            protocolText.append(myGomeQuickAccountBean.content);
            BDebug.d(TAG, "协议 content is :" + myGomeQuickAccountBean.content);
            BDebug.d(TAG, "协议 url is :" + myGomeQuickAccountBean.url);
            BDebug.d(TAG, "协议 serviceIntroduce is :" + myGomeQuickAccountBean.serviceIntroduce);
            protocolText.append("\t");
        }

    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Position indexes protocolBeans directly, which matches the tags because every call in
        // this class passes protocolBeans to showProtocols.
        MyGomeQuickAccountBean bean = protocolBeans.get(position);
        LoginJumpUtils.startProtocolAc(activity, bean);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it does not run against a dialog after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
