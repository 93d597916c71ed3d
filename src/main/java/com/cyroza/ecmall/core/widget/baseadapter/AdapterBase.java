/*
 * Base adapter for list views that binds items from any Collection through one abstract convert
 * call, choosing an item layout by view type. The constructor registers the adapter as the list's
 * scroll listener, so it can track whether the list is scrolling and pass that flag to convert.
 * Outside code gets scroll events only through addOnScrollListener, which forwards them. refresh
 * swaps in a new collection while appendToList adds to the current one, and both redraw the list.
 */
package com.cyroza.ecmall.core.widget.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 功能：BaseAdapter基类
 * <p>
 * 全局成员变量：
 * Collection<T> mDatas：数据源
 * int[] mItemLayoutId：不同类型的Item的layoutId
 * AbsListView mListView：作为父布局
 * LayoutInflater mInflater：layoutInflater
 * <p>
 * 全局方法：
 * Collection<T> getCollection()：获取集合
 * void refresh(Collection<T> datas)：刷新
 * void appendToList(Collection<T> datas)：添加数据源
 * void addOnScrollListener(OnScrollListener listener)：滚动监听
 */
public abstract class AdapterBase<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    protected Collection<T> mDatas;
    protected final int[] mItemLayoutId;
    protected AbsListView mListView;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected boolean isScrolling;

    public AdapterBase(AbsListView absListView, Collection<T> datas, int... itemLayoutId) {
        // A null source becomes an empty list so getCount never sees null.
        mDatas = datas != null ? datas : new ArrayList<T>();
        // Indexed by view type in getViewHolder, so it needs one layout id for each type
        // getItemViewType can return; with BaseAdapter's default single type only the first is
        // used.
        mItemLayoutId = itemLayoutId;
        mListView = absListView;
        mContext = mListView.getContext();
        mInflater = LayoutInflater.from(mContext);
        mListView.setOnScrollListener(this);
    }

    public Collection<T> getCollection() {
        return mDatas;
    }

    // 刷新
    public void refresh(Collection<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>(0);
        notifyDataSetChanged();
    }

    public void appendToList(Collection<T> list) {
        if (list == null || mDatas == null) {
            return;
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    private AbsListView.OnScrollListener listener;

    /**
     * Holds only one forwarded listener; a later call replaces the earlier one.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Lists index directly; a Set is copied into a new list on every call, so position follows
        // the set's iteration order; any other collection yields null.
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        } else if (mDatas instanceof Set) {
            List<T> list = new ArrayList<T>(mDatas);
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = getViewHolder(position, convertView, parent, getItemViewType(position));
        convert(getItemViewType(position), holder, getItem(position), isScrolling);
        return holder.getConvertView();
    }

    private AdapterHolder getViewHolder(int position, View convertView, ViewGroup parent, int type) {
        return AdapterHolder.get(convertView, parent, mItemLayoutId[type], position);
    }

    public abstract void convert(int type, AdapterHolder holder, T datas, boolean isScroll);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Going idle redraws the list so convert runs again with isScroll false, letting
        // subclasses finish work they skipped while scrolling.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else {
            isScrolling = true;
        }

        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


}
