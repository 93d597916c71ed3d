/*
 * Shows the unfinished-schedule screen as up to four sections, each a bean whose type 0 to 3
 * selects one of four holder classes. All holders share one layout holding a heading TextView and
 * a nested vertical RecyclerView. On bind, the holder's class decides which list of the bean is
 * read. A non-empty list gets a new section-specific adapter and the row is shown at full width,
 * while a null or empty list hides the row at zero size. setData replaces the list without any
 * notify call.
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

import java.util.List;

/**
 * 未完成日程列表适配器
 */
public class SchedlueUnAccomplishedAdapter extends RecyclerView.Adapter<SchedlueUnAccomplishedAdapter.BaseViewHolder> {
    /**
     * May be null; getItemCount then reports zero, so RecyclerView never asks the other methods to
     * read it.
     */
    private List<SchedlueUnAccomplishedBean> mData;

    private Context mContext;

    private int type = 0;

    public SchedlueUnAccomplishedAdapter(Context context, List<SchedlueUnAccomplishedBean> data) {
        mContext = context;
        mData = data;
    }
    
    public void setData(List<SchedlueUnAccomplishedBean> data){
    	this.mData = data;
    }
    /**
     * 日程中
     */
    public static final int DOINGLIST = 0;
    /**
     * 今日日程
     */
    public static final int TODAYLIST = 1;
    /**
     * 已过期
     */
    public static final int EXPIRELIST = 2;
    /**
     * 待办日程
     */
    public static final int WILLDOLIST = 3;



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Inflated without a parent, so the root's XML layout params are not applied; bind sets
    	// the size explicitly instead.
    	View view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedlue_unaccomplished_view, null, false);
    	// Any unknown view type falls back to a DoingListViewHolder.
    	switch (viewType) {
			case DOINGLIST:
				return new DoingListViewHolder(view);
			case TODAYLIST:
				return new TodayListViewHolder(view);
			case EXPIRELIST:
				return new ExpireListViewHolder(view);
			case WILLDOLIST:
				return new WillDoListViewHolder(view);
			default:
				break;
		}

        return new DoingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    	// The holder's class, fixed at creation from the view type, decides which list is read, so
    	// a bean of type 1 only ever shows its today list.
    	if (holder instanceof DoingListViewHolder) {
			// A null or empty list hides the row with GONE and a 0x0 size; otherwise the row gets
			// a new nested adapter on every bind.
			if (mData.get(position).getDoingList() != null && mData.get(position).getDoingList().size() > 0) {
				DoingListViewHolder holders = (DoingListViewHolder) holder;
				//如果有数据，就显示
				holders.itemView.setVisibility(View.VISIBLE);
				// Params are reassigned here because a recycled holder may still carry the 0x0
				// size from an earlier empty bind.
				holders.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				//创建适配器绑定列表数据
				SchedlueUnAccomplishedDoingListAdapter adpter = new SchedlueUnAccomplishedDoingListAdapter(mContext, mData.get(position).getDoingList());
				holders.mRv.setAdapter(adpter);
				// The doing and will-do sections hide the heading, while the today and expired
				// sections show a fixed heading text.
				holders.mTime.setVisibility(View.GONE);
			} else {
				DoingListViewHolder holders = (DoingListViewHolder) holder;
				//如果没有数据，就隐藏
				holders.itemView.setVisibility(View.GONE);
				holders.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						0,
						0));
			}
		} else if (holder instanceof TodayListViewHolder) {
			if (mData.get(position).getTodayList() != null && mData.get(position).getTodayList().size() > 0) {
				TodayListViewHolder holders = (TodayListViewHolder) holder;
				//如果有数据，就显示
				holders.itemView.setVisibility(View.VISIBLE);
				holders.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				//创建适配器绑定列表数据
				SchedlueUnAccomplishedTodayListAdapter adpter = new SchedlueUnAccomplishedTodayListAdapter(mContext, mData.get(position).getTodayList());
				holders.mRv.setAdapter(adpter);
				holders.mTime.setVisibility(View.VISIBLE);
				holders.mTime.setText("今天");
			} else {
				TodayListViewHolder holders = (TodayListViewHolder) holder;
				//如果没有数据，就隐藏
				holders.itemView.setVisibility(View.GONE);
				holders.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						0,
						0));
			}
		} else if (holder instanceof ExpireListViewHolder) {
			if (mData.get(position).getExpireList() != null && mData.get(position).getExpireList().size() > 0) {
				ExpireListViewHolder holders = (ExpireListViewHolder) holder;
				//如果有数据，就显示
				holder.itemView.setVisibility(View.VISIBLE);
				holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				//创建适配器绑定列表数据
				SchedlueUnAccomplishedExpireListAdapter adpter = new SchedlueUnAccomplishedExpireListAdapter(mContext, mData.get(position).getExpireList());
				holders.mRv.setAdapter(adpter);
				holders.mTime.setVisibility(View.VISIBLE);
				holders.mTime.setText("已超时");
			} else {
				ExpireListViewHolder holders = (ExpireListViewHolder) holder;
				//如果没有数据，就隐藏
				holder.itemView.setVisibility(View.GONE);
				holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						0,
						0));
			}
		}else if (holder instanceof WillDoListViewHolder){
			// Same show-or-hide rule as the other sections, reading getWillDoList and filling
			// SchedlueUnAccomplishedWilldoDateListAdapter.
			if (mData.get(position).getWillDoList() != null && mData.get(position).getWillDoList().size() > 0) {
				WillDoListViewHolder holders = (WillDoListViewHolder) holder;
				//如果有数据，就显示
				holder.itemView.setVisibility(View.VISIBLE);
				holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				//创建适配器绑定列表数据
				SchedlueUnAccomplishedWilldoDateListAdapter adpter = new SchedlueUnAccomplishedWilldoDateListAdapter(mContext, mData.get(position).getWillDoList());
				holders.mRv.setAdapter(adpter);
				holders.mTime.setVisibility(View.GONE);
			} else {
				WillDoListViewHolder holders = (WillDoListViewHolder) holder;
				//如果没有数据，就隐藏
				holder.itemView.setVisibility(View.GONE);
				holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
						0,
						0));
			}
		}
    }

	@Override
	public int getItemCount() {
		// The null check means an adapter built or reset with a null list simply shows nothing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Bean types 0 to 3 map to the section constants; any other value gets the default type 0
		// and is bound as a doing section.
		if (mData.get(position).getType() == DOINGLIST) {
			return DOINGLIST;
		} else if (mData.get(position).getType() == TODAYLIST) {
			return TODAYLIST;
		} else if (mData.get(position).getType() == EXPIRELIST) {
			return EXPIRELIST;
		} else if (mData.get(position).getType() == WILLDOLIST) {
			return WILLDOLIST;
		}
		return super.getItemViewType(position);
	}

	/**
	 * Inside this file, this nested class hides the package's generic BaseViewHolder. Every holder
	 * here extends it so that bind can tell them apart with instanceof.
	 */
	static class BaseViewHolder extends RecyclerView.ViewHolder{

		BaseViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The four section holders are identical apart from their class; each finds the shared list
	 * and heading ids and gives the list a vertical LinearLayoutManager.
	 */
	public static class DoingListViewHolder extends BaseViewHolder{
		private final RecyclerView mRv;
		private final TextView mTime;//时间
		DoingListViewHolder(View view) {
			super(view);
			mRv = view.findViewById(R.id.layout_schedule_unaccomplished_rv);
			mTime = view.findViewById(R.id.layout_schedule_unaccomplished_tv_time);
			// Orientation is already set by this constructor, so the setOrientation call that
			// follows repeats it.
			LinearLayoutManager manager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
			mRv.setLayoutManager(manager);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
		}
	}

	public static class TodayListViewHolder extends BaseViewHolder{
		private final RecyclerView mRv;
		private final TextView mTime;//时间
		TodayListViewHolder(View view) {
			super(view);
			mRv = view.findViewById(R.id.layout_schedule_unaccomplished_rv);
			mTime = view.findViewById(R.id.layout_schedule_unaccomplished_tv_time);
			LinearLayoutManager manager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
			mRv.setLayoutManager(manager);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
		}
	}

	public static class ExpireListViewHolder extends BaseViewHolder{
		private final RecyclerView mRv;
		private final TextView mTime;//时间
		ExpireListViewHolder(View view) {
			super(view);
			mRv = view.findViewById(R.id.layout_schedule_unaccomplished_rv);
			mTime = view.findViewById(R.id.layout_schedule_unaccomplished_tv_time);
			LinearLayoutManager manager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
			mRv.setLayoutManager(manager);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
		}
	}

	public static class WillDoListViewHolder extends BaseViewHolder{
		private final RecyclerView mRv;
		private final TextView mTime;//时间
		WillDoListViewHolder(View view) {
			super(view);
			mRv = view.findViewById(R.id.layout_schedule_unaccomplished_rv);
			mTime = view.findViewById(R.id.layout_schedule_unaccomplished_tv_time);
			LinearLayoutManager manager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
			mRv.setLayoutManager(manager);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
		}
	}

	public static class DefaultViewHolder extends BaseViewHolder{

		DefaultViewHolder(View itemView) {
			super(itemView);
		}
	}
}
