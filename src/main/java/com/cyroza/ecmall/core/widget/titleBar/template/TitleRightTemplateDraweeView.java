/*
 * A right-side title bar icon that loads an image from a URL into a Fresco SimpleDraweeView of
 * fixed square size. The URL can be given at construction or later through displayUrl. Both paths
 * skip null or empty URLs, so the view stays blank until a nonempty one arrives. The container is
 * styled by setRightViewParams and forwards taps to an optional listener before tracking them.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.frame.image.imageload.GImageLoader;
import com.cyroza.ecmall.widget.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TitleRightTemplateDraweeView extends LinearLayout implements BaseTemplate {
    
    private String mUrl;
    private int mGravity = Gravity.CENTER;
    private OnClickListener mListener;
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
    public TitleRightTemplateDraweeView(Context context, String url, OnClickListener listener) {
        // Delegates to the full constructor with centered gravity.
        this(context, url, Gravity.CENTER, listener);
    }
    
    public TitleRightTemplateDraweeView(Context context, OnClickListener listener) {
        // Starts with no URL, so nothing loads until displayUrl is called with a nonempty value.
        this(context, null, listener);
    }
    
    public TitleRightTemplateDraweeView(Context context, String url, int gravity, OnClickListener listener) {
        super(context);
        mListener = listener;
        mUrl = url;
        mGravity = gravity;
        initView();
    }
    
    /**
     * Ignores null or empty input and keeps the previous URL and image; otherwise it stores the
     * URL, so getUrl reflects it, and asks GImageLoader to load it into the drawee.
     */
    public void displayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            GImageLoader.displayUrl(getContext(), mDraweeView, mUrl);
        }
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public SimpleDraweeView getSimpleDraweeView() {
        return mDraweeView;
    }
    
    /**
     * Assigned in initView, which runs from the constructor, so displayUrl and getSimpleDraweeView
     * see a non-null view once construction finishes.
     */
    public SimpleDraweeView mDraweeView;
    
    @Override
    public void initView() {
        this.setBackgroundColor(0x00000000);
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity);
        mDraweeView = getRightDraweeView(getContext());
        if (!TextUtils.isEmpty(mUrl)) {
            GImageLoader.displayUrl(getContext(), mDraweeView, mUrl);
        }
        // Width and height both use the same dimension, which makes the drawee square whatever the
        // image's proportions.
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.title_bar_title_drawee_view_size),
                getResources().getDimensionPixelSize(R.dimen.title_bar_title_drawee_view_size));
        addView(mDraweeView, layoutParams);
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
    
    /**
     * Public static factory that returns a bare drawee with no image or size set.
     */
    public static SimpleDraweeView getRightDraweeView(Context context) {
        return new SimpleDraweeView(context);
    }
    
}
