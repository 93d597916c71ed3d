/*
 * Runs a two-step registration flow in one activity, showing one fragment for step 0 and another
 * for step 1 in the same container. The step counter drives it: goNextStep and goPreviousStep
 * change the counter, then refreshStep updates the title and swaps the fragment. The back key and
 * the title-bar back button both go through handleBackAction. Arguments passed to goNextStep reach
 * the newly created fragment, and finishWithLoginResult ends the flow by returning a login result
 * to the caller.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStep1Fragment;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepTwoFragment;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.KeyBoardUtils;
import com.cyroza.mobile.login.LoginResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NewRegisterActivity extends BaseLoginActivity {
    /**
     * 推荐人
     */
    public String referralCode;
    /**
     * Current step index: 0 for the first fragment and 1 for the second. createStepFragment maps
     * only these two values to fragments.
     */
    private int step = 0;

    private Fragment currentFragment;
    private TitleMiddleTemplate titleMiddleTemplate;
    /**
     * Bundle from the most recent goNextStep, set as arguments on the next fragment created going
     * forward; it is still null when step 0 is shown from onCreate.
     */
    private Bundle fragmentArgs;

    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_layout);
        getWindow().setBackgroundDrawable(null);

        initViews();
        // Step 0 is shown as a forward move, so its fragment also goes on the back stack, and
        // popping from step 1 later restores it.
        refreshStep(true);
    }

    private void initViews() {
        referralCode = getIntent().getStringExtra("referralCode");

        TitleLeftTemplateBack titleLeftBack = new TitleLeftTemplateBack(this, new TitleLeftTemplateBack.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addTitleLeft(titleLeftBack);

        titleMiddleTemplate = new TitleMiddleTemplate(this, "");
        addTitleMiddle(titleMiddleTemplate);

        setHideLine(true);
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    private void handleBackAction() {
        // On step 0 the keyboard is hidden before the activity finishes; on step 1 the back action
        // returns to step 0 instead of leaving the page.
        if (step == 0) {
            KeyBoardUtils.hideSoftKeyboardNotClear(this, this.getCurrentFocus());
            finish();
        } else if (1 == step) {
            goPreviousStep();
        }
    }

    /**
     * 进入下一步
     */
    public void goNextStep(Bundle args) {
        // The increment comes before refreshStep so createStepFragment builds the new step's
        // fragment, e.g. step 0 becomes 1 and RegisterStepTwoFragment receives args.
        step++;
        this.fragmentArgs = args;
        refreshStep(true);
    }

    /**
     * 回退上一步
     */
    public void goPreviousStep() {
        step--;
        refreshStep(false);
    }

    /**
     * 刷新进度
     *
     * @param isNext true：前进到下一步骤  false：回退到上一步骤
     */
    private void refreshStep(boolean isNext) {
        updateTitle();
        switchFragment(isNext);
    }

    private void updateTitle() {
        // Only step 1 clears the title and hides the line; step 0 keeps the empty title set in
        // initViews.
        if (step == 1) {
            titleMiddleTemplate.mTitleView.setText("");
            setHideLine(true);
        }
    }

    private void switchFragment(boolean isNext) {
        currentFragment = createStepFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Going forward replaces the container and records the change on the back stack;
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        if (isNext) { // 切换到下一步骤
            currentFragment.setArguments(fragmentArgs);
            fragmentTransaction.replace(R.id.new_register_steps_fragment, currentFragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        } else { // 切换到上一步骤
            // Going back pops the last recorded replace synchronously, which restores the previous
            // step's fragment in the container.
            fragmentManager.popBackStackImmediate();
        }
    }

    private Fragment createStepFragment() {
        switch (step) {
            case 0:
                return RegisterStep1Fragment.newInstance();

            case 1:
                return RegisterStepTwoFragment.newInstance();
        }
        return null;
    }

    /**
     * 结束注册页面并将登录结果返回给调用方
     *
     * @param loginResult 随结果一起返回的登录结果
     */
    public void finishWithLoginResult(LoginResult loginResult) {
        String className = getIntent().getStringExtra("className");
        Intent intent = new Intent();
        intent.putExtra("className", className);
        intent.putExtra("JUMP_LOGIN_RESULT_KEY", loginResult);
        // Result code 102 returns the caller's own "className" extra together with the LoginResult
        // under "JUMP_LOGIN_RESULT_KEY".
        setResult(102, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
