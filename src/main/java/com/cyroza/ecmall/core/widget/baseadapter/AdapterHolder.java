/*
 * Pairs a list row's view with a holder stored in the view's tag, so a recycled row returns its
 * existing holder instead of being inflated again.
 */
package com.cyroza.ecmall.core.widget.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的视图持有者：复用convertView，没有时按布局创建
 */
public class AdapterHolder {

    private final View mConvertView;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent's layout params apply and the list adds the row
        // itself.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new AdapterHolder(parent, layoutId);
        }
        // The convertView must have been made here, because its tag must be an AdapterHolder.
        return (AdapterHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }
}
