/*
 * Renders today's unfinished schedule entries as a RecyclerView list with two row layouts, chosen
 * from each item's schedule type: a go-to-mall row and a go-home row. getItemViewType maps the
 * type to a view-type code. onCreateViewHolder inflates the matching layout into a
 * GoMallViewHolder or GoHomeViewHolder. onBindViewHolder then branches on the holder's class to
 * fill labels, time, place text, optional custom text and up to three action buttons. Each shown
 * button opens its item's URL through toRouter and then reports the click to the Sensors Data
 * tracker.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.ScheduleVOSBean;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.network.utils.MyDateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SchedlueUnAccomplishedTodayListAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedTodayListAdapter.BaseViewHolder> {

    /**
     * View-type codes. GOHOME is 0, the same value RecyclerView's default getItemViewType returns,
     * so any item that falls through to the super call is drawn as a go-home row.
     */
    private static final int GOHOME = 0;
    private static final int GOMALL = 1;

    private final Context mContext;
    /**
     * Kept by reference, not copied: getItemCount and every bind read this list directly, so the
     * caller must notify the adapter after changing it.
     */
    private final List<ScheduleVOSBean> mData;

    public SchedlueUnAccomplishedTodayListAdapter(Context context, List<ScheduleVOSBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only GOMALL gets layout item3. Every other code, including the fallback from super, gets
        // layout item4 and a GoHomeViewHolder.
        if (viewType == GOMALL) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item3, parent, false);
            return new GoMallViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item4, parent, false);
        return new GoHomeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. The two branches differ only
        // in their label strings and their second row: the mall address here, the servicer name in
        // the go-home branch.
        if (holder instanceof GoMallViewHolder) {
            GoMallViewHolder goMallViewHolder = (GoMallViewHolder) holder;
            goMallViewHolder.tvLable1.setText(R.string.schedlue_gomall);
            goMallViewHolder.tvLable2.setText(R.string.schedlue_mall_address);
            goMallViewHolder.bizstatusName.setText(mData.get(position).getScheduleName());
            goMallViewHolder.time.setText(MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(), "HH:mm"));
            // With no mall name only the shop name is shown. Otherwise both are joined by one
            // space, so mall "A" and shop "B" display as "A B".
            if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
                goMallViewHolder.toMallName.setText(mData.get(position).getOrderShopName());
            } else {
                goMallViewHolder.toMallName.setText(String.valueOf(String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName())));
            }
            // INVISIBLE rather than GONE, so the row keeps its layout space when there is no
            // address and only the label is hidden. The address text itself is set either way.
            goMallViewHolder.tvLable2.setVisibility(TextUtils.isEmpty(mData.get(position).getToMallName()) ? View.INVISIBLE : View.VISIBLE);
            goMallViewHolder.addressName.setText(mData.get(position).getToMallName());
            // Only null hides the custom text; an empty string still leaves it VISIBLE with no
            // text.
            if (mData.get(position).getCustomText() != null) {
                goMallViewHolder.customText.setVisibility(View.VISIBLE);
                goMallViewHolder.customText.setText(mData.get(position).getCustomText());
            } else {
                goMallViewHolder.customText.setVisibility(View.GONE);
            }
            // The same rule holds for all three buttons: a null name hides the button, and any
            // other name, even an empty one, shows it and attaches a listener. A hidden button
            // keeps whatever listener an earlier bind of the recycled holder gave it.
            if (mData.get(position).getOperateOneName() != null) {
                goMallViewHolder.button1.setVisibility(View.VISIBLE);
                goMallViewHolder.button1.setText(mData.get(position).getOperateOneName());

                goMallViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read when the click happens, from the item at the position
                        // captured when the row was bound. Routing runs before the tracking call.
                        String url = mData.get(position).getOperateOneUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallViewHolder.button1.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateTwoName() != null) {
                goMallViewHolder.button2.setVisibility(View.VISIBLE);
                goMallViewHolder.button2.setText(mData.get(position).getOperateTwoName());
                goMallViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateTwoUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallViewHolder.button2.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateThreeName() != null) {
                goMallViewHolder.button3.setVisibility(View.VISIBLE);
                goMallViewHolder.button3.setText(mData.get(position).getOperateThreeName());
                goMallViewHolder.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateThreeUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallViewHolder.button3.setVisibility(View.GONE);
            }
        } else if (holder instanceof GoHomeViewHolder) {
            GoHomeViewHolder goHomeViewHolder = (GoHomeViewHolder) holder;
            goHomeViewHolder.tvLable1.setText(R.string.schedlue_gohome);
            // The go-home row labels its second line as the service person instead of the mall
            // address.
            goHomeViewHolder.tvLable2.setText(R.string.schedlue_servicepeple);
            goHomeViewHolder.bizstatusName.setText(mData.get(position).getScheduleName());
            goHomeViewHolder.time.setText(MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(), "HH:mm"));
            if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
                goHomeViewHolder.toMallName.setText(mData.get(position).getOrderShopName());
            } else {
                goHomeViewHolder.toMallName.setText(String.valueOf(String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName())));
            }
            // Unlike the mall branch's address label, this label's visibility is never toggled, so
            // it stays shown even when the servicer name is empty.
            goHomeViewHolder.servicerName.setText(mData.get(position).getServicerName());
            if (mData.get(position).getCustomText() != null) {
                goHomeViewHolder.customText.setVisibility(View.VISIBLE);
                goHomeViewHolder.customText.setText(mData.get(position).getCustomText());
            } else {
                goHomeViewHolder.customText.setVisibility(View.GONE);
            }
            // These three buttons follow the same null-name and URL rules as the mall branch.
            if (mData.get(position).getOperateOneName() != null) {
                goHomeViewHolder.button1.setVisibility(View.VISIBLE);
                goHomeViewHolder.button1.setText(mData.get(position).getOperateOneName());

                goHomeViewHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateOneUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeViewHolder.button1.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateTwoName() != null) {
                goHomeViewHolder.button2.setVisibility(View.VISIBLE);
                goHomeViewHolder.button2.setText(mData.get(position).getOperateTwoName());
                goHomeViewHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateTwoUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeViewHolder.button2.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateThreeName() != null) {
                goHomeViewHolder.button3.setVisibility(View.VISIBLE);
                goHomeViewHolder.button3.setText(mData.get(position).getOperateThreeName());
                goHomeViewHolder.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateThreeUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeViewHolder.button3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to GOHOME and type 1 to GOMALL. For example, an item of type 2 reaches the
        // super call, gets 0 back and is drawn as a go-home row.
        if (mData.get(position).getScheduleType() == 0) {
            return GOHOME;
        } else if (mData.get(position).getScheduleType() == 1) {
            return GOMALL;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Common holder type, so the adapter can be typed once while onCreateViewHolder returns either
     * subclass.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of layout item4. The lookups run once per holder, and binds reuse them.
     */
    public static class GoHomeViewHolder extends BaseViewHolder {

        private final TextView bizstatusName;
        private final TextView time;
        private final TextView toMallName;
        private final TextView servicerName;
        private final TextView customText;
        private final TextView button1;
        private final TextView button2;
        private final TextView button3;
        private final TextView tvLable1;
        private final TextView tvLable2;

        public GoHomeViewHolder(View itemView) {
            super(itemView);
            bizstatusName = itemView.findViewById(R.id.layout_schedule_list_item4_bizstatusname);
            time = itemView.findViewById(R.id.layout_schedule_list_item4_time);
            toMallName = itemView.findViewById(R.id.layout_schedule_list_item4_tomallname);
            servicerName = itemView.findViewById(R.id.layout_schedule_list_item4_servicername);
            customText = itemView.findViewById(R.id.layout_schedule_list_item4_customtext);
            button1 = itemView.findViewById(R.id.layout_schedule_list_item4_button1);
            button2 = itemView.findViewById(R.id.layout_schedule_list_item4_button2);
            button3 = itemView.findViewById(R.id.layout_schedule_list_item4_button3);
            tvLable1 = itemView.findViewById(R.id.layout_schedule_list_item4_tomallname_lable);
            tvLable2 = itemView.findViewById(R.id.layout_schedule_list_item4_servicername_lable);
        }
    }

    /**
     * Holds the views of layout item3. It mirrors GoHomeViewHolder but has an address view and
     * label where the other has the servicer name.
     */
    public static class GoMallViewHolder extends BaseViewHolder {

        private final TextView bizstatusName;
        private final TextView time;
        private final TextView toMallName;
        private final TextView addressName;
        private final TextView customText;
        private final TextView button1;
        private final TextView button2;
        private final TextView button3;
        private final TextView tvLable1;
        private final TextView tvLable2;

        public GoMallViewHolder(View itemView) {
            super(itemView);
            bizstatusName = itemView.findViewById(R.id.layout_schedule_list_item3_bizstatusname);
            time = itemView.findViewById(R.id.layout_schedule_list_item3_time);
            toMallName = itemView.findViewById(R.id.layout_schedule_list_item3_tomallname);
            addressName = itemView.findViewById(R.id.layout_schedule_list_item3_address);
            customText = itemView.findViewById(R.id.layout_schedule_list_item3_customtext);
            button1 = itemView.findViewById(R.id.layout_schedule_list_item3_button1);
            button2 = itemView.findViewById(R.id.layout_schedule_list_item3_button2);
            button3 = itemView.findViewById(R.id.layout_schedule_list_item3_button3);
            tvLable1 = itemView.findViewById(R.id.layout_schedule_list_item3_tomallname_lable);
            tvLable2 = itemView.findViewById(R.id.layout_schedule_list_item3_address_lable);
        }
    }

    /**
     * The one point through which all button clicks open their URL, via
     * DirectPushManager.pushMicroapp.
     */
    private void toRouter(String url) {
        DirectPushManager.pushMicroapp(url);
    }
}
