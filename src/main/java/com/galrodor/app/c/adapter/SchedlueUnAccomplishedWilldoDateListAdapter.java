/*
 * Shows upcoming unfinished schedules grouped by date. Each outer row shows the group's start time
 * with its weekday and holds a nested vertical RecyclerView, filled by a new
 * SchedlueUnAccomplishedWilldoListAdapter over that group's schedule list. The outer list and the
 * nested lists each read their data directly and do not copy it.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.SchedlueUnAccomplishedBean;
import com.galrodor.app.c.network.utils.MyDateUtils;

import java.util.List;

public class SchedlueUnAccomplishedWilldoDateListAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedWilldoDateListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * One entry per date group. Each entry carries its own schedule list for the nested
     * RecyclerView.
     */
    private final List<SchedlueUnAccomplishedBean.WillDoList> mData;
    private View view;

    public SchedlueUnAccomplishedWilldoDateListAdapter(Context context, List<SchedlueUnAccomplishedBean.WillDoList> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        // Resets every recycled row to visible, full width and wrap-content height, whatever state
        // it had before.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The label is the raw start time, two spaces, then the weekday that MyDateUtils derives
        // from that same value.
        holder.mTime.setText(mData.get(position).getStartTime() + "  " + MyDateUtils.getWeekOfYMD(mData.get(position).getStartTime()));
        // A new nested adapter is built on every bind, so a recycled row never keeps the previous
        // group's schedules.
        SchedlueUnAccomplishedWilldoListAdapter schedlueWillDoListAdapter = new SchedlueUnAccomplishedWilldoListAdapter(mContext, mData.get(position).getScheduleVOS());
        holder.mRv.setAdapter(schedlueWillDoListAdapter);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Non-static inner class because it needs the adapter's mContext to build the layout manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTime;
        private final RecyclerView mRv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.layout_schedlue_list_tv_time);
            mRv = itemView.findViewById(R.id.layout_schedlue_list_rv);
            // The layout manager is set once per holder here, not on each bind, and later binds
            // reuse it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            mRv.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
    }
}
