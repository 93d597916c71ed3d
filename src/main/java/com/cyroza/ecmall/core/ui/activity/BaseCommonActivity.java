/*
 * Base activity that finds its title bar and no-network stub on first use and keeps in-app text at
 * the default font scale by resetting the configuration inside getResources. It also offers
 * intent-extra getters with fixed fallbacks, toast and log helpers, and an optional fast-click
 * filter in dispatchTouchEvent. The addTitle* and setHideLine calls all go through checkTitleBar,
 * so the content layout holding R.id.title_bar_vw must be set before the first of them.
 */
package com.cyroza.ecmall.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cyroza.ecmall.core.widget.titleBar.TitleBar;
import com.cyroza.ecmall.gbase.R;
import com.cyroza.mobile.frame.gutils.CheckFastClick;
import com.cyroza.mobile.frame.gutils.NetUtils;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;

public class BaseCommonActivity extends FragmentActivity {

    /**
     * Null until the first title call; checkTitleBar fills it once and later calls reuse it.
     */
    protected TitleBar mTitleBar;
    /**
     * The first showNoNetWorkView inflates this stub through setVisibility, which fires the
     * inflate listener set in initNoNetWorkView.
     */
    protected ViewStub mNoNetworkView;

    private void initTitleBar(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar_vw);
    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Calling getResources here runs the font-scale reset before the superclass handles the
        // change.
        if(configuration.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // With a system font scale of, say, 1.3 and needDefaultResources true, the configuration
        // is replaced by defaults, so fontScale returns to 1 and text keeps its designed size.
        if(config.fontScale != 1 && needDefaultResources()) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

    /**
     * app内字体大小不跟随系统变化，默认返回true，子类继承此方法可以返回false
     */
    public boolean needDefaultResources() {
        // Subclasses return false to let text follow the system font size.
        return true;
    }


    private void initNoNetWorkView(){
        mNoNetworkView = (ViewStub) findViewById(R.id.no_network_view);
        if(mNoNetworkView != null){
            mNoNetworkView.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    // The whole inflated no-network view acts as one button that opens the system
                    // settings screen.
                    inflated.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("","无网络布局点击事件");
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                            // Reports the click to the Sensors Data auto-track helper.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            });
        }
    }


    public void addTitleLeft(View leftView){
        checkTitleBar();
        mTitleBar.setLeft(leftView);
    }

    public void addTitleLeft(View leftView, int weight){
        checkTitleBar();
        mTitleBar.setLeft(leftView,weight);
    }

    public void addTitleMiddle(View middleView) {
        checkTitleBar();
        mTitleBar.setMiddle(middleView);
    }

    public void addTitleRight(View rightView) {
        checkTitleBar();
        mTitleBar.setRight(rightView);
    }

    /**
     * 设置右侧自定义视图
     */
    public void addTitleRightCustom(View rightView) {
        checkTitleBar();
        mTitleBar.setRight(rightView);
    }

    public void addTitleRight(View rightView, int weight){
        checkTitleBar();
        mTitleBar.setRight(rightView,weight);
    }

    public void addTitleCustom(View rightView) {
        checkTitleBar();
        mTitleBar.setCustom(rightView);
    }

    public void addTitleCustom(View rightView, int weight){
        checkTitleBar();
        mTitleBar.setCustom(rightView,weight);
    }

    public void setHideLine(boolean hideLine){
        checkTitleBar();
        mTitleBar.setHideLine(hideLine);
    }

    /**
     * Lazy lookup; if the layout has no R.id.title_bar_vw, the field stays null.
     */
    private void checkTitleBar(){
        if(mTitleBar == null){
            initTitleBar();
        }
    }

    private void checkNoNetworkView(){
        if(mNoNetworkView == null){
            initNoNetWorkView();
        }
    }

    protected void showNoNetWorkView() {
        checkNoNetworkView();
        // The null check covers layouts that have no R.id.no_network_view stub.
        if(mNoNetworkView != null)
            mNoNetworkView.setVisibility(View.VISIBLE);
    }

    protected void hideNoNetworkView(){
        checkNoNetworkView();
        if(mNoNetworkView != null)
            mNoNetworkView.setVisibility(View.GONE);
    }

    // 以下是获取intent的extra
    @SuppressWarnings("unchecked")
    public <V extends Serializable> V getSerializableExtra(String key){
        // Unchecked cast: a stored value of another type only fails with ClassCastException where
        // the caller assigns the result.
        return (V) (getIntent().getSerializableExtra(key));
    }

    public int getIntExtra(String key){
        // Returns -1 when the key is missing, so a stored -1 looks the same as no value.
        return getIntent().getIntExtra(key,-1);
    }

    public double getDoubleExtra(String key){
        // Same -1 fallback as getIntExtra.
        return getIntent().getDoubleExtra(key,-1);
    }

    public String getStringExtra(String key){
        // Returns null when the key is missing.
        return getIntent().getStringExtra(key);
    }

    public String[] getStringArrayExtra(String key){
        return getIntent().getStringArrayExtra(key);
    }



    // log解耦
    public void debug(String tag,String msg){
        Log.d(tag, msg);
    }

    public boolean isNetworkAvailable() {
        return NetUtils.isNetAvailable(this);
    }
	// toast解耦
    public void showMiddleToast(String msg){
        ToastUtils.showToast(msg);
    }

    public void showToast(Activity mContext, final String msg) {
        // A null activity or an empty message shows nothing.
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so the toast does not keep the activity, and
        // runOnUiThread lets this be called from any thread.
        final Context context = mContext.getApplication();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked", "RedundantCast"})
    protected <T extends View> T findViewByIdHelper(int id) {
        // Returns null for an unknown id; a wrong type T fails only where the caller assigns the
        // result.
        View ret = findViewById(id);
        if(ret == null) {
            return null;
        } else {
            return (T) ret;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is filtered. When the check is enabled and CheckFastClick reports a quick
        // repeat, returning true consumes the up event, so no view sees it and no click fires;
        // down and move events still pass.
        if(isFastClickCheckEnable() && ev.getAction() == MotionEvent.ACTION_UP &&
                CheckFastClick.isFastDoubleClick()){
            return true;
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 是否开启快速点击
     * 如果开启，快速点击会在dispatchTouchEvent拦截事件
     */
    public boolean isFastClickCheckEnable(){
        // Returns false, which turns the filter off unless a subclass overrides it.
        return false;
    }
}
