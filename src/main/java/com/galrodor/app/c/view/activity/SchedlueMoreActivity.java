/*
 * History schedule list screen: on create and on each pull-to-refresh, it fetches the accomplished
 * schedule list from the common service and shows a loading dialog during the call. A successful,
 * non-empty reply replaces mScheduleList and rebuilds the RecyclerView; any other successful reply
 * shows the empty notice. On error or invalid replies, the previously loaded list, if any, stays
 * on screen. The nav bar's left button closes the screen.
 */
package com.galrodor.app.c.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galrodor.app.c.R;
import com.galrodor.app.c.adapter.SchedlueAdapter;
import com.galrodor.app.c.dto.SchedlueAccomplishedBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.view.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.jsi.view.XEngineNavBar;
import com.privonia.nativ.ui.view.dialog.DialogHelper;

import java.util.List;

public class SchedlueMoreActivity extends BaseActivity {

    private static final String TAG = "SchedlueMoreActivity";
    @BindView(R.id.layout_schedule_accomplished_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_seat_notice)
    TextView mTvSeatNotice;
    @BindView(R.id.nav_schedlue)
    XEngineNavBar narBar;
    @BindView(R.id.refresh_home)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Last non-empty list from the server; it is null until the first such reply and never
     * cleared, so failures can fall back to it.
     */
    private List<SchedlueAccomplishedBean> mScheduleList;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_schedule_accomplished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        getScheduleAccomplishedListById();
    }

    private void initView(){
        narBar.setLeftTitle("历史日程");
        // The left button closes the screen first and then reports the click to the analytics
        // helper.
        narBar.setLeftListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1500) ends the pull animation after 1.5 seconds whatever the
                // request does; the list is then scrolled to the top and reloaded.
                mRefreshLayout.finishRefresh(1500);
                mRecyclerView.scrollToPosition(0);
                getScheduleAccomplishedListById();
            }
        });
    }
    private void getScheduleAccomplishedListById() {
        // The loading dialog is hidden in onSuccess, onError and onInvalid.
        DialogHelper.showLoadingDialog(this, "加载中...", 0);
        NetworkMaster.getInstance().getCommonService().getScheduleAccomplishedInfo(new ServiceCallback<BaseResp<List<SchedlueAccomplishedBean>>>() {

            @Override
            public void onSuccess(BaseResp<List<SchedlueAccomplishedBean>> result) {
                DialogHelper.hideDialog();
                // A reply counts only with code 0 and at least one item; a non-zero code or empty
                // data hides the list even when an older one was loaded, unlike the failure path.
                if (result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                    Log.i(TAG, "已完成的日程调取成功");
                    mScheduleList = result.getData();
                    mTvSeatNotice.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // mScheduleList is assigned first because initDrawer builds the adapter from
                    // it.
                    initDrawer();
                } else {
                    mTvSeatNotice.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException e) {
                Log.i(TAG, "已完成的日程调取失败");
                showLastList();
            }

            @Override
            public void onInvalid() {
                showLastList();
            }

            /** On failure the last loaded list stays visible; without it the empty notice is shown. */
            private void showLastList() {
                if (mScheduleList != null && mScheduleList.size() > 0) {
                    mTvSeatNotice.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mTvSeatNotice.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                DialogHelper.hideDialog();
            }
        });
    }
    private void initDrawer() {
        // Each successful load creates a new adapter and a new vertical LinearLayoutManager
        // instead of updating the old adapter.
        SchedlueAdapter adapteraa = new SchedlueAdapter(this, mScheduleList);

        LinearLayoutManager layoutManageraa = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManageraa);
        layoutManageraa.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(adapteraa);
    }
}
