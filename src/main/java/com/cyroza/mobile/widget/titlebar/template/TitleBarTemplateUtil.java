/*
 * Holds the shared styling and view factories used by the title-bar templates. The set...Params
 * methods give a template's LinearLayout the shared selector background, minimum sizes from
 * dimension resources, gravity and padding. They differ mainly in the padding: left-only,
 * caller-given on both sides, the right-padding dimension on both sides, or a fixed 18 dp on both
 * sides for the back item. The get...View methods create the child views that a template then adds
 * to its layout.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.mobile.widget.titlebar.R;

/**
 * 包含模板常用的方法
 * 
 */
public class TitleBarTemplateUtil {
	/**
	 * Used as the middle title's maximum width in ems; longer titles are cut with an ellipsis at
	 * the end.
	 */
	private static final int TITLE_MIDDLE_MAX_COUNT = 8;

	/**
	 * 靠近屏幕左对齐，只有左侧padding
	 */
	public static void setLeftViewParams(Context context, LinearLayout layout,
			int gravity) {
		layout.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		// getDimension yields pixels as a float, and the int cast truncates it, so 44.6 becomes
		// 44.
		layout.setMinimumWidth((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_width));
		layout.setMinimumHeight((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_height));
		layout.setGravity(gravity);
		layout.setPadding((int) context.getResources().getDimension(
				R.dimen.title_bar_back_padding_left), 0, 0, 0);
	}

	/**
	 * 靠近屏幕右对齐的按钮，左右padding由参数指定
	 */
	public static void setRightViewParams(Context context,
			LinearLayout layout, int gravity, int padding) {
		layout.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		layout.setMinimumWidth((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_width));
		layout.setMinimumHeight((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_height));
		// The Button template passes 0 here, so its content has no side padding.
		layout.setPadding(padding, 0, padding, 0);
		layout.setGravity(gravity);
	}
	/**
	 * 靠近屏幕右对齐的按钮，左右padding为title_bar_right_padding_right
	 */
	public static void setRightViewParams(Context context,
			LinearLayout layout, int gravity) {
		layout.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		layout.setMinimumWidth((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_width));
		layout.setMinimumHeight((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_height));
		layout.setPadding(
				(int)context.getResources().getDimension(R.dimen.title_bar_right_padding_right),
				0, (int)context.getResources().getDimension(R.dimen.title_bar_right_padding_right),
				0);
		layout.setGravity(gravity);
	}

	/**
	 * 设置返回键布局
	 */
	public static void setBackViewParams(Context context,
										 LinearLayout layout) {
		// Unlike the other set...Params methods, this one sets no minimum width.
		layout.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		layout.setMinimumHeight((int) context.getResources().getDimension(
				R.dimen.title_bar_title_btn_height));
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(ScreenUtils.dip2px(context,18),
				0, ScreenUtils.dip2px(context,18),
				0);
	}
	public static View getBackView(Context context) {
		ImageView backBtn = new ImageView(context);
		backBtn.setImageResource(R.drawable.title_bar_left_back);
		return backBtn;
	}
	public static TextView getRightTextView(Context context) {
		TextView rightText = new TextView(context);
		rightText.setTextColor(context.getResources().getColor(
				R.color.title_bar_color_262C32));
		// The unit is pixels because getDimension has already converted the resource to pixels.
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(
						R.dimen.title_bar_title_right_text_size));
		rightText.setSingleLine();
		return rightText;
	}

	/**
	 * Returns a bare ImageView; the caller sets the image.
	 */
	public static ImageView getRightImgView(Context context) {
		return new ImageView(context);
	}

	public static Button getRightButton(Context context) {
		return new Button(context);
	}

	public static TextView getMiddleTextView(Context context) {
		TextView middleText = new TextView(context);
		middleText
				.setTextColor(context.getResources().getColor(
						R.color.title_bar_middle_text_color));
		middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources()
				.getDimension(R.dimen.title_bar_title_text_size));
		// A single line with setMaxEms(8) and end ellipsizing keeps long titles to one line at
		// most eight ems wide.
		middleText.setSingleLine();
		middleText.setMaxEms(TITLE_MIDDLE_MAX_COUNT);
		middleText.setGravity(Gravity.CENTER);
		middleText.setEllipsize(TruncateAt.END);
		return middleText;
	}

}
