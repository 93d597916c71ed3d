/*
 * Base list adapter over BaseQuickAdapter. It keeps the context and a LayoutInflater, optionally
 * inflates shared empty and footer layouts, and registers itself for item and child clicks, so
 * subclasses override the empty handlers.
 */
package com.galrodor.app.c.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrodor.app.c.R;

import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Context context;

    protected LayoutInflater inflater;

    public Context getContext() {
        return context;
    }

    /**
     * Delegates with both flags false, so no empty or footer view is attached.
     */
    public BaseAdapter(Context context, int layoutResId, List data) {
        this(context, layoutResId, data, false, false);

    }

    public BaseAdapter(Context context, int layoutResId, List data, boolean hasEmptyView, boolean hasFooterView) {

        super(layoutResId, data);
        this.context = context;
        // Must be set before the flag checks below, which inflate through it.
        this.inflater = LayoutInflater.from(context);
        if (hasEmptyView) {
           //空布局
            setEmptyView(inflater.inflate(R.layout.layout_list_empty, null));
        }
        if (hasFooterView) {
            setFooterView(inflater.inflate(R.layout.layout_list_footer, null));
        }
        // Because this instance is the listener, overriding onItemClick or onItemChildClick in a
        // subclass is enough for those taps to arrive.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }



    /**
     * Inflates a new footer from the same layout that hasFooterView uses, so a footer can be
     * attached after construction.
     */
    public void setNoMore() {
        setFooterView(inflater.inflate(R.layout.layout_list_footer, null));
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
