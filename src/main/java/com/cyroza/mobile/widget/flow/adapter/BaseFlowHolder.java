/*
 * Pairs an item's view, fixed at construction, with a view type that is set afterwards and starts
 * at 0.
 */
package com.cyroza.mobile.widget.flow.adapter;

import android.view.View;

/**
 * 流式布局的项：视图与其类型
 */
public class BaseFlowHolder {

    private final View mConvertView;
    private int mViewType;

    public BaseFlowHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
