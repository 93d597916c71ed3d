/*
 * A right-side title bar icon taken from a drawable resource: a LinearLayout, styled by
 * setRightViewParams with the given gravity, that holds an ImageView. Taps anywhere in the
 * container reach the optional listener and are tracked.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleRightTemplateImage extends LinearLayout implements BaseTemplate {
    
    /**
     * Drawable resource id set as the ImageView's image, whereas the button template uses its id
     * as a background.
     */
    private int mRes; // resid
    private int mGravity = Gravity.CENTER;
    private OnClickListener mListener;
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
    public TitleRightTemplateImage(Context context, int res, int gravity, OnClickListener listener) {
        super(context);
        mListener = listener;
        mRes = res;
        mGravity = gravity;
        initView();
    }
    
    public TitleRightTemplateImage(Context context, int res, OnClickListener listener) {
        super(context);
        mListener = listener;
        mRes = res;
        mGravity = Gravity.CENTER;
        initView();
    }
    
    /**
     * Public so callers can swap the image or change the view after construction.
     */
    public ImageView mTitleView;
    
    @Override
    public void initView() {
        this.setBackgroundColor(0x00000000);
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity);
        mTitleView = TitleBarTemplateUtil.getRightImgView(getContext());
        mTitleView.setImageResource(mRes);
        // No LayoutParams are given, so the LinearLayout's default wrap_content params apply and
        // the icon keeps its intrinsic size.
        this.addView(mTitleView);
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
