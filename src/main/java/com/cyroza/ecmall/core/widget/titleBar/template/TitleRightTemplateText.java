/*
 * A right-side text action for the title bar: a LinearLayout styled by setRightViewParams, holding
 * a single-line TextView in the title text color. The text is set once at construction if it is
 * non-empty. Taps on the container invoke the optional listener and are tracked.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleRightTemplateText extends LinearLayout implements BaseTemplate {
    
    private String mText;
    /**
     * Gravity for the container's content; it is Gravity.CENTER when the three-argument
     * constructor is used.
     */
    private int mGravite;
    /**
     * Public and checked at click time, so it can be replaced after construction.
     */
    public OnClickListener mlistener;
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
    public TitleRightTemplateText(Context context, String text, OnClickListener listener) {
        super(context);
        mText = text;
        mlistener = listener;
        mGravite = Gravity.CENTER;
        initView();
    }
    
    public TitleRightTemplateText(Context context, String text, int gravite, OnClickListener listener) {
        super(context);
        mText = text;
        mlistener = listener;
        mGravite = gravite;
        initView();
    }
    
    public TextView mTitleView;
    
    @Override
    public void initView() {
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravite);
        mTitleView = TitleBarTemplateUtil.getRightTextView(getContext());
        // Null or empty text skips setText and leaves an empty TextView, so the tappable area is
        // only the container's minimum size.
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
