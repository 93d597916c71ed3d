/*
 * Builds a white bar, at least 44dp high, entirely in code. It holds a left text control aligned
 * to the start edge, showing a back label, and a single-line title centred across the whole bar.
 * The owner sets the left control's click action and can later change its label, or the title's
 * text, colour and size.
 */
package com.privonia.nativ.jsi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privonia.nativ.core.utils.DensityUtils;

/**
 * The engine's navigation bar: a back control on the left and a centred title.
 */
public class XEngineNavBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;

    public XEngineNavBar(Context context) {
        this(context, null);
    }

    public XEngineNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(DensityUtils.dipToPixels(context, 44));
        int padding = DensityUtils.dipToPixels(context, 12);

        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setTextColor(Color.parseColor("#121212"));
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        // The left control is a full 44dp tall, so its tap target spans the bar's height.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dipToPixels(context, 44));
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#121212"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title centres on the whole bar rather than on the space beside the left control. The
        // 64dp margins on both sides keep it symmetric and leave room for that control, and a
        // longer title ends in an ellipsis.
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = titleParams.rightMargin = DensityUtils.dipToPixels(context, 64);
        addView(titleView, titleParams);
    }

    /**
     * @param color a colour such as "#121212", or null to keep the current one
     * @param sizeSp the text size in sp, or 0 to keep the current one
     */
    public void setTitle(String title, String color, int sizeSp) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
            // an unknown colour name.
            titleView.setTextColor(Color.parseColor(color));
        }
        // Zero or a negative size leaves the current size in place.
        if (sizeSp > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    public void setLeftTitle(String title) {
        leftView.setText(title);
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
