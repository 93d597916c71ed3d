/*
 * Shows each SKU item of an order as one image cell, loading the item's main picture URL into the
 * row's icon view.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;

import java.util.List;

import module.gmimchat.R;

public class LogisticsOrderImageAdapter extends BaseQuickAdapter<OrderListBean.SKUItem, BaseViewHolder> {
    private RequestOptions mRequestOptions;
    private List<OrderListBean.SKUItem> mData;
    private Context context;

    public LogisticsOrderImageAdapter(Context baseContext, List<OrderListBean.SKUItem> mData, int item_logistics_order_image) {
        super(item_logistics_order_image,mData);
        this.context=baseContext;
        this.mData=mData;
        // These options are built once and applied to every row. The same default image shows
        // while loading and on failure, memory caching stays on, and DiskCacheStrategy.ALL keeps
        // both the downloaded and the resized image on disk.
        mRequestOptions = new RequestOptions()
                .error(R.mipmap.icon_image_default)
                .placeholder(R.mipmap.icon_image_default)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.SKUItem item) {
        // Glide is given the application context, so the request follows the application lifecycle
        // rather than the hosting screen's.
        Glide.with(XEngineApplication.getApplication())
                .load( item.getMainPicUrl())
                .apply(mRequestOptions)
                .into((ImageView) helper.getView(R.id.iv_icon));

    }


}
