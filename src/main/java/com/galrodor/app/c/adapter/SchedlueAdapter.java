/*
 * Shows one row per schedule group: the group's start time in a TextView above a nested vertical
 * RecyclerView of that group's entries. Each bind creates a fresh SchedlueMonthAdpter over the
 * row's list, so nested adapters are never reused between rows. setData only replaces the list
 * reference and calls no notify method, so callers must refresh the adapter after it.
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
import com.galrodor.app.c.dto.SchedlueAccomplishedBean;

import java.util.List;

/**
 * 日程列表适配器
 */
public class SchedlueAdapter extends RecyclerView.Adapter<SchedlueAdapter.ViewHolder> {
    private final Context mContext;
    private List<SchedlueAccomplishedBean> mData;

    public SchedlueAdapter(Context context, List<SchedlueAccomplishedBean> data) {
        mContext = context;
        mData = data;
    }
    
    public void setData(List<SchedlueAccomplishedBean> data){
    	this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SchedlueAdapter.ViewHolder holder, int position) {
    	// Visibility and size are reset on each bind so every row fills the parent's width and
    	// wraps its content height.
    	holder.itemView.setVisibility(View.VISIBLE);
    	holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
    	holder.mTime.setText(mData.get(position).getStartTime());
    	//创建适配器绑定列表数据
    	SchedlueMonthAdpter adpter = new SchedlueMonthAdpter(mContext,mData.get(position).getScheduleVOS());
    	holder.mRv.setAdapter(adpter);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read here without a check.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTime;
        private final RecyclerView mRv;

        public ViewHolder(View view) {
            super(view);

            mTime = view.findViewById(R.id.layout_schedlue_list_tv_time);
            mRv = view.findViewById(R.id.layout_schedlue_list_rv);
            // The constructor without an orientation argument is already vertical, so the
            // setOrientation call that follows changes nothing.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRv.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
        }
    }
}
