/*
 * Binds one schedule entry per row into a single card layout. The entry's schedule type picks the
 * wording: type 0 shows a servicer label and name, and any other value shows a mall label and the
 * target mall name. The remaining fields fill the title, an order place line, an optional
 * appointment time, optional custom text and up to three action buttons. Each button hands its
 * route string to DirectPushManager and logs the click with the Sensors Data helper.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.ScheduleVOSBean;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.network.utils.MyDateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 日程条目列表适配器
 */
public class SchedlueMonthAdpter extends RecyclerView.Adapter<SchedlueMonthAdpter.ViewHolder> {
	public SchedlueMonthAdpter(Context context, List<ScheduleVOSBean> data) {
		mData = data;
		mContext = context;
	}

	/**
	 * Held as given, without copying; bind reads entries by adapter position.
	 */
	private final List<ScheduleVOSBean> mData;
	/**
	 * 回家
	 */
	private static final int GOHOME = 0;
	/**
	 * 回商场
	 */
	private static final int GOMALL = 1;
	private final Context mContext;

	/**
	 * The same layout serves every view type; getItemViewType only separates the holder pools.
	 */
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_schedule_list_item5, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SchedlueMonthAdpter.ViewHolder holder, int position) {
		// A null or empty servicer name is replaced by a fixed placeholder text, so the field is
		// never blank for type 0.
		if (mData.get(position).getScheduleType() == GOHOME) {
			holder.tvLable1.setText(R.string.schedlue_gohome);
			holder.tvLable2.setText(R.string.schedlue_servicepeple);
			holder.tvLable2.setVisibility(View.VISIBLE);
			holder.servicerName.setText(TextUtils.isEmpty(mData.get(position).getServicerName())? "待分配":mData.get(position).getServicerName());
		} else {
			holder.tvLable1.setText(R.string.schedlue_gomall);
			holder.tvLable2.setText(R.string.schedlue_mall_address);
			// INVISIBLE rather than GONE keeps the label's space when the target mall name is
			// empty.
			holder.tvLable2.setVisibility(TextUtils.isEmpty(mData.get(position).getToMallName())? View.INVISIBLE:View.VISIBLE);
			holder.servicerName.setText(mData.get(position).getToMallName());
		}
		holder.bizstatusName.setText(mData.get(position).getScheduleName());
		// With no mall name, only the shop name is shown; otherwise both are joined by one space,
		// so mall "A" and shop "B" give "A B".
		if (TextUtils.isEmpty(mData.get(position).getOrderMallName())){
			holder.toMallName.setText(mData.get(position).getOrderShopName());
		}else {
			holder.toMallName.setText(String.format("%s %s",mData.get(position).getOrderMallName(),mData.get(position).getOrderShopName()));
		}
		// Hidden when the start time is null; otherwise shows a fixed prefix plus the time
		// formatted with the pattern yyyy-MM-dd HH:mm.
		if (mData.get(position).getScheduleStartTime() != null) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText("预约时间：" + MyDateUtils.formatDate(mData.get(position).getScheduleStartTime(),"yyyy-MM-dd HH:mm"));
		}else {
			holder.time.setVisibility(View.GONE);
		}
		// Only null hides the text; an empty string keeps the view visible but blank.
		if (mData.get(position).getCustomText() != null){
			holder.customText.setVisibility(View.VISIBLE);
			holder.customText.setText(mData.get(position).getCustomText());
		}else {
			holder.customText.setVisibility(View.GONE);
		}
		// Each optional field sets its visibility in both branches, so a recycled holder never
		// keeps the previous entry's state. A button shows only when its name is non-null, and its
		// click routes the matching URL.
		if (mData.get(position).getOperateOneName() != null) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button1.setText(mData.get(position).getOperateOneName());
			// The lambda captures position at bind time and reads the entry again when the button
			// is clicked.
			holder.button1.setOnClickListener(v -> {
				toRouter(mData.get(position).getOperateOneUrl());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		} else {
			holder.button1.setVisibility(View.GONE);
		}
		if (mData.get(position).getOperateTwoName() != null) {
			holder.button2.setVisibility(View.VISIBLE);
			holder.button2.setText(mData.get(position).getOperateTwoName());
			holder.button2.setOnClickListener(v -> {
				toRouter(mData.get(position).getOperateTwoUrl());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		} else {
			holder.button2.setVisibility(View.GONE);
		}
		if (mData.get(position).getOperateThreeName() != null) {
			holder.button3.setVisibility(View.VISIBLE);
			holder.button3.setText(mData.get(position).getOperateThreeName());
			holder.button3.setOnClickListener(v -> {
				toRouter(mData.get(position).getOperateThreeUrl());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		} else {
			holder.button3.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Types 0 and 1 map to themselves; other values fall back to the default view type 0,
		// while bind treats them like type 1.
		if (mData.get(position).getScheduleType() == GOHOME) {
			return GOHOME;
		} else if (mData.get(position).getScheduleType() == GOMALL) {
			return GOMALL;
		}
		return super.getItemViewType(position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView bizstatusName;
		private final TextView toMallName;
		private final TextView servicerName;
		private final TextView customText;
		private final TextView time;
		private final TextView button1;
		private final TextView button2;
		private final TextView button3;
		private final TextView tvLable1;
		private final TextView tvLable2;

		/**
		 * All ten views are looked up once here, so bind only has to set values.
		 */
		public ViewHolder(View view) {
			super(view);
			bizstatusName = view.findViewById(R.id.layout_schedule_list_item5_bizstatusname);
			toMallName = view.findViewById(R.id.layout_schedule_list_item5_tomallname);
			servicerName = view.findViewById(R.id.layout_schedule_list_item5_servicername);
			customText = view.findViewById(R.id.layout_schedule_list_item5_customtext);
			time = view.findViewById(R.id.layout_schedule_list_item5_time);
			button1 = view.findViewById(R.id.layout_schedule_list_item5_button1);
			button2 = view.findViewById(R.id.layout_schedule_list_item5_button2);
			button3 = view.findViewById(R.id.layout_schedule_list_item5_button3);
			tvLable1 = view.findViewById(R.id.layout_schedule_list_item5_tomallname_lable);
			tvLable2 = view.findViewById(R.id.layout_schedule_list_item5_servicername_lable);
		}
	}

	/**
	 * url路由跳转
	 * @param operateOneUrl 路由规则
	 */
	private void toRouter(String operateOneUrl) {
		// All three buttons share this method; the route string goes to
		// DirectPushManager.pushMicroapp unchanged.
		DirectPushManager.pushMicroapp(operateOneUrl);
	}

}
