/*
 * Hosts a web page inside a login screen. The activity builds a full-screen FrameLayout in code,
 * gives it a fixed id and reads the "activityHtmlUrl" extra. On a fresh start it passes that URL
 * to a new WapFragment under the "KEY_URL" argument and adds the fragment to the container. The
 * nested fragment supplies the user agent from LoginManager and asks for the default title bar.
 * Before each load, when isGomeApp() is true, it also registers its web view with AnalysisManager.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.cyroza.analysis.AnalysisManager;
import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.mcp.wap.GWapFragment;
import com.cyroza.mobile.login.LoginManager;

public class GomeLoginWapActivity extends BaseLoginActivity {
    /**
     * The container is created in code rather than inflated, so this id is what the add
     * transaction targets; it must stay the same across recreation so the fragment manager can
     * restore the fragment into the same view.
     */
    private final int containerId = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setId(containerId);
        setContentView(frameLayout);
        Intent intent = getIntent();
        // The extra is read on every create but is only used on a fresh start.
        String activityHtmlUrl = intent.getStringExtra("activityHtmlUrl");
        if (savedInstanceState == null) {
            showWapFragment(activityHtmlUrl);
        }
    }

    private void showWapFragment(String activityHtmlUrl) {
        WapFragment wapFragment = new WapFragment();
        Bundle arguments = new Bundle();
        arguments.putString("KEY_URL", activityHtmlUrl);
        wapFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only on a fresh onCreate; a recreated activity keeps the copy
        // restored by the fragment manager.
        transaction.add(containerId, wapFragment);
        transaction.commit();
    }

    public static class WapFragment extends GWapFragment {
        @Override
        protected void loadUrl(String url) {
            // Any exception from the analysis setup is swallowed, so super.loadUrl still runs and
            // the page loads either way.
            try {
                if (LoginManager.getLoginManager().isGomeApp()) {
                    AnalysisManager.getInstance().initWebView(getWebView());
                }
            } catch (Exception ignored) {
            }
            super.loadUrl(url);
        }

        @Override
        public String createUserAgent() {
            return LoginManager.getLoginManager().getWebViewUa();
        }

        @Override
        public boolean isShowDefaultTitleBar() {
            return true;
        }
    }
}
