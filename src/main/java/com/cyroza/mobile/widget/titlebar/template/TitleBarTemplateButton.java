/*
 * Builds a title-bar button whose whole container, not the inner Button, takes the click. Each
 * constructor stores the drawable resource, gravity and listener and then calls initView. initView
 * styles the container through TitleBarTemplateUtil with zero side padding and adds a Button that
 * shows the resource as its background. It then makes the container forward clicks to the
 * listener, when there is one, before reporting them to the analytics helper.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * title 按钮样式
 * 
 */
public class TitleBarTemplateButton extends LinearLayout implements BaseTemplate {

	public Button mTitleView;
	private View.OnClickListener mListener;
	private int mRes;

	private int mGravity = Gravity.CENTER;

	public TitleBarTemplateButton(Context context, int res, int gravity,
			View.OnClickListener listener) {
		super(context);
		mListener = listener;
		mRes = res;
		mGravity = gravity;
		initView();
	}

	public TitleBarTemplateButton(Context context, int res,
			View.OnClickListener listener) {
		super(context);
		mListener = listener;
		mRes = res;
		mGravity = Gravity.CENTER;
		initView();
	}
	@Override
	public void initView() {
		TitleBarTemplateUtil.setRightViewParams(getContext(), this,
				mGravity, 0);
		mTitleView = TitleBarTemplateUtil.getRightButton(getContext());
		mTitleView.setBackgroundResource(mRes);
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mTitleView, oParams);
		// Making the Button non-clickable lets touches fall through to this container, so the
		// listener set below is the one that runs.
		mTitleView.setClickable(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(v);
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
}
