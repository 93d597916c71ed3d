/*
 * A LinearLayout for a title bar that shows at most one square image, taken from a drawable
 * resource or from a view built by a TitleIconAdapter for a URL. Clicks on the whole layout go to
 * an optional listener and are then reported to Sensors Data analytics. Each constructor stores
 * its arguments before calling initView, because initView reads those fields to choose what to
 * show. setIconRes can later replace the shown image.
 */
package com.cyroza.mcp.wap.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyroza.mcp.wap.R;
import com.cyroza.mcp.wap.base.TitleIconAdapter;
import com.cyroza.mobile.widget.titlebar.template.BaseTemplate;
import com.cyroza.mobile.widget.titlebar.template.TitleBarTemplateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 只显示图片的标题栏模板
 */
public class TitleBarTemplateImageWap extends LinearLayout implements BaseTemplate {
    private View.OnClickListener mListener;
    /**
     * Any value of zero or below means no resource, so initView falls through to the URL branch.
     */
    private int mRes = -1;//图片资源id
    /**
     * Passed to setRightViewParams for placement, and no method in this class changes it.
     */
    private int mGravity = Gravity.CENTER;
    private String mUrl;
    private TitleIconAdapter mIconAdapter;

    public TitleBarTemplateImageWap(Context context, int res, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        mRes = res;
        initView();
    }

    public TitleBarTemplateImageWap(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        initView();
    }

    public TitleBarTemplateImageWap(Context context, String url, TitleIconAdapter adapter) {
        super(context);
        mUrl = url;
        mIconAdapter = adapter;
        initView();
    }

    public LayoutParams getLP() {
        // Width and height share one dimension, so every image added here is square.
        int size = getResources().getDimensionPixelSize(R.dimen.wap_title_bar_title_view_size);
        return new LayoutParams(size, size);
    }

    public void setIconRes(int res) {
        // Clears whatever initView added, so only the new image remains, while the click listener
        // on the layout itself stays in place.
        removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(res);
        addView(iv, getLP());
    }

    @Override
    public void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity);
        // A resource id takes priority over a URL, and with neither the layout stays empty but
        // still clickable.
        if (mRes > 0) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(mRes);
            addView(iv, getLP());
        } else if (mIconAdapter != null && !TextUtils.isEmpty(mUrl)) {
            addView(mIconAdapter.getCustomImageView(getContext(), mUrl), getLP());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL constructor never sets a listener, so this check is needed, and the
                // click is tracked even when there is no listener.
                if (null != mListener) {
                    mListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
}
