/*
 * Holds a grey line and a red line inflated from a layout; showRedLine animates the red line
 * growing from its left edge and removes the grey one. The red line takes the global theme colour
 * from LoginManager unless that colour is transparent.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;

/**
 * 用于登录页导航栏动画显示使用的灰色横线和标题下方的红色条纹
 */
public class StoreLineView extends FrameLayout {

    private View greyLine;
    private View redLine;

    public StoreLineView(Context context) {
        super(context);
        initView();
    }

    public StoreLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoreLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflates with this view as parent, so the lines become children that findViewById can
        // locate.
        LayoutInflater.from(getContext()).inflate(R.layout.store_line, this);
        greyLine = findViewById(R.id.line_grey_view);
        redLine = findViewById(R.id.line_red_view);
        // Color.TRANSPARENT (0) serves as the marker for no theme colour, in which case the
        // layout's own colour stays.
        if (LoginManager.getLoginManager().getGlobalThemeTextColor() != Color.TRANSPARENT)
            redLine.setBackgroundColor(LoginManager.getLoginManager().getGlobalThemeTextColor());
    }

    public void showRedLine() {
        // X scales from 0 to 1 around a pivot at the left edge while Y stays 1, so the line grows
        // rightward over 500 ms.
        Animation animation = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setRepeatCount(0);
        //动画开始前即应用起始状态
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setDuration(500);
        redLine.startAnimation(animation);
        redLine.setVisibility(VISIBLE);
        // The grey line is set to GONE, so it no longer takes part in layout once the red line
        // appears.
        greyLine.setVisibility(GONE);
    }

}
