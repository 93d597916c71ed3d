/*
 * Generic RecyclerView holder for a model type M; setData does nothing unless a subclass overrides
 * it.
 */
package com.galrodor.app.c.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M m) {
    }
}
