/*
 * Renders status labels as a single-choice selector. setSelectPosition stores a position and
 * rebinds every row, and convert draws the row whose adapter position matches with the selected
 * background and text color, and the rest with the unselected style.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import module.gmimchat.R;

public class ItemProblemStatusAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private List<String> data;
    /**
     * 用来标记当前选中的position
     */
    private int mSelectPosition = -1;


    public ItemProblemStatusAdapter(Context context, List<String> data) {
        super(R.layout.adapter_problem_status, data);
        this.context = context;
        this.data = data;

    }

    /**
     * 设置选中的position,并通知刷新
     *
     * @param selectPosition
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        // Rebinding all rows, not just the new one, is what restores the unselected style on the
        // row chosen before.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.adapter_status_tv, item);
        TextView tv = helper.getView(R.id.adapter_status_tv);
        if (mSelectPosition == helper.getAdapterPosition()) {
            tv.setBackgroundResource(R.drawable.item_problem_status_select);
            tv.setTextColor(Color.parseColor("#F19017"));
        } else {
            tv.setBackgroundResource(R.drawable.item_problem_status_unselect);
            tv.setTextColor(Color.parseColor("#999999"));
        }
        // Every label but the last gets an 18-pixel right margin; with three labels, positions 0
        // and 1 get it.
        if (helper.getLayoutPosition() != data.size() - 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 18, 0);
            tv.setLayoutParams(layoutParams);
        }
    }

}
