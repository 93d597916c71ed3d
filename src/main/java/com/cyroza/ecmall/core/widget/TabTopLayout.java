/*
 * Builds a white horizontal strip of up to five equal-width tabs from text labels and tracks which
 * one is checked. setTabItems inflates an item per label, keeps it in viewItems with a ViewHolder
 * as its tag, and gives it a ClickListener bound to its index. setChecked reads those holders to
 * recolor the text and toggle the indicators. setTabItems must run first, since setChecked ignores
 * empty slots.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 *@Description 本地标签控件
 */
public class TabTopLayout extends LinearLayout{
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    private Context context;
    private View checkedView;
    /**
     * Five slots, which is why setTabItems and setChecked reject counts or positions of five and
     * up.
     */
    private View[] viewItems = new View[5];

    public TabTopLayout(Context context) {
        super(context);
        init(context);
    }

    public TabTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);
    }

    public void setTabItems(onTabCheckedListener listener, String... tabItem){
        // Zero width with weight 1, shared by every item, splits the row evenly: three labels get
        // a third each.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        // Null, empty or over-five labels add nothing.
        if(tabItem==null || tabItem.length==0 || tabItem.length>5)
            return;
        for (int i = 0; i < tabItem.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.tab_top_item_select, null);
            viewItems[i] = view;
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            addView(view);
            view.setLayoutParams(layoutParams);
            viewHolder.textView.setText(tabItem[i]);
            // Tabs start unchecked until setChecked or a click marks one.
            viewHolder.indicator.setVisibility(INVISIBLE);
            ClickListener clickListener = new ClickListener(i,listener);
            view.setOnClickListener(clickListener);
        }
    }

    public void setChecked(int position){
        // Re-checking the tab already checked returns before touching any views.
        if(position>=5 || viewItems[position]==null || checkedView==viewItems[position])
            return;
        if(checkedView != null){
            ViewHolder viewHolder = (ViewHolder) checkedView.getTag();
            viewHolder.textView.setTextColor(Color.parseColor("#666666"));
            viewHolder.indicator.setVisibility(INVISIBLE);
        }
        checkedView = viewItems[position];
        ViewHolder viewHolder = (ViewHolder) checkedView.getTag();
        viewHolder.textView.setTextColor(Color.parseColor("#B20FD3"));
        viewHolder.indicator.setVisibility(VISIBLE);
    }

    class ClickListener implements OnClickListener {
        int position;
        onTabCheckedListener listener;

        public ClickListener(int position, onTabCheckedListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The caller hears the position before setChecked runs, so it is told even when the
            // tab was already checked; the click is then reported to the Sensors Data tracker.
            if(listener!=null)
                listener.checked(position);
            setChecked(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface onTabCheckedListener{
        void checked(int position);
    }

    static class ViewHolder {
        TextView textView;
        View indicator;

        public ViewHolder(View view) {
            textView = (TextView)view.findViewById(R.id.text);
            indicator = view.findViewById(R.id.indicator);
        }
    }
}
