/*
 * Lists goods cards in a RecyclerView, each showing a rounded image loaded through Glide and a
 * price, and reports taps by position to an optional listener. The adapter keeps its own list,
 * which setGoodsInfos refills by copying from the caller's list, and getGoodsInfo maps a tapped
 * position back to its item.
 */
package com.cyroza.rtc.ui;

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
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.ui.view.GlideRoundTransform;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片适配器
 *
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    protected CardItemClickListener listener;
    // 商品item 的数据实体列表
    List<GoodsInfo> goodsInfos = null;

    /**
     * Creating the list here means getItemCount and setGoodsInfos never meet a null field.
     */
    public CardAdapter() {
        this.goodsInfos = new ArrayList<GoodsInfo>();
    }

    @Override
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcard_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goodsInfos.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {

        GoodsInfo goodsInfo = goodsInfos.get(position);
        // Glide加载图片到Holder的ImageView
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()
                .transform(new GlideRoundTransform(Utils.dip2px(holder.imageView.getContext(),3), GlideRoundTransform.CornerType.ALL));
        // The image gets 3dp rounded corners, high priority and no disk cache.
        Glide.with(holder.imageView.getContext()).load(goodsInfo.getImageUrl()).apply(options).into(holder.imageView);
        // 设置商品价格
        holder.priceView.setText(goodsInfo.getPrice());
        // 设置点击监听事件
        final View view = ((RelativeLayout) holder.itemView).getChildAt(0);
        // The handler is attached only when a listener is present at bind time; rows bound before
        // setListener have none until they are rebound.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken at click time so it reflects where the row is now, which may differ
                    // from the position it was bound at.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView priceView;

        public CardViewHolder(View itemView) {
            super(itemView);
            // 商品图片
            imageView = itemView.findViewById(R.id.card_image);
            // 商品价格
            priceView = itemView.findViewById(R.id.card_price);
        }

    }

    /**
     * Copies the caller's items, so later changes to that list are not seen here; a null list
     * makes addAll throw, and no change notification is sent from this method.
     */
    public void setGoodsInfos(List<GoodsInfo> list) {
        this.goodsInfos.clear();
        this.goodsInfos.addAll(list);
    }

    /**
     * There is no range check, so an invalid position, including -1, throws
     * IndexOutOfBoundsException.
     */
    public GoodsInfo getGoodsInfo(int position) {
        return this.goodsInfos.get(position);
    }

    public void setListener(CardItemClickListener listener) {
        this.listener = listener;
    }

    public interface CardItemClickListener {

        void onItemClick(View adapterView, int position);
    }
}
