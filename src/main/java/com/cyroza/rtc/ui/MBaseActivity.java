/*
 * Base activity that makes the status bar transparent with dark text through ImmersionBar in
 * onCreate, then sets up cutout-screen handling in full-screen mode on start.
 */
package com.cyroza.rtc.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.ecmall.cutout.CutoutScreenManager;
import com.gyf.barlibrary.ImmersionBar;

public class MBaseActivity extends AppCompatActivity {
    private CutoutScreenManager cutoutScreenManager;

    protected void initCutoutScreen(boolean fullScreen) {
        // The null check makes CutoutScreenManager.init run once per activity instance, although
        // onStart calls this on every start; later fullScreen values have no effect.
        if (cutoutScreenManager == null) {
            cutoutScreenManager = CutoutScreenManager.getInstance();
            cutoutScreenManager.init(this, fullScreen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initCutoutScreen(true);
    }

    //状态栏颜色，字体颜色的适配
    protected void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }
}
