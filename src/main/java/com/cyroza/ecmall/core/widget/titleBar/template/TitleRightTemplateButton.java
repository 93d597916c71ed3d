/*
 * A right-side title bar button: a LinearLayout container, styled with zero horizontal padding,
 * that holds a Button whose background is the given drawable resource. The container owns the
 * click handling: it invokes the optional listener and then tracks the click.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleRightTemplateButton extends LinearLayout implements BaseTemplate {
    
    /**
     * Drawable resource id used as the Button's background, not as its text or icon.
     */
    private int mRes; // resid
    /**
     * This initializer is overwritten by both constructors.
     */
    private int mGravity = Gravity.CENTER;
    private OnClickListener mListener;
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
    public TitleRightTemplateButton(Context context, int res, int gravity, OnClickListener listener) {
        super(context);
        mListener = listener;
        mRes = res;
        mGravity = gravity;
        initView();
    }
    
    public TitleRightTemplateButton(Context context, int res, OnClickListener listener) {
        super(context);
        mListener = listener;
        mRes = res;
        mGravity = Gravity.CENTER;
        initView();
    }
    
    /**
     * Public so callers can set text on the Button or adjust it after construction.
     */
    public Button mTitleView;
    
    @Override
    public void initView() {
        //左右padding为0
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity, 0);
        mTitleView = TitleBarTemplateUtil.getRightButton(getContext());
        mTitleView.setBackgroundResource(mRes);
        // WRAP_CONTENT makes the Button's size follow its background drawable and content rather
        // than filling the container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTitleView, layoutParams);
        // The click listener is set on the container, and the Button is made non-clickable so a
        // tap on the Button itself passes through to this listener, as do taps on the container
        // area around it.
        mTitleView.setClickable(false);
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
