/*
 * Supplies a TagFlowLayout with one TextView tag per quick-account bean, and each tag shows the
 * bean's content string. The untyped getView and setSelected overrides cast their Object argument
 * to MyGomeQuickAccountBean and forward to typed helpers, so the data handed to the base
 * TagAdapter must hold only such beans.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagAdapter;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;

import java.util.List;

public class QuickAccountTagAdapter extends TagAdapter {

    private Context context;
    private List<MyGomeQuickAccountBean> tags;
    private TagFlowLayout tagLayout;
    public QuickAccountTagAdapter(Context context,TagFlowLayout tagFlowLayout, List<MyGomeQuickAccountBean> datas) {
        super(datas);
        this.context = context;
        this.tagLayout = tagFlowLayout;
        this.tags = datas;
    }

    @Override
    public int getCount() {
        // A null list yields no tags.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public boolean setSelected(int position, Object t) {
        return setSelectedAccount(position, (MyGomeQuickAccountBean) t);
    }

    public boolean setSelectedAccount(int position, MyGomeQuickAccountBean bean) {
        return super.setSelected(position, bean);
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        return createTagView(parent, position, (MyGomeQuickAccountBean) o);
    }

    public View createTagView(FlowLayout parent, int position, MyGomeQuickAccountBean o) {

        // Inflates against the tagLayout given to the constructor rather than the parent argument,
        // with attachToRoot false so the layout adds the view itself. The text comes from
        // tags.get(position), not from the bean passed in.
        TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.login_account_aggree, tagLayout, false);
        String accountId = tags.get(position).content;
        tag.setText(accountId);
        return tag;
    }

}
