/*
 * RecyclerView adapter for the share grid: each ShareBean becomes a row inflated from
 * adapter_share that shows its icon and title. A tap on the row's content layout passes the
 * position and bean to the registered ItemClickListeren, then reports the click to Sensors
 * Analytics. The listener must be set with setOnItemClickListeren before the first tap, and the
 * list must be non-null because getItemCount reads its size.
 */
package com.privonia.nativ.gmshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmshare.Bean.ShareBean;

import java.util.List;

import module.gmshare.R;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private final Context mContext;
    private List<ShareBean> mData;
    private ItemClickListeren clickListeren;

    public ShareAdapter(Context context, List<ShareBean> shareData) {
        mContext = context;
        mData = shareData;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must call a notify method for
     * the change to show.
     */
    public void setData(List<ShareBean> shareData){
        mData = shareData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false lets the row take the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_share,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ShareBean shareBean = mData.get(position);
        viewHolder.ivImg.setImageResource(shareBean.getResId());
        viewHolder.tvTitle.setText(shareBean.getTitle());
        // A new listener is set on each bind and captures that bind's position and bean; a later
        // rebind replaces it.
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListeren must be set before the first tap; a null listener throws
                // NullPointerException here.
                clickListeren.onItemClickListeren(position,shareBean);
                // The click is tracked only after the listener returns, so an exception in the
                // listener skips tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up the three views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llContent;
        private final ImageView ivImg;
        private final TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            llContent = itemView.findViewById(R.id.llContent);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public interface ItemClickListeren {
        void onItemClickListeren(int position, ShareBean shareBean);
    }

    public void setOnItemClickListeren(ItemClickListeren itemClickListeren) {
        this.clickListeren = itemClickListeren;
    }
}
