/*
 * Static helpers that style the title bar's LinearLayout containers and create the bare child
 * views placed in them. The set*Params methods give a container the shared button background
 * selector, a minimum size from dimension resources, padding and gravity. The get* methods build
 * the ImageView, TextView or Button that a template then adds to that container. Each template
 * calls a params method on itself in initView before adding the child returned by a factory
 * method.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;

public class TitleBarTemplateUtil {
    //标题最大字符个数
    private static final int TITLE_MIDDLE_MAX_COUNT = 8;
    
    /**
     * Uses the same padding dimension on the left and right; getDimension returns pixels as a
     * float, which the int cast truncates.
     */
    public static void setRightViewParams(Context context, LinearLayout linearLayout, int gravity) {
        linearLayout.setBackgroundResource(com.cyroza.ecmall.widget.R.drawable.title_bar_btn_bg_new_selector);
        linearLayout.setMinimumWidth((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_width));
        linearLayout.setMinimumHeight((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_height));
        linearLayout.setPadding((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_right_padding_right), 0, (int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_right_padding_right), 0);
        linearLayout.setGravity(gravity);
    }
    
    /**
     * Variant that takes the horizontal padding in pixels instead of reading the dimension
     * resource; the button template passes 0.
     */
    public static void setRightViewParams(Context context, LinearLayout linearLayout, int gravity, int padding) {
        linearLayout.setBackgroundResource(com.cyroza.ecmall.widget.R.drawable.title_bar_btn_bg_new_selector);
        linearLayout.setMinimumWidth((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_width));
        linearLayout.setMinimumHeight((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_height));
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.setGravity(gravity);
    }
    
    /**
     * Left-side variant: only the left padding comes from title_bar_back_padding_left, and the
     * top, right and bottom are set to 0.
     */
    public static void setLeftViewParams(Context context, LinearLayout linearLayout, int gravity) {
        linearLayout.setBackgroundResource(com.cyroza.ecmall.widget.R.drawable.title_bar_btn_bg_new_selector);
        linearLayout.setMinimumWidth((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_width));
        linearLayout.setMinimumHeight((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_height));
        linearLayout.setGravity(gravity);
        linearLayout.setPadding((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_back_padding_left), 0, 0, 0);
    }
    
    /**
     * Sets no minimum width, so the back container's width comes from the icon plus 18dp on each
     * side, passed through ScreenUtils.dip2px.
     */
    public static void setBackViewParams(Context context, LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(com.cyroza.ecmall.widget.R.drawable.title_bar_btn_bg_new_selector);
        linearLayout.setMinimumHeight((int) context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_btn_height));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(ScreenUtils.dip2px(context, 18.0F), 0, ScreenUtils.dip2px(context, 18.0F), 0);
    }
    
    public static View getBackView(Context context) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(com.cyroza.ecmall.widget.R.drawable.title_bar_left_back);
        return iv;
    }
    
    public static TextView getRightTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(com.cyroza.ecmall.widget.R.color.title_bar_middle_text_color));
        // COMPLEX_UNIT_PX because getDimension already returns pixels; passing the value as sp
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_right_text_size));
        // Keeps the action text from wrapping to a second line inside the bar.
        textView.setSingleLine();
        return textView;
    }
    
    /**
     * Returns an unstyled view; the image template sets its drawable afterwards.
     */
    public static ImageView getRightImgView(Context context) {
        return new ImageView(context);
    }
    
    /**
     * Returns an unstyled Button; the button template sets its background drawable afterwards.
     */
    public static Button getRightButton(Context context) {
        return new Button(context);
    }
    
    public static TextView getMiddleTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(com.cyroza.ecmall.widget.R.color.title_bar_middle_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.cyroza.ecmall.widget.R.dimen.title_bar_title_text_size));
        textView.setSingleLine();
        // Together with the single line and the END ellipsis, text wider than
        // TITLE_MIDDLE_MAX_COUNT ems is cut off with a trailing ellipsis.
        textView.setMaxEms(TITLE_MIDDLE_MAX_COUNT);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
