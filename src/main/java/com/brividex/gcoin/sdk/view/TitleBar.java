/*
 * Builds its own two children in code: a square 48dp icon and a title that takes the rest of the
 * width. Each setter returns this, so calls can be chained, e.g.
 * setLeftIcon(id).setTitleText(text).setLeftClickListener(l).
 */
package com.brividex.gcoin.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title row of the SDK's screens: a back icon on the left and the title text.
 */
public class TitleBar extends LinearLayout {

    private final ImageView leftIcon;
    private final TextView titleText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp in pixels, e.g. 144px at density 3, used for the icon's width and height and for
        // the title's height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftIcon = new ImageView(context);
        addView(leftIcon, new LayoutParams(size, size));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Width 0 with weight 1 makes the title fill whatever width the icon leaves.
        addView(titleText, new LayoutParams(0, size, 1));
    }

    public TitleBar setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        return this;
    }

    public TitleBar setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        return this;
    }
}
