/*
 * Builds a right-side text item for the title bar. The shorter constructors fill in defaults and
 * delegate to the full one: the first takes its size from a dimension resource and its color from
 * a color resource, and the second only centers the text. initView styles the container through
 * TitleBarTemplateUtil and creates the default TextView. It overrides the text, size and color
 * only where the stored values are set. It then makes the container forward clicks to the listener
 * and report them to the analytics helper.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyroza.mobile.widget.titlebar.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * title 文字样式
 * 
 */
public class TitleBarTemplateText extends LinearLayout implements BaseTemplate {

	public TextView mTitleView;
	private String mText;
	private float mFontSize;
	private int mFontColor;
	private int mGravite;
	public android.view.View.OnClickListener mlistener;

	public TitleBarTemplateText(Context context, String text,
			android.view.View.OnClickListener listener) {
		// getDimension returns pixels as a float, and the int cast drops any fraction before the
		// value is passed on as the font size.
		this(context, text, (int) context.getResources().getDimension(
				R.dimen.title_bar_defaul_rightlabelsize), ContextCompat
				.getColor(context, R.color.title_bar_default_color),
				Gravity.CENTER, listener);
	}

	public TitleBarTemplateText(Context context, String text, float fontSize,
			int fontColor, android.view.View.OnClickListener listener) {
		this(context, text, fontSize, fontColor, Gravity.CENTER, listener);
	}

	public TitleBarTemplateText(Context context, String text, float fontSize,
			int fontColor, int gravite,
			android.view.View.OnClickListener listener) {
		super(context);
		mText = text;
		mFontSize = fontSize;
		mFontColor = fontColor;
		mlistener = listener;
		mGravite = gravite;
		initView();
	}

	@Override
	public void initView() {
		TitleBarTemplateUtil.setRightViewParams(getContext(), this,
				mGravite);
		mTitleView = TitleBarTemplateUtil.getRightTextView(getContext());
		// An empty or null text leaves the TextView blank.
		if (!TextUtils.isEmpty(mText)) {
			mTitleView.setText(mText);
		}
		// The size is applied in raw pixels, so callers must pass pixels, not sp. When set, it
		// overrides the size set in getRightTextView.
		if (mFontSize > 0) {
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		}
		// When set, this overrides the default color from getRightTextView with the color the
		// caller passed.
		if (mFontColor != 0) {
			mTitleView.setTextColor(mFontColor);
		}
		addView(mTitleView);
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
