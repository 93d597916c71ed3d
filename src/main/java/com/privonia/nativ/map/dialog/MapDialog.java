/*
 * Builds a bottom-anchored dialog that lists navigation app choices and, when one is picked, hands
 * a stored destination to the matching MapUtils launcher. The Builder constructor inflates the
 * layout, wires the cancel button and sizes the window. setMaps fills the list and routes taps to
 * open3rdMap. setLatAndLon stores the coordinates and name that open3rdMap reads at tap time, so
 * it should be called before the user chooses.
 */
package com.privonia.nativ.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.map.MapUtils;

import java.util.List;

import module.map.R;

public class MapDialog {

    public static final class Builder {

        private final View contentView;
        private RecyclerView recyclerView;
        private MapAdapter adapter;
        private TextView tvCancel;
        private final Dialog mDialog;
        /**
         * Destination read when an item is tapped; it stays at 0.0 and null until setLatAndLon is
         * called.
         */
        private double lat;
        private double lon;
        private String name;
        private Context mContext;

        public Builder(@NonNull Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_map, null);

            // initView runs before mDialog is assigned, which works because the cancel listener
            // reads mDialog only when it is clicked.
            initView(contentView);

            mDialog = new Dialog(context, R.style.MapDialog);
            mDialog.setContentView(contentView);

            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width lets the bottom-left anchored window span the whole display.
            layoutParams.width = DensityUtils.getScreenWidth(context);
            // Screen height minus status bar height, for example 2340 - 80 = 2260 px.
            layoutParams.height = DensityUtils.getScreenHeight(context) -
                    DensityUtils.getStatusBarHeight(context);
            window.setAttributes(layoutParams);
        }

        public Builder setMaps(List<String> data) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new MapAdapter(mContext, data);
            recyclerView.setAdapter(adapter);
            // Each new adapter gets its own listener, which routes the tapped label to open3rdMap.
            adapter.setOnItemClickListener((position, item) -> open3rdMap(item));
            return this;
        }

        public Builder setLatAndLon(double lat, double lon, String name) {
            this.lat = lat;
            this.lon = lon;
            this.name = name;
            return this;
        }

        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        private void initView(View view) {
            recyclerView = view.findViewById(R.id.mRecyclerView);
            tvCancel = view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(v -> {
                mDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        private void open3rdMap(String item) {
            // The label text is matched against three fixed strings. Each one calls a MapUtils
            // launcher with zeros and null for the first three arguments, followed by the stored
            // destination. Any other label only closes the dialog.
            switch (item) {
                case "百度地图":
                    MapUtils.openBaiDuNavi(mContext, 0, 0, null, lat, lon, name);
                    break;
                case "高德地图":
                    MapUtils.openGaoDeNavi(mContext, 0, 0, null, lat, lon, name);
                    break;
                case "腾讯地图":
                    MapUtils.openTencentMap(mContext, 0, 0, null, lat, lon, name);
                    break;
            }
            mDialog.dismiss();
        }

    }

}
