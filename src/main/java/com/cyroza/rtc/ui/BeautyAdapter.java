/*
 * Shows beauty-effect entries in a RecyclerView, headed by a "none" entry that the adapter inserts
 * itself. setBeautyInfos puts a blank, selected item at index 0 of the given list.
 * onBindViewHolder draws each row's selection state, thumbnail and name. A tap reports the
 * position to the listener, then marks only that item selected. The selection flags live in the
 * caller's BeautyInfo objects, so adapter and caller share and mutate the same list.
 */
package com.cyroza.rtc.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.rtc.R;
import com.cyroza.rtc.model.BeautyInfo;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.ui.view.GlideRoundTransform;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 *
 * 加载美颜布局的数据适配器
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.BeautyViewHolder> {
    /**
     * Null until setBeautyInfos gets a list; getItemCount then returns 0, so onBindViewHolder
     * never reads it while null.
     */
    private List<BeautyInfo> beautyInfos = null;

    private BeautyItemClickListener listener;

    /**
     * 列表条目点击时回调
     */
    public interface BeautyItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * The index is not range-checked, and index 0 is the inserted blank entry, so positions here
     * are one higher than in the caller's list before it was set.
     */
    public BeautyInfo getBeautyInfo(int index){
        if(beautyInfos!=null){
            return beautyInfos.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if(beautyInfos!=null){
            return beautyInfos.size();
        }
        return 0;
    }

    /**
     * 实例化布局文件
     */
    @Override
    public BeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grtc_beauty_item, parent, false);
        return new BeautyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BeautyViewHolder holder, int position) {

        BeautyInfo beautyInfo = beautyInfos.get(position);

        // Selection state is applied before the Activity check, so it updates even on rows whose
        // image and name are skipped.
        holder.layout.setSelected(beautyInfo.isSelected());
        //设置视图的图片
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()
                .transform(new GlideRoundTransform(Utils.dip2px(holder.thumbnailView.getContext(),5), GlideRoundTransform.CornerType.ALL));
        // 仅在宿主Activity未结束时加载图片和名称
        if(holder.itemView.getContext() instanceof Activity && !((Activity) holder.itemView.getContext()).isFinishing()){
            // Position 0 is the blank item from setBeautyInfos, so it gets the local drawable and
            // a fixed label without the rounded options; other rows load their URL with 5dp
            // corners, no disk cache and high priority. If the context is not a running Activity,
            // neither branch runs and a recycled row keeps its old image and name.
            if(position==0){
                Glide.with(holder.thumbnailView.getContext()).load(R.drawable.ic_beauty_none).into(holder.thumbnailView);
                holder.nameView.setText("无");
            }else{
                Glide.with(holder.thumbnailView.getContext()).load(beautyInfo.getThumbnailUrl()).apply(options).into(holder.thumbnailView);
                holder.nameView.setText(beautyInfo.getChineseName());
            }
        }
        //设置视图的布局点击事件
        if (listener != null) {
            ((RelativeLayout) holder.itemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // items that moved since binding; if it is NO_POSITION (-1), selectItem clears
                    // every selection.
                    int pos = holder.getLayoutPosition();
                    // The click handler is attached only if a listener existed when the row was
                    // bound, so rows bound before setListener do not respond until rebound.
                    listener.onItemClick(holder.itemView, pos);
                    //如果列表中有一个被选中的,多个互斥
                    selectItem(pos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * 对于互斥的美颜为集合中的一个被选中后更新集合中的状态
     */
    private void selectItem(int pos){
        if(beautyInfos!=null){
            // Example: with three items and pos 2, the flags become false, false, true;
            // notifyDataSetChanged then rebinds every row so the highlight moves.
            for (int i = 0; i < beautyInfos.size(); i++) {
                beautyInfos.get(i).setSelected(i==pos);
            }
            notifyDataSetChanged();
        }

    }

    static class BeautyViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView nameView;
        RelativeLayout layout;

        public BeautyViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.grtc_beauty_layout);
            nameView = itemView.findViewById(R.id.grtc_beauty_name);
            thumbnailView = itemView.findViewById(R.id.grtc_beauty_img);
        }

    }

    /**
     * 将美颜列表赋值显示
     */
    public void setBeautyInfos(List<BeautyInfo> list){
        // The caller's list is stored, not copied, and add(0, …) mutates it, so it must be
        // modifiable. For [a, b] it becomes [blank, a, b] with count 3, and passing the same list
        // again inserts a second blank. Null empties the view.
        beautyInfos = list;
        if(beautyInfos!=null){
            BeautyInfo beautyInfo = new BeautyInfo();
            beautyInfo.setSelected(true);
            beautyInfos.add(0,beautyInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * 为列表设置点击事件
     */
    public void setListener(BeautyItemClickListener listener) {
        this.listener = listener;
    }

}
