/*
 * Renders a RecyclerView list of schedule entries and picks one of two card layouts for each entry
 * from its schedule type. getItemViewType maps type 1 to the go-mall card and every other type to
 * the go-home card. onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * then fills that holder's text views and up to three action buttons from the same list. A tap on
 * a visible button passes that entry's matching URL to toRouter, then reports the click to the
 * analytics SDK.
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

/**
 * One adapter serves both card kinds through the shared BaseViewHolder type. The row kind is
 * decided by getItemViewType, not by list order.
 */
public class SchedlueUnAccomplishedWilldoListAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedWilldoListAdapter.BaseViewHolder> {

    /**
     * Keeps the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing it. getItemCount and every bind read from this list by position.
     */
    private final List<ScheduleVOSBean> mData;
    /**
     * Used only to get the LayoutInflater when new rows are created.
     */
    private final Context mContext;

    /**
     * View-type codes returned by getItemViewType. In onCreateViewHolder, GOMALL appears as the
     * literal case 1, and GOHOME is handled by the default branch.
     */
    private static final int GOHOME = 0;
    private static final int GOMALL = 1;

    public SchedlueUnAccomplishedWilldoListAdapter(Context context, List<ScheduleVOSBean> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1, including GOHOME (0), falls to the default branch and gets
        // layout item4 with a GoHomeViewHolder. Only 1 gets layout item3 with a GoMallViewHolder.
        // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
        BaseViewHolder holder;
        View view;
        switch (viewType) {
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item4, parent, false);
                holder = new GoHomeViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item3, parent, false);
                holder = new GoMallViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        // Chooses the branch by holder class rather than by view type. Both branches set the fixed
        // labels, schedule name, start time and destination line. They differ only in the second
        // detail row: the servicer name for go-home and the address for go-mall.
        if (holder instanceof GoHomeViewHolder) {
            GoHomeViewHolder goHomeHolder = (GoHomeViewHolder) holder;
            goHomeHolder.tvLable1.setText(R.string.schedlue_gohome);
            goHomeHolder.tvLable2.setText(R.string.schedlue_servicepeple);

            goHomeHolder.bizstatusName.setText(mData.get(position).getScheduleName());
            // The start time goes through MyDateUtils.formatDate with the pattern HH:mm, so the
            // card shows a time of day and no date part.
            goHomeHolder.time.setText(MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(), "HH:mm"));
            // With no mall name the line shows only the shop name. Otherwise mall and shop are
            // joined by one space, so mall "M1" and shop "S2" give "M1 S2".
            if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
                goHomeHolder.toMallName.setText(mData.get(position).getOrderShopName());
            } else {
                goHomeHolder.toMallName.setText(String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName()));
            }
            goHomeHolder.servicerName.setText(mData.get(position).getServicerName());
            // Only null hides the custom text; an empty string still leaves the view visible with
            // no text. Visibility is set in both branches because a recycled holder keeps whatever
            // state its previous item left.
            if (mData.get(position).getCustomText() != null) {
                goHomeHolder.customText.setVisibility(View.VISIBLE);
                goHomeHolder.customText.setText(mData.get(position).getCustomText());
            } else {
                goHomeHolder.customText.setVisibility(View.GONE);
            }
            // All three buttons follow one rule. A non-null name shows the button with that text
            // and a click listener; a null name hides it with GONE. The name alone decides this,
            // not whether a URL exists.
            if (mData.get(position).getOperateOneName() != null) {
                goHomeHolder.button1.setVisibility(View.VISIBLE);
                goHomeHolder.button1.setText(mData.get(position).getOperateOneName());
                // The listener looks up the URL in mData when the tap happens, using the position
                // captured at bind time. Routing runs before the analytics call, so the click is
                // reported after the push has been requested.
                goHomeHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateOneUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeHolder.button1.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateTwoName() != null) {
                goHomeHolder.button2.setVisibility(View.VISIBLE);
                goHomeHolder.button2.setText(mData.get(position).getOperateTwoName());
                goHomeHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateTwoUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeHolder.button2.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateThreeName() != null) {
                goHomeHolder.button3.setVisibility(View.VISIBLE);
                goHomeHolder.button3.setText(mData.get(position).getOperateThreeName());
                goHomeHolder.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateThreeUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goHomeHolder.button3.setVisibility(View.GONE);
            }

        } else if (holder instanceof GoMallViewHolder) {
            // Go-mall branch: same structure as the go-home branch, with its own label strings and
            // an address row in place of the servicer row.
            GoMallViewHolder goMallHolder = (GoMallViewHolder) holder;
            goMallHolder.tvLable1.setText(R.string.schedlue_gomall);
            goMallHolder.tvLable2.setText(R.string.schedlue_mall_address);

            goMallHolder.bizstatusName.setText(mData.get(position).getScheduleName());
            goMallHolder.time.setText(MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(), "HH:mm"));
            if (TextUtils.isEmpty(mData.get(position).getOrderMallName())) {
                goMallHolder.toMallName.setText(mData.get(position).getOrderShopName());
            } else {
                goMallHolder.toMallName.setText(String.format("%s %s", mData.get(position).getOrderMallName(), mData.get(position).getOrderShopName()));
            }
            // The address label becomes INVISIBLE rather than GONE when getToMallName is empty, so
            // it keeps its space and the row does not shift. The address text comes from
            // getToMallName, not from the order mall and shop names shown above it.
            goMallHolder.tvLable2.setVisibility(TextUtils.isEmpty(mData.get(position).getToMallName()) ? View.INVISIBLE : View.VISIBLE);
            goMallHolder.addressName.setText(mData.get(position).getToMallName());
            if (mData.get(position).getCustomText() != null) {
                goMallHolder.customText.setVisibility(View.VISIBLE);
                goMallHolder.customText.setText(mData.get(position).getCustomText());
            } else {
                goMallHolder.customText.setVisibility(View.GONE);
            }
            // Same three-button rule and click order as in the go-home branch.
            if (mData.get(position).getOperateOneName() != null) {
                goMallHolder.button1.setVisibility(View.VISIBLE);
                goMallHolder.button1.setText(mData.get(position).getOperateOneName());
                goMallHolder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateOneUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallHolder.button1.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateTwoName() != null) {
                goMallHolder.button2.setVisibility(View.VISIBLE);
                goMallHolder.button2.setText(mData.get(position).getOperateTwoName());
                goMallHolder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateTwoUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallHolder.button2.setVisibility(View.GONE);
            }
            if (mData.get(position).getOperateThreeName() != null) {
                goMallHolder.button3.setVisibility(View.VISIBLE);
                goMallHolder.button3.setText(mData.get(position).getOperateThreeName());
                goMallHolder.button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = mData.get(position).getOperateThreeUrl();
                        toRouter(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                goMallHolder.button3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size. Each position from 0 to size minus 1 is then read by
        // getItemViewType and onBindViewHolder.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Schedule type 0 gives GOHOME and 1 gives GOMALL. Any other value falls through to the
        // superclass default, which returns 0 and so also selects the go-home layout. For example,
        // type 2 renders as a go-home card.
        if (mData.get(position).getScheduleType() == 0) {
            return GOHOME;
        } else if (mData.get(position).getScheduleType() == 1) {
            return GOMALL;
        }
        return super.getItemViewType(position);
    }

    /**
     * Common base type so the adapter's single generic parameter covers both holders. It adds
     * nothing to RecyclerView.ViewHolder.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view of layout item3 once at creation, so binds do not repeat findViewById.
     * tvLable1 and tvLable2 are labels whose text the adapter sets again on each bind.
     */
    public static class GoMallViewHolder extends BaseViewHolder {
        private final TextView bizstatusName, time, toMallName, addressName, customText, button1, button2, button3, tvLable1, tvLable2;

        public GoMallViewHolder(@NonNull View itemView) {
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
     * Same lookup for layout item4, with servicerName in place of addressName.
     */
    public static class GoHomeViewHolder extends BaseViewHolder {
        private final TextView bizstatusName, time, toMallName, servicerName, customText, button1, button2, button3, tvLable1, tvLable2;

        public GoHomeViewHolder(@NonNull View itemView) {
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
     * Every action-button URL leaves the adapter through this method and is passed unchanged to
     * DirectPushManager.pushMicroapp.
     */
    private void toRouter(String url) {
        DirectPushManager.pushMicroapp(url);
    }
}
