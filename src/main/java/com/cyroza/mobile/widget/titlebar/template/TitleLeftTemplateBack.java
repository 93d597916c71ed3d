/*
 * Builds the left back item of the title bar: initView styles this layout as the back slot, adds
 * the back image and installs a click handler.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 左侧返回按钮的layout, 可以设置点击事件
 * 
 */
public class TitleLeftTemplateBack extends LinearLayout implements BaseTemplate {

	public View mTitleView;
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public TitleLeftTemplateBack(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public TitleLeftTemplateBack(Context context, View.OnClickListener listener) {
		super(context);
		mOnClickListener = listener;
		mContext = context;
		initView();
	}

	@Override
	public void initView() {
		/* 设置左侧返回按钮样式 */
		TitleBarTemplateUtil.setBackViewParams(getContext(), this);
		mTitleView = TitleBarTemplateUtil.getBackView(getContext());
		addView(mTitleView);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A given listener replaces the default action. Without one, the click finishes
				// the hosting Activity. When the context is not an Activity, the click does
				// nothing beyond the analytics report that follows.
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				} else if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
}
