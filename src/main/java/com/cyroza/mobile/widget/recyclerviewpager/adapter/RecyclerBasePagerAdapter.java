/*
 * Generic base adapter for a RecyclerViewPager, where subclasses supply each item's view and
 * holder through getContentView and getViewHolder. It keeps its own list of items. Each created
 * view is tagged with its holder so that a child view can later be mapped back to its holder.
 * Clicks on a view are passed to the registered OnItemClick listener. While the adapter is
 * attached to a RecyclerViewPager, it keeps a reference to it, which is used to find the centered
 * child or the child at a given layout position.
 */
package com.cyroza.mobile.widget.recyclerviewpager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.ecmall.widget.R;
import com.cyroza.mobile.widget.recyclerviewpager.RecyclerViewPager;
import com.cyroza.mobile.widget.recyclerviewpager.holder.RecyclerBasePagerHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/** 
 *
 *  recycler基类 adapter
 */
public abstract class RecyclerBasePagerAdapter<D, T extends RecyclerBasePagerHolder<D>> extends RecyclerView.Adapter<T> {

    public interface OnItemClick<T> {

        void onItemClick(RecyclerBasePagerAdapter adapter, View view, T t);

    }

    private Context mContext;
    private List<D> mData;
    private OnItemClick<T> onItemClickListener;
    /**
     * Set only when the attached RecyclerView is a RecyclerViewPager and cleared on detach;
     * getCurentItemView and getPositionHolder dereference it directly, so call them only while
     * attached.
     */
    private RecyclerViewPager mRecyclerView;


    public RecyclerBasePagerAdapter(Context ctx) {
        this(ctx, null);
    }

    public RecyclerBasePagerAdapter(Context ctx, List<D> data) {

        mContext = ctx;
        init();
        setData(data);
    }

    private void init() {
        mData = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof RecyclerViewPager) {
            mRecyclerView = (RecyclerViewPager) recyclerView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * Copies the given items into the internal list and refreshes everything; a null or empty list
     * is ignored, so this cannot be used to clear existing items.
     */
    public void setData(List<D> data) {
        if(data != null && data.size() > 0){
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the items after the current ones, then refreshes the whole list rather than only the
     * inserted range; null or empty input does nothing.
     */
    public void addData(List<D> data) {
        if(data != null && data.size() > 0){
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {

        View contentView = getContentView(parent, viewType);
        // When the subclass returns no view, no holder is built and null is returned.
        if (contentView != null) {
            {
                final T rchv = getViewHolder(contentView, viewType);
                // This tag is the link that getCurentHolder and getPositionHolder read to get from
                // a child view back to its holder.
                contentView.setTag(R.id.product_detail_recycler_tiem_view_id,rchv);
                // AbsListView content gets no click listener here.
                if (! (contentView instanceof AbsListView)){
                    contentView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onItemClick(contentView, rchv);
                            // After the adapter's own callback runs, the click is also reported to
                            // the analytics auto-track helper.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                return rchv;

            }
        }
        return null;
    }
    public Context getContext(){
        return mContext;
    }
    public abstract View getContentView(ViewGroup parent, int viewType);

    public abstract T getViewHolder(View parent, int viewType);

    public List<D> getData() {

        return mData;
    }

    @Override
    public int getItemCount() {

        return mData == null ? 0 : mData.size();
    }

    public void onItemClick(View view, T t) {

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(RecyclerBasePagerAdapter.this, view, t);
        }
    }

    public void setOnItemClick(OnItemClick<T> ont) {

        onItemClickListener = ont;
    }

    /**
     * Finds the child the pager reports as horizontally centered and returns the holder tagged on
     * it, or null when not attached, nothing is centered, or the tag is missing.
     */
    public T getCurentHolder(){
        if(mRecyclerView != null){
            View curentView = getCurentItemView();
            if(curentView != null){
                Object tag = curentView.getTag(R.id.product_detail_recycler_tiem_view_id);
                if(tag != null){
                    try{
                        return (T) tag;
                    }catch(Exception e){
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public View getCurentItemView(){

        int childCount = mRecyclerView.getChildCount();
        if(childCount > 0){
            for(int i=0;i<childCount;i++){
                View childView = mRecyclerView.getChildAt(i);
                // Children are checked in child order, and the first one the pager considers
                // centered on the X axis is returned.
                if(mRecyclerView.isChildInCenterX(mRecyclerView,childView)){
                    return childView;
                }
            }
        }
        return null;
    }

    public View getPositionItemView(int position){
        RecyclerBasePagerHolder<D> viewHolder = getPositionHolder(position);
        if(viewHolder != null){
            return viewHolder.getContentView();
        }
        return null;
    }

    /**
     * Only currently attached children are scanned, and they are matched by layout position, so a
     * position that is not laid out on screen yields null.
     */
    public T getPositionHolder(int position){
        int childCount = mRecyclerView.getChildCount();
        if(childCount > 0){
            for(int i=0;i<childCount;i++){
                View childView = mRecyclerView.getChildAt(i);
                Object tag = childView.getTag(R.id.product_detail_recycler_tiem_view_id);
                if(tag != null){
                    RecyclerBasePagerHolder<D> viewHolder = (RecyclerBasePagerHolder<D>)tag;
                    int layoutPosition = viewHolder.getLayoutPosition();
                    if(layoutPosition == position){
                        return (T)viewHolder;
                    }
                }
            }
        }
        return null;
    }

}
