/*
 * The centered title for the title bar: a LinearLayout wrapping one single-line, ellipsized
 * TextView built by TitleBarTemplateUtil. The text is given once at construction. Taps on the
 * container go to an optional listener and are always reported to the Sensors Data tracker.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleMiddleTemplate extends LinearLayout implements BaseTemplate {

    private String mText;
    /**
     * Public and read at click time, so it can be assigned after construction; while it is null, a
     * tap is only tracked.
     */
    public OnClickListener mlistener;

    public interface OnClickListener {
        void onClick(View view);
    }

    public TitleMiddleTemplate(Context context, String text) {
        super(context);
        mText = text;
        initView();
    }
    
    public TitleMiddleTemplate(Context context, String text, OnClickListener listener) {
        super(context);
        mText = text;
        mlistener = listener;
        initView();
    }

    public TextView mTitleView;

    @Override
    public void initView() {
        mTitleView = TitleBarTemplateUtil.getMiddleTextView(getContext());
        // Null or empty text leaves the TextView blank; callers can set text later through the
        // public mTitleView.
        if(!TextUtils.isEmpty(mText)){
            mTitleView.setText(mText);
        }
        this.addView(mTitleView);
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mlistener != null) {
                    mlistener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
