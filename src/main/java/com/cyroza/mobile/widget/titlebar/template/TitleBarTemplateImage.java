/*
 * Builds a title-bar item that shows only an image and handles clicks the same way as the text
 * item. Each constructor stores the image resource, gravity and listener before calling initView.
 * initView styles this container as a right-side item with the default side padding and adds the
 * ImageView. It then installs a click handler that calls the listener, when there is one, and
 * reports the click.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 只显示图片的template,点击事件和文字一样
 * 
 */
public class TitleBarTemplateImage extends LinearLayout implements
		BaseTemplate {

	public ImageView mTitleView;
	private View.OnClickListener mListener;
	private int mRes;

	private int mGravity = Gravity.CENTER;

	public TitleBarTemplateImage(Context context, int res, int gravity,
			View.OnClickListener listener) {
		super(context);
		mListener = listener;
		mRes = res;
		mGravity = gravity;
		initView();
	}

	public TitleBarTemplateImage(Context context, int res,
			View.OnClickListener listener) {
		super(context);
		mListener = listener;
		mRes = res;
		mGravity = Gravity.CENTER;
		initView();
	}

	@Override
	public void initView() {
		setBackgroundColor(0x0);
		TitleBarTemplateUtil.setRightViewParams(getContext(), this,
				mGravity);
		mTitleView = TitleBarTemplateUtil.getRightImgView(getContext());
		mTitleView.setImageResource(mRes);
		addView(mTitleView);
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
