/*
 * Binds ScheduleVOSBean items to single-style cards that show the full appointment date and a
 * placeholder when no servicer is assigned. The ViewHolder caches views once per row.
 * onBindViewHolder fills labels, names, time, optional text and up to three buttons. A button tap
 * sends the item's URL through toRouter to DirectPushManager, then reports the click to Sensors
 * analytics.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.ScheduleVOSBean;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.network.utils.MyDateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SchedlueUnAccomplishedExpireListAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedExpireListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the caller
     * notifies the adapter.
     */
    private final List<ScheduleVOSBean> mData;

    private final Context mContext;

    public SchedlueUnAccomplishedExpireListAdapter(Context context, List<ScheduleVOSBean> datas) {
        this.mData = datas;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so home and mall items inflate the same layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item5, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Type 0 gets home labels; every other value takes the mall branch.
        if (mData.get(position).getScheduleType() == 0) {
            holder.tvLable1.setText(R.string.schedlue_gohome);
            holder.tvLable2.setText(R.string.schedlue_servicepeple);
            holder.tvLable2.setVisibility(View.VISIBLE);
            // For home visits, an empty or null servicer name is replaced by a fixed placeholder
            // string instead of being left blank.
            holder.servicerName.setText(TextUtils.isEmpty(mData.get(position).getServicerName()) ? "待分配" : mData.get(position).getServicerName());
        } else {
            holder.tvLable1.setText(R.string.schedlue_gomall);
            holder.tvLable2.setText(R.string.schedlue_mall_address);
            // INVISIBLE keeps the label's space when the mall name is empty or null, so the row
            // layout does not shift.
            holder.tvLable2.setVisibility(TextUtils.isEmpty(mData.get(position).getToMallName()) ? View.INVISIBLE : View.VISIBLE);
            holder.servicerName.setText(mData.get(position).getToMallName());
        }
        holder.bizstatusName.setText(mData.get(position).getScheduleName());

        if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
            holder.toMallName.setText(mData.get(position).getOrderShopName());
        } else {
            // Mall and shop names are joined by one space; with no mall name, only the shop name
            // shows.
            holder.toMallName.setText(String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName()));
        }

        // A null start time hides the time view with GONE. Otherwise the time is formatted with
        // the yyyy-MM-dd HH:mm pattern, which includes the date, and prefixed by a fixed label.
        if (mData.get(position).getScheduleStartTime() != null) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText("预约时间：" + MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(),
                    "yyyy-MM-dd HH:mm"));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // Only null hides the text; an empty string still leaves a visible, blank view.
        if (mData.get(position).getCustomText() != null) {
            holder.customText.setVisibility(View.VISIBLE);
            holder.customText.setText(mData.get(position).getCustomText());
        } else {
            holder.customText.setVisibility(View.GONE);
        }

        // Each button shows only when its name is non-null, and all three follow this same
        // pattern.
        if (mData.get(position).getOperateOneName() != null) {
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText(mData.get(position).getOperateOneName());
            holder.button1.setOnClickListener(v -> {

                // The URL is read at tap time from the item at the position captured when this row
                // was bound.
                String operateOneUrl = mData.get(position).getOperateOneUrl();
                toRouter(operateOneUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        } else {
            holder.button1.setVisibility(View.GONE);
        }

        if (mData.get(position).getOperateTwoName() != null) {
            holder.button2.setVisibility(View.VISIBLE);
            holder.button2.setText(mData.get(position).getOperateTwoName());
            holder.button2.setOnClickListener(v -> {

                String operateTwoUrl = mData.get(position).getOperateTwoUrl();
                toRouter(operateTwoUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        } else {
            holder.button2.setVisibility(View.GONE);
        }

        if (mData.get(position).getOperateThreeName() != null) {
            holder.button3.setVisibility(View.VISIBLE);
            holder.button3.setText(mData.get(position).getOperateThreeName());
            holder.button3.setOnClickListener(v -> {


                String operateThreeUrl = mData.get(position).getOperateThreeUrl();
                toRouter(operateThreeUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        } else {
            // A hidden button keeps any earlier listener, but it cannot be tapped while GONE.
            holder.button3.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 returns GOMALL. Types 0 and anything else both end up as 0, through GOHOME or the
        // base class default.
        if (mData.get(position).getScheduleType() == 0) {
            return GOHOME;
        } else if (mData.get(position).getScheduleType() == 1) { // 去商城
            return GOMALL;
        }
        return super.getItemViewType(position);
    }

    private static final int GOHOME = 0;
    private static final int GOMALL = 1;

    /**
     * Caches all ten text views once per inflated row, so binding avoids repeated view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView bizstatusName;
        private final TextView toMallName;
        private final TextView servicerName;
        private final TextView time;
        private final TextView customText;
        private final TextView button1;
        private final TextView button2;
        private final TextView button3;
        private final TextView tvLable1;
        private final TextView tvLable2;

        public ViewHolder(View rootViews) {
            super(rootViews);

            bizstatusName = rootViews.findViewById(R.id.layout_schedule_list_item5_bizstatusname);
            toMallName = rootViews.findViewById(R.id.layout_schedule_list_item5_tomallname);
            servicerName = rootViews.findViewById(R.id.layout_schedule_list_item5_servicername);
            time = rootViews.findViewById(R.id.layout_schedule_list_item5_time);
            customText = rootViews.findViewById(R.id.layout_schedule_list_item5_customtext);
            button1 = rootViews.findViewById(R.id.layout_schedule_list_item5_button1);
            button2 = rootViews.findViewById(R.id.layout_schedule_list_item5_button2);
            button3 = rootViews.findViewById(R.id.layout_schedule_list_item5_button3);
            tvLable1 = rootViews.findViewById(R.id.layout_schedule_list_item5_tomallname_lable);
            tvLable2 = rootViews.findViewById(R.id.layout_schedule_list_item5_servicername_lable);
        }
    }

    /**
     * Every button URL passes through here to DirectPushManager unchanged, with no null or empty
     * check.
     */
    private void toRouter(String url) {
        DirectPushManager.pushMicroapp(url);
    }
}
