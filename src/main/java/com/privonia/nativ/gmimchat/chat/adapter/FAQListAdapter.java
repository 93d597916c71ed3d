/*
 * Binds FAQ entries into item_faq rows. Each row shows a title and a dot, and both are hidden for
 * entries with an empty id. A title tap goes to an optional OnItemClicked listener and is then
 * reported to Sensors Data click tracking.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmimchat.chat.dto.FAQListBean;

import java.util.List;

import module.gmimchat.R;

public class FAQListAdapter extends BaseQuickAdapter<FAQListBean, BaseViewHolder> {
    private Context context;

    private List<FAQListBean> mData;
    private OnItemClicked onItemClicked;


    public FAQListAdapter(Context context, List<FAQListBean> mData) {
        super(R.layout.item_faq, mData);
        this.context = context;
        this.mData = mData;
    }

    @Override
    protected void convert(BaseViewHolder helper, FAQListBean item) {
        helper.getView(R.id.view_dot).setVisibility(TextUtils.isEmpty(item.getId()) ? View.INVISIBLE : View.VISIBLE);
        // The dot is also hidden on the final row; with five entries, the row at position 4 shows
        // no dot even if its id is set.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            helper.getView(R.id.view_dot).setVisibility(View.INVISIBLE);
        }
        helper.getView(R.id.tv_title).setVisibility(TextUtils.isEmpty(item.getId()) ? View.INVISIBLE : View.VISIBLE);
        // Disabling the title as well as hiding it keeps a blank-id title from reacting to taps.
        helper.getView(R.id.tv_title).setEnabled(!TextUtils.isEmpty(item.getId()));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setOnClickListener(R.id.tv_title, v -> {
            if (onItemClicked != null) {
                onItemClicked.onItemClick(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public interface OnItemClicked {
        void onItemClick(FAQListBean item);
    }


}
