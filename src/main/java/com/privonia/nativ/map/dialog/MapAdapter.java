/*
 * Shows a list of strings as tappable rows in a RecyclerView, each row inflated from adapter_map
 * with its string in the title view. A tap on a row's content layout passes the row's position and
 * text to the registered ItemClickListener and then records the click with the analytics helper.
 * The listener must be set before any row is tapped.
 */
package com.privonia.nativ.map.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import module.map.R;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; setData swaps it without issuing any
     * change notification.
     */
    private List<String> mData;
    private final Context mContext;
    private ItemClickListener clickListener;

    public MapAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setData(List<String> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public MapAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_map, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MapAdapter.ViewHolder holder, final int position) {
        // Position and item are captured when the row is bound, so a later click reports these
        // values rather than reading the list again.
        final String item = mData.get(position);
        holder.tvTitle.setText(item);
        holder.llContent.setOnClickListener(v -> {
            clickListener.onItemClickListener(position, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the two child views found by id so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llContent;
        private final TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            llContent = itemView.findViewById(R.id.llContent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public interface ItemClickListener {
        void onItemClickListener(int position, String item);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
