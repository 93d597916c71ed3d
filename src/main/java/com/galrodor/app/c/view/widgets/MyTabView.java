package com.galrodor.app.c.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrodor.app.c.R;

/**
 * The home screen's bottom bar: one tab per label of {@code R.array.shell_home_tabs}. A tap reports the
 * tab to the listener; which tab shows as selected is set by {@link #setTabsDisplay}, so a tab the
 * listener refuses (e.g. one that needs a login) does not look selected.
 */
public class MyTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int MESSAGE_TAB = 2;

    private OnTabSelectedListener onTabSelectedListener;
    private String[] labels;

    public MyTabView(Context context) {
        this(context, null);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_color_text_white));
    }

    /** Adds the tabs. */
    public void init(Context context) {
        labels = context.getResources().getStringArray(R.array.shell_home_tabs);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int index = 0; index < labels.length; index++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setText(labels[index]);
            tab.setTextColor(ContextCompat.getColorStateList(context, R.color.shell_tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.shell_tab_icon), null, null);
            int position = index;
            tab.setOnClickListener(view -> {
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    /** The first tab's icon: "back to top" while the home page is scrolled, else its own. */
    public void changeFirstIcon(boolean toTop) {
        if (getChildCount() == 0) return;
        TextView first = (TextView) getChildAt(0);
        first.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(getContext(), toTop ? R.drawable.shell_tab_icon_top : R.drawable.shell_tab_icon), null, null);
    }

    /** Selects a tab as a tap on it does. */
    public void changeTab(int index) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).performClick();
        }
    }

    /** Shows tab {@code index} as selected, and the unread count on the message tab (none at 0). */
    public void setTabsDisplay(Context context, int index, int unReadNum) {
        for (int position = 0; position < getChildCount(); position++) {
            View tab = getChildAt(position);
            tab.setSelected(position == index);
            if (position == MESSAGE_TAB) {
                ((TextView) tab).setText(unReadNum > 0 ? labels[position] + " " + unReadNum : labels[position]);
            }
        }
    }
}
