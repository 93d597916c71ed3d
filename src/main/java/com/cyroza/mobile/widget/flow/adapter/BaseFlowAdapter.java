/*
 * Builds views for a flow-style container from an item count and subclass-made holders, reusing a
 * holder kept in a recycled view's tag, and relays data-change notices to registered observers
 * through one shared DataSetObservable.
 */
package com.cyroza.mobile.widget.flow.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFlowAdapter<VH extends BaseFlowHolder>{

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getItemCount();

    public int getItemViewType(int position){
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        int viewType = getItemViewType(position);
        VH baseFlowHolder;
        View view;
        // A recycled view must come from this method, because its tag is cast back to the holder
        // type. The view type is set again on every call, since recycling does not check that it
        // matches.
        if(convertView == null){
            baseFlowHolder = onCreateViewHolder(parent, viewType);
            view = baseFlowHolder.getConvertView();
            view.setTag(baseFlowHolder);

        }else{
            view = convertView;
            baseFlowHolder = (VH) view.getTag();
        }
        baseFlowHolder.setViewType(viewType);
        onBindViewHolder(baseFlowHolder, position);
        return view;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

}
