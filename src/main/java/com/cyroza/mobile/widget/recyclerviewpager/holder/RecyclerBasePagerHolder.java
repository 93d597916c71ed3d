/*
 * Base holder that records the item view as its content view and keeps one data item, which the
 * caller assigns with setData; getData returns null until then.
 */
package com.cyroza.mobile.widget.recyclerviewpager.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** 
 *
 * recycler基类 holder
 */
public class RecyclerBasePagerHolder<T> extends RecyclerView.ViewHolder {

    private T mData;

    private View mContentView;

    public RecyclerBasePagerHolder(View itemView) {
        super(itemView);
        mContentView = itemView;
    }


    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public View getContentView() {
        return mContentView;
    }
}
