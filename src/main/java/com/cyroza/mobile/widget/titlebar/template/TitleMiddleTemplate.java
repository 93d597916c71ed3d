/*
 * Builds the centered title of the title bar. initView creates the default middle TextView and
 * applies the stored text, and the size and color only when they are set. It stretches the
 * TextView to fill this layout so that its centered gravity centers the title. It then forwards
 * clicks on the layout to the listener before reporting them to the analytics helper.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 中间标题栏的layout, 设置标题
 * 
 */
public class TitleMiddleTemplate extends LinearLayout implements BaseTemplate {

	public TextView mTitleView;
	private String mText;
	private float mFontSize;
	private int mFontColor;
	/**
	 * Stays null with the two-argument constructor, so clicks are then only reported, with no
	 * further action.
	 */
	public android.view.View.OnClickListener mlistener;

	public TitleMiddleTemplate(Context context, String text) {
		// The font size and color stay 0 here, so initView keeps the defaults from
		// getMiddleTextView.
		super(context);
		mText = text;
		initView();
	}

	public TitleMiddleTemplate(Context context, String text, float fontSize,
			int fontColor, android.view.View.OnClickListener listener) {
		super(context);
		mText = text;
		mFontSize = fontSize;
		mFontColor = fontColor;
		mlistener = listener;
		initView();
	}

	@Override
	public void initView() {
		mTitleView = TitleBarTemplateUtil.getMiddleTextView(getContext());
		if (!TextUtils.isEmpty(mText)) {
			mTitleView.setText(mText);
		}
		// The size is in raw pixels and overrides the default only when it is set.
		if (mFontSize > 0) {
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		}
		// A color of 0 cannot be chosen this way, since 0 keeps the default color.
		if (mFontColor != 0) {
			mTitleView.setTextColor(mFontColor);
		}
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(mTitleView, oParams);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlistener != null) {
					mlistener.onClick(v);
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
}
