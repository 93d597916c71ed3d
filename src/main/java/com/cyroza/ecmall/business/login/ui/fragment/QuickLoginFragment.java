/*
 * Shows the quick sign-in page that offers to repeat the user's last third-party login. When the
 * view is created, it reads the saved login type, mobile number and nickname from preferences,
 * labels the login button and shows a masked account. It then starts an UpdateQuickAccountTask
 * whose result fills a tag row of agreement entries and the text used in the consent toast. The
 * login button proceeds only when a remembered type exists and the checkbox is ticked, and then
 * passes a channel name to the hosting LoginActivity's thirdLogin. The other-login link switches
 * the activity's page. Click, resume, visibility and view-creation callbacks are reported to the
 * Sensors Data tracker.
 */
package com.cyroza.ecmall.business.login.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.cyroza.ecmall.business.login.task.UpdateQuickAccountTask;
import com.cyroza.ecmall.business.login.util.LoginJumpUtils;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginType;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QuickLoginFragment extends Fragment implements View.OnClickListener, TagFlowLayout.OnTagClickListener {
    /**
     * Set in onAttach by casting the host activity, so the cast throws ClassCastException if the
     * host is not a LoginActivity.
     */
    private LoginActivity loginActivity;
    private TextView devicePhoneText;
    private TextView certText;
    private TextView otherLoginText;
    private Button loginButton;
    private CheckBox agreeCheckBox;
    private TagFlowLayout proTagLayout;
    /**
     * Backs both the tag adapter and the onTagClick lookups. It is reset to null at each load and
     * filled by mergeQuickAccounts.
     */
    private List<MyGomeQuickAccountBean> quickAccounts;
    /**
     * The last login type saved in preferences. 0 means none is remembered, and the login button
     * treats AUTHORIZATION_PHONE the same way.
     */
    private int loginType = 0;
    /**
     * Tab-separated agreement titles, rebuilt in setQuickAccounts and quoted in the toast when the
     * checkbox is unticked.
     */
    private StringBuffer protocolText = new StringBuffer();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mygome_devicephone_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupProtocolText(view);
        devicePhoneText = view.findViewById(R.id.devicephone_tv);
        certText = view.findViewById(R.id.service_provide_cert_tv);
        otherLoginText = view.findViewById(R.id.other_login_tv);
        otherLoginText.setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        LoginUtils.initButtonAttr(loginButton);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.login_agree_check);
        LoginUtils.initCheckboxAttr(agreeCheckBox);
        proTagLayout = (TagFlowLayout) view.findViewById(R.id.login_pro_parent);
        proTagLayout.setOnTagClickListener(this);
        proTagLayout.setMaxSelectCount(1);
        // restoreLastLogin writes into loginButton and devicePhoneText, so it must run after the
        // findViewById calls above.
        restoreLastLogin();
        loadQuickAccounts();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(QuickLoginFragment.this, view, savedInstanceState);
    }

    private void setupProtocolText(View view) {
        LinearLayout proTextLayout = (LinearLayout) view.findViewById(R.id.login_pro_text);
        LoginUtils.initProtocalLocation(getActivity(), proTextLayout);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.other_login_tv) {
            // Picks page 1 when the activity is in quick-login mode and page 0 otherwise; what
            // each page means is defined in LoginActivity.
            if (loginActivity.isQuickLogin()) {
                loginActivity.setCurrentPage(1);
            } else {
                loginActivity.setCurrentPage(0);
            }
        } else if (view.getId() == R.id.login_button) {
            // With no remembered type, or with the phone authorization type, the button does
            // nothing here apart from the tracking call.
            if (loginType != 0 && loginType != LoginType.AUTHORIZATION_PHONE) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showToast("请勾选并同意 " + protocolText.toString());
                    // The early return skips the shared tracking call below, so the click is
                    // tracked here instead.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                loginWithPlatform(LoginType.getType4String(loginType));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void restoreLastLogin() {
        loginType = PreferenceUtils.getIntValue("loginType", 0);
        if (loginType != 0 && loginType != LoginType.AUTHORIZATION_PHONE) {
            String mobile = PreferenceUtils.getStringValue("loginMobile", "");
            String nick = PreferenceUtils.getStringValue("loginNick", "");
            String typeName = LoginType.getType4String(loginType);
            // Two type names are swapped for different display labels before they go on the
            // button.
            if ("微博".equals(typeName))
                typeName = "新浪微博";
            else if ("国美支付".equalsIgnoreCase(typeName))
                typeName = "美付宝";

            loginButton.setText(typeName + "授权登录");
            // A mobile number longer than 7 characters keeps its first 3 characters and everything
            // from index 7 on: 13812345678 becomes 138****5678.
            if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
                devicePhoneText.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
            } else if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(nick)) {
                if (nick.length() > 4) {
                    StringBuffer replaceBuffer = new StringBuffer();
                    // Adds one star per hidden character, but at most two. A 7-character nickname
                    // abcdefg gives ab**fg, so three middle characters are replaced by two stars,
                    // while abcde gives ab*de.
                    for (int i = 0; i < nick.length() - 4; i++) {
                        if (i < 2)
                            replaceBuffer.append("*");
                    }
                    devicePhoneText.setText(nick.substring(0, 2) + replaceBuffer + nick.substring(nick.length() - 2));
                } else {
                    devicePhoneText.setText(nick);
                }
            }
        }
    }

    /**
     * Maps the remembered login type to the channel string passed to thirdLogin along with the
     * display name. A type not listed here falls through with no call.
     */
    private void loginWithPlatform(String desc) {
        if (loginType == LoginType.THIRD_PARTY_STORE_CARD) {
            loginActivity.thirdLogin("gomestores", desc);
        } else if (loginType == LoginType.THIRD_PARTY_WECHAT) {
            loginActivity.thirdLogin("wechart", desc);
        } else if (loginType == LoginType.THIRD_PARTY_QQ) {
            loginActivity.thirdLogin("qq", desc);
        } else if (loginType == LoginType.THIRD_PARTY_WEIBO) {
            loginActivity.thirdLogin("sina", desc);
        } else if (loginType == LoginType.THIRD_PARTY_ALI_PAY) {
            loginActivity.thirdLogin("alipay", desc);
        } else if (loginType == LoginType.THIRD_PARTY_GOME_PAY) {
            loginActivity.thirdLogin("elvitec", desc);
        } else if (loginType == LoginType.THIRD_PARTY_JIXIN) {
            loginActivity.thirdLogin("jixintong", desc);
        } else if (loginType == LoginType.AUTHORIZATION_GOME) {
            loginActivity.thirdLogin("gome", desc);
        }
    }

    /**
     * Builds a new adapter over the given list on each call. It also clears protocolText first, so
     * titles are not repeated across calls.
     */
    public void setQuickAccounts(List<MyGomeQuickAccountBean> accounts) {
        QuickAccountTagAdapter tagAdapter = new QuickAccountTagAdapter(
                loginActivity, proTagLayout, accounts);
        proTagLayout.setAdapter(tagAdapter);
        protocolText.setLength(0);
        for (MyGomeQuickAccountBean account : accounts) {
            protocolText.append(account.content).append("\t");
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // position indexes quickAccounts, the same list handed to the adapter, so tag positions
        // and list entries line up.
        MyGomeQuickAccountBean account = quickAccounts.get(position);
        LoginJumpUtils.startProtocolAc(loginActivity, account);
        return true;
    }

    private void loadQuickAccounts() {
        // Cleared before the request so that a fresh load starts a new list instead of appending
        // to an earlier one.
        quickAccounts = null;
        new UpdateQuickAccountTask(loginActivity, false, "normalLogin") {
            @Override
            public void onAccountLoaded(MyGomeQuickAccountAllBean proAccount) {
                super.onAccountLoaded(proAccount);
                if (proAccount != null) {
                    mergeQuickAccounts(proAccount.contentList);
                } else {
                    // A null result shows a load-failure toast and leaves quickAccounts null, so
                    // no adapter is set.
                    ToastUtils.showToast(loginActivity, R.string.data_load_fail_exception);
                }
            }
        }.exec();
    }

    private void mergeQuickAccounts(List<MyGomeQuickAccountBean> accounts) {
        // Null or empty lists are ignored. The first non-empty list is stored by reference and
        // later ones are appended to it, after which the whole list is rendered again.
        if (accounts != null && accounts.size() > 0) {
            if (quickAccounts == null) {
                quickAccounts = accounts;
            } else {
                quickAccounts.addAll(accounts);
            }
            setQuickAccounts(quickAccounts);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(QuickLoginFragment.this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(QuickLoginFragment.this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(QuickLoginFragment.this, isVisibleToUser);
    }
}
