/*
 * Shows PopupModel items as padded TextViews with the icon left of the title.
 */
package com.cyroza.mobile.widget.popupmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;

import java.util.List;

/**
 * 弹出菜单的列表：每项为图标加文字
 */
public class PopupAdapter extends BaseAdapter {

    private final Context mContext;
    private List<PopupModel> mModels;

    public PopupAdapter(Context context, List<PopupModel> models) {
        mContext = context;
        mModels = models;
    }

    public void updateAdapter(List<PopupModel> models) {
        mModels = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the list view asks for no item from it.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public PopupModel getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; each property is set again, since a reused view still holds
        // the previous item's values.
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        PopupModel model = getItem(position);
        // 12 dp at density 3 gives 36 px of padding and 18 px between icon and text; a drawableId
        // of 0 shows no icon.
        int padding = ScreenUtils.dip2px(mContext, 12);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setCompoundDrawablePadding(padding / 2);
        item.setCompoundDrawablesWithIntrinsicBounds(model.drawableId, 0, 0, 0);
        item.setText(model.title);
        return item;
    }
}
