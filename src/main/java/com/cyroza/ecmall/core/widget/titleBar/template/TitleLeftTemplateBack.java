/*
 * A clickable back button for the left of the title bar: a LinearLayout styled as the back
 * container, holding the back-arrow ImageView. A click goes to the supplied listener if there is
 * one; otherwise the hosting Activity is finished. Every click is then reported to the Sensors
 * Data auto-track helper.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleLeftTemplateBack extends LinearLayout implements BaseTemplate {
    
    /**
     * Kept for the default click action, which casts it to Activity; when no listener is given it
     * must be an Activity, or the cast throws ClassCastException on tap.
     */
    private Context mContext;
    private OnClickListener mOnClickListener;
    public View mTitleView;
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
    /**
     * With this constructor the listener stays null, so a tap finishes the Activity.
     */
    public TitleLeftTemplateBack(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    public TitleLeftTemplateBack(Context context, OnClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
        mContext = context;
        initView();
    }
    
    @Override
    public void initView() {
        TitleBarTemplateUtil.setBackViewParams(getContext(), this);
        mTitleView = TitleBarTemplateUtil.getBackView(getContext());
        this.addView(mTitleView);
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }else{
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
