package com.cyroza.mobile.widget.recyclmergedapter.merge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: BindableViewHolder 绑定数据具有IBindAble接口的类，可以直接通过onBindData绑定对应的数据。
 */
public class BindableViewHolder<T> extends RecyclerView.ViewHolder implements IBindAble<T> {

    /**
     * Note that access to {@link #itemView} can be made directly by subclasses.
     *
     * @param itemView The view that you want to set as the item view.
     */
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(T t) {
        // When the item view does not implement IBindAble, binding is silently skipped.
        if (this.itemView instanceof IBindAble){
            ((IBindAble<T>) this.itemView).onBindData(t);
        }
    }
}
