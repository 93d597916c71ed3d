/*
 * Base for list item holders. The constructor lets the subclass look up its views, and bingData
 * records the bound item before the subclass fills the views. Clicks are reported to Sensors Data
 * tracking.
 */
package com.cyroza.ecmall.business.base.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context mContext;
    public T currentBean;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        // This runs inside the base constructor, before the subclass's own field initializers, so
        // initItemView must not rely on fields set in the subclass constructor.
        initItemView(itemView);
    }

    protected abstract void initItemView(View itemView);

    public void bingData(T bean, int position) {
        this.currentBean = bean;
        onBindData(bean, position);
    }

    public abstract void onBindData(T bean, int position);

    protected void postEvent(Object bean) {
        EventBus.getDefault().post(bean);
    }
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
