/*
 * Backs a ListView or GridView of guide modules, each showing an icon loaded with Glide and a
 * module name. getView inflates item_guide_moudle once per recycled view and caches its two child
 * views in a ViewHolder stored as the view's tag, then binds the bean at that position. The list
 * passed to the constructor is kept by reference, so the item count follows its current size.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privonia.nativ.gmimchat.chat.dto.VideoShoppingGuideMoudleListBean;

import java.util.List;

import module.gmimchat.R;

public class GuideMoudleAdapter extends BaseAdapter {


    private List<VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean> mDatas;
    private Context mContext;

    private final LayoutInflater layoutInflater;

    public GuideMoudleAdapter(Context context, List<VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean> datas) {
        this.mContext = context;
        this.mDatas = datas;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so callers needing the data must index
        // the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated only when there is no recycled one; the tag then holds the cached
        // children for later rebinds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_guide_moudle, parent, false);
            viewHolder.imgGuideMoudle = convertView.findViewById(R.id.img_guide_moudle);
            viewHolder.tvModuleName = convertView.findViewById(R.id.tv_module_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean videoShoppingGuideMoudleBean = mDatas.get(position);

        Glide.with(mContext).load(videoShoppingGuideMoudleBean.getIconPic()).into(viewHolder.imgGuideMoudle);
        viewHolder.tvModuleName.setText(videoShoppingGuideMoudleBean.getModuleViewName());

        return convertView;
    }

    /**
     * Caches the icon and name views so rebinding skips findViewById.
     */
    public class ViewHolder {
        private ImageView imgGuideMoudle;
        private TextView tvModuleName;
    }
}
