/*
 * Binds a list of ScheduleVOSBean items to schedule cards in a RecyclerView. Each card shows the
 * schedule name, start time, home or mall details, optional text and up to three action buttons.
 * onCreateViewHolder inflates one layout, and the ViewHolder caches its child views.
 * onBindViewHolder then fills each card and cycles three color themes by row position. A button
 * tap forwards that item's URL to DirectPushManager through toRouter, then reports the click to
 * the Sensors analytics helper.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.ScheduleVOSBean;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.network.utils.MyDateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SchedlueUnAccomplishedDoingListAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedDoingListAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, and every bind and every click reads through it. The caller
     * must call the adapter's notify methods after changing the list.
     */
    private final List<ScheduleVOSBean> mData;

    /**
     * Used to inflate rows and to resolve every drawable and color the themes apply.
     */
    private final Context mContext;

    public SchedlueUnAccomplishedDoingListAdapter(Context context, List<ScheduleVOSBean> datas) {
        this.mData = datas;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored
        // here, so both schedule types share this one layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.bizstatusName.setText(mData.get(position).getScheduleName());
        holder.time.setText(MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(), "HH:mm"));
        // The theme index repeats every three rows: positions 0, 3 and 6 take the first theme, 1,
        // 4 and 7 the second, and 2, 5 and 8 the third. For example, position 4 gives 4 % 3 = 1,
        // the dark-text theme with white buttons.
        int i = position % 3;
        if (i == 0) {
            // Each theme branch sets every background, every text color and all three button
            // backgrounds. Holders are recycled, so any view left unset would keep the theme of
            // the row it last showed.
            holder.mBgTope.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_top));
            holder.mBgMiddle.setImageResource(R.mipmap.icon_schedule_bg_7b6cf1);

            holder.mBgBottom.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_bottom));

            holder.bizstatusName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.toMallName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.servicerName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.customText.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.tvLable1.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.tvLable2.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));

            holder.button1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_orange));
            holder.button2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_orange));
            holder.button3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_orange));
        } else if (i == 1) {
            // The second theme swaps the white text for the 121212 color resource and uses white
            // button backgrounds.
            holder.mBgTope.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_top_5));
            holder.mBgMiddle.setImageResource(R.mipmap.icon_schedule_bg_fbd868);

            holder.mBgBottom.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_bottom_5));

            holder.bizstatusName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));
            holder.toMallName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));
            holder.servicerName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));
            holder.customText.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));
            holder.tvLable1.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));
            holder.tvLable2.setTextColor(mContext.getResources().getColor(R.color.home_color_text_121212));

            holder.button1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));
            holder.button2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));
            holder.button3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));

        } else {
            // The third theme keeps white text like the first but uses white button backgrounds
            // like the second.
            holder.mBgTope.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_top_6));
            holder.mBgMiddle.setImageResource(R.mipmap.icon_schedule_bg_d59191);

            holder.mBgBottom.setBackground(mContext.getResources().getDrawable(R.drawable.shape_schedule_bg_bottom_6));

            holder.bizstatusName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.toMallName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.servicerName.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.customText.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.tvLable1.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));
            holder.tvLable2.setTextColor(mContext.getResources().getColor(R.color.home_color_text_white));

            holder.button1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));
            holder.button2.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));
            holder.button3.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_white));

        }


        // Type 0 shows home labels and the servicer name. Every other value, not only 1, takes the
        // mall branch.
        if (mData.get(position).getScheduleType() == 0) {
            holder.tvLable1.setText(R.string.schedlue_gohome);
            holder.tvLable2.setText(R.string.schedlue_servicepeple);
            // Reset to VISIBLE explicitly, because a recycled holder may have had this label made
            // INVISIBLE by the mall branch.
            holder.tvLable2.setVisibility(View.VISIBLE);
            holder.servicerName.setText(mData.get(position).getServicerName());
        } else {
            holder.tvLable1.setText(R.string.schedlue_gomall);
            holder.tvLable2.setText(R.string.schedlue_mall_address);
            // INVISIBLE rather than GONE keeps the label's space in the layout when the mall name
            // is empty or null.
            holder.tvLable2.setVisibility(TextUtils.isEmpty(mData.get(position).getToMallName()) ? View.INVISIBLE : View.VISIBLE);
            holder.servicerName.setText(mData.get(position).getToMallName());
        }

        // With no mall name only the shop name shows. Otherwise mall and shop are joined by one
        // space: mall "A" and shop "B" give "A B".
        if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
            holder.toMallName.setText(mData.get(position).getOrderShopName());
        } else {
            holder.toMallName.setText(
                    String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName()));
        }

        // Only null hides this view. An empty string leaves it visible but blank.
        if (mData.get(position).getCustomText() != null) {
            holder.customText.setVisibility(View.VISIBLE);
            holder.customText.setText(mData.get(position).getCustomText());
        } else {
            holder.customText.setVisibility(View.GONE);
        }

        // A button appears only when its name is non-null. The same pattern repeats for all three
        // buttons.
        if (mData.get(position).getOperateOneName() != null) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText(mData.get(position).getOperateOneName());
            holder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The URL is looked up when the button is tapped, taken from whatever item
                    // sits at the position captured during this bind.
                    final String operateOneUrl = mData.get(position).getOperateOneUrl();
                    toRouter(operateOneUrl);
                    // The tap is reported to the Sensors analytics SDK after the URL has been
                    // handed to toRouter.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else {
            // GONE collapses the button's space. A listener from an earlier bind stays attached,
            // but a hidden view cannot be tapped.
            holder.button1.setVisibility(View.GONE);
        }

        if (mData.get(position).getOperateTwoName() != null) {
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText(mData.get(position).getOperateTwoName());
            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String operateTwoUrl = mData.get(position).getOperateTwoUrl();
                    toRouter(operateTwoUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.button2.setVisibility(View.GONE);
        }

        if (mData.get(position).getOperateThreeName() != null) {
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText(mData.get(position).getOperateThreeName());
            holder.button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String operateThreeUrl = mData.get(position).getOperateThreeUrl();
                    toRouter(operateThreeUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else {
            holder.button3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so the count follows the shared list's current length.
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to GOHOME and type 1 to GOMALL. Any other value falls back to the base class
        // default, which is also 0.
        if (mData.get(position).getScheduleType() == 0) {
            return GOHOME;
        } else if (mData.get(position).getScheduleType() == 1) { // 去商城
            return GOMALL;
        }
        return super.getItemViewType(position);
    }

    /**
     * These values only label the view type; onCreateViewHolder does not branch on them.
     */
    private static final int GOHOME = 0;
    private static final int GOMALL = 1;

    /**
     * Looks up each child view once per inflated row, so binds do not repeat findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mBgTope;
        private final ImageView mBgMiddle;
        private final LinearLayout mBgBottom;

        private final TextView bizstatusName;
        private final TextView time;
        private final TextView toMallName, servicerName, customText, button1, button2, button3;
        private final TextView tvLable1, tvLable2;

        public ViewHolder(View rootViews) {
            super(rootViews);

            mBgTope = rootViews.findViewById(R.id.layout_schedule_list_item1_top);
            mBgMiddle = rootViews.findViewById(R.id.layout_schedule_list_item1_middle);
            mBgBottom = rootViews.findViewById(R.id.layout_schedule_list_item1_bottom);

            bizstatusName = rootViews.findViewById(R.id.layout_schedule_list_item_bizstatusname);
            time = rootViews.findViewById(R.id.layout_schedule_list_item_time);
            toMallName = rootViews.findViewById(R.id.layout_schedule_list_item_tomallname);
            servicerName = rootViews.findViewById(R.id.layout_schedule_list_item_servicername);
            customText = rootViews.findViewById(R.id.layout_schedule_list_item_customtext);
            button1 = rootViews.findViewById(R.id.layout_schedule_list_item_button1);
            button2 = rootViews.findViewById(R.id.layout_schedule_list_item_button2);
            button3 = rootViews.findViewById(R.id.layout_schedule_list_item_button3);
            tvLable1 = rootViews.findViewById(R.id.layout_schedule_list_item_tomallname_lable);
            tvLable2 = rootViews.findViewById(R.id.layout_schedule_list_item_servicername_lable);
        }
    }


    /**
     * The single exit point for every button URL; the string is passed on unchanged, with no null
     * or empty check.
     */
    private void toRouter(String url) {
        DirectPushManager.pushMicroapp(url);
    }
}
