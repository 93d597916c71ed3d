/*
 * Binds order records into item_logistics_order rows for picking an order to send. Each bind joins
 * the shop name and shows the state from OrderStateUtils and the pay amount. It then parses the
 * goods JSON to choose between a single-item layout with one image and a multi-item layout with a
 * count and a horizontal image strip. Each layout has its own send button, and either one passes
 * the row's record to the OnItemClicked listener before click tracking.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.chat.utils.OrderStateUtils;

import java.util.List;

import module.gmimchat.R;

public class LogisticsOrderAdapter extends BaseQuickAdapter<OrderListBean.RecordsBean, BaseViewHolder> {

    private Context context;

    private List<OrderListBean.RecordsBean> mData;
    private RequestOptions mRequestOptions;
    private OnItemClicked onItemClicked;

    public LogisticsOrderAdapter(Context context, List<OrderListBean.RecordsBean> mData) {
        super(R.layout.item_logistics_order, mData);
        this.context = context;
        this.mData = mData;
        // Built once and shared by every row's image load: the default image serves as both
        // placeholder and error image, and Glide keeps results in both memory and disk caches.
        mRequestOptions = new RequestOptions()
                .error(R.mipmap.icon_image_default)
                .placeholder(R.mipmap.icon_image_default)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.RecordsBean item) {
        String shopName = item.getShopName();
        try {
            // The shop name may be a JSON array of names; ["A","B"] becomes "A  B  ", with each
            // name followed by two spaces. Any exception here falls back to showing the raw
            // string.
            List<String> shopNameList = JSON.parseArray(shopName, String.class);
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : shopNameList) {
                stringBuilder.append(s);
                stringBuilder.append("  ");
            }
            helper.setText(R.id.tv_shopname, stringBuilder.toString());
        } catch (Exception e) {
            helper.setText(R.id.tv_shopname, shopName);
        }

        helper.setText(R.id.tv_status, OrderStateUtils.getState(item));
        helper.setText(R.id.tv_money, "¥" + item.getPayAmount());
        helper.setText(R.id.tv_money_more, "¥" + item.getPayAmount());

        //商品信息
        try {
            String skuInfo = item.getItemAbstractJson();
            List<OrderListBean.SKUItem> skuList = JSON.parseArray(skuInfo, OrderListBean.SKUItem.class);
            if (skuList.size() > 0) {
                // setGone shows a view when its flag is true, so one SKU shows rl_single and two
                // or more show rl_more; an empty list skips this block.
                helper.setGone(R.id.rl_single, skuList.size() == 1);
                helper.setGone(R.id.rl_more, skuList.size() > 1);
                if (skuList.size() == 1) {
                    helper.setText(R.id.tv_goods_name, skuList.get(0).getSkuName());
                    // Loading through the application context ties the request to the app rather
                    // than to the hosting screen.
                    Glide.with(XEngineApplication.getApplication())
                            .load(skuList.get(0).getMainPicUrl())
                            .apply(mRequestOptions)
                            .into((ImageView) helper.getView(R.id.iv_icon));
                } else {
                    // For three SKUs the count text reads 共3件.
                    helper.setText(R.id.tv_goods_num, String.format("共%d件", skuList.size()));
                    RecyclerView recycler_view = helper.getView(R.id.recycler_view);
                    // A fresh layout manager and image adapter are attached on every bind, so a
                    // recycled row always shows this order's SKU images.
                    recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recycler_view.setAdapter(new LogisticsOrderImageAdapter(context, skuList, R.layout.item_logistics_order_image));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unreadable goods show in the single layout with no name and the default image, so
            // the row keeps its send button.
            helper.setGone(R.id.rl_single, true);
            helper.setGone(R.id.rl_more, false);
            helper.setText(R.id.tv_goods_name, "");
            Glide.with(XEngineApplication.getApplication())
                    .load(R.mipmap.icon_image_default)
                    .into((ImageView) helper.getView(R.id.iv_icon));
        }

        // Both send buttons forward this record, and the tap is tracked even when no listener is
        // set.
        helper.setOnClickListener(R.id.tv_send, v -> {
            if (onItemClicked != null) {
                onItemClicked.onItemClick(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        helper.setOnClickListener(R.id.tv_send_more, v -> {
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
        void onItemClick(OrderListBean.RecordsBean item);
    }


}
