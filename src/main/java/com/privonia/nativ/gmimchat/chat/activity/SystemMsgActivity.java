/*
 * Shows one chat group's system messages as a newest-first list. The group and chat type come from
 * the ChatInitParame intent extra. onCreate registers the message listener, builds the list, and
 * loads the newest page. Load-more then fetches older pages, anchored on the last shown message.
 * Incoming messages are inserted at the top, and onDestroy unregisters the listener and marks the
 * group read.
 */
package com.privonia.nativ.gmimchat.chat.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.ILoadMessageCallBack;
import com.cyroza.im.model.listener.IMMessageListener;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.adapter.SystemMsgListAdapter;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.jsi.view.XEngineNavBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.gmimchat.R;

/**
 * 系统消息列表
 */
public class SystemMsgActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    XEngineNavBar mNavBar;
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SystemMsgListAdapter mAdapter;
    // ================================= 资源 ==========================================
    private List<XMessage> chatListBeans = new ArrayList<>();

    /**
     * Must be set before getMsgList, getGroupId or onDestroy run, since each of them reads its
     * group ID.
     */
    private ChatInitParame initParame;

    private static final int PAGE_SIZE = 20; // 每页拉取数量 20

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_list);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        initParame = (ChatInitParame) getIntent().getSerializableExtra("ChatInitParame");
        // Registered here and removed again in onDestroy.
        IMManager.getManager().setIMMessageListener(iMessageListener);
        initView();
        initListener();
        // A null anchor asks the IM manager for the newest page.
        getMsgList(null, true);
    }

    private void initView() {
        mNavBar = findViewById(R.id.bar_system_msg);
        mSmartRefreshLayout = findViewById(R.id.refresh_system_list);
        mRecyclerView = findViewById(R.id.rv_system);
        linearLayoutManager = new LinearLayoutManager(this); // Layout管理
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SystemMsgListAdapter(this, chatListBeans);
        mRecyclerView.setAdapter(mAdapter);
        mNavBar.setLeftTitle("系统消息");
    }

    private void initListener() {

        mNavBar.setLeftListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {

            // The last item is the oldest one shown, because each page is reversed before being
            // appended, so it anchors the next older page.
            if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                XMessage message = mAdapter.getData().get(mAdapter.getData().size() - 1);
                getMsgList(message, false);
            } else {
                getMsgList(null, false);
            }
        });
    }

    /**
     * 获取历史消息列表
     */
    public void getMsgList(XMessage message, boolean isUPT) {
        // Requests up to PAGE_SIZE messages relative to the anchor, then appends them to
        // chatListBeans in the callback.
        IMManager.getManager().getListMessageFromPage(initParame.getGroupId(), initParame.getChatType(), message, PAGE_SIZE, new ILoadMessageCallBack() {
            @Override
            public void onSuccess(List<XMessage> list, boolean hasNext) {

                // Load-more is turned off once the manager reports no further pages. This is done
                // before the empty check, so an empty page still updates it.
                mSmartRefreshLayout.setEnableLoadMore(hasNext);
                mSmartRefreshLayout.finishLoadMore();
                if (null == list || list.isEmpty()) {
                    return;
                }
                // Reversing makes the page newest-first, matching the top-inserted new messages.
                // For example, a page A, B, C is appended as C, B, A.
                Collections.reverse(list);
                chatListBeans.addAll(list);
                mAdapter.notifyDataSetChanged();//条目变更
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                Log.d(TAG, "获取聊天消息异常：errorCode=" + errorCode + " errorMessage=" + errorMessage);
                // Passing false ends the load-more spinner as failed rather than successful.
                mSmartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 根据消息ID获取消息索引
     */
    public int getItemPositionByMsgId(String msgId) {
        // Linear scan comparing message IDs; it returns -1 when nothing matches.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public void addMsgToList(XMessage message) {
        runOnUiThread(() -> {
        });
    }

    /**
     * 更新消息
     */
    public void updateMsgToList(XMessage message, int index) {
        runOnUiThread(() -> {
            //update列表
            mAdapter.setData(index, message);
            // Only scrolls when the replaced item sits at the last position. For example, with 20
            // items, only index 19 triggers a scroll.
            if (index == mAdapter.getData().size() - 1) {
                mRecyclerView.smoothScrollToPosition(index); // 滚动到该位置
            }

        });
    }

    /**
     * 接收新消息监听
     */
    public IMMessageListener<XMessage> iMessageListener = new IMMessageListener<XMessage>() {
        @Override
        public String getGroupId() {
            // Gives the IM manager this screen's group ID.
            return initParame.getGroupId();
        }

        @Override
        public void newMessageComing(int messageType, XMessage message) {

            //不显示已删除或隐藏的消息
            if (message.isDelete() || message.getWhetherHide() == 1) {
                return;
            }
            // Inserted at index 0 because the list is newest-first. The insert happens on the
            // listener's calling thread, while the redraw and scroll are posted to the UI thread.
            chatListBeans.add(0, message);
            runOnUiThread(() -> {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(0);
            });
        }

        @Override
        public void sendOutMessage(int messageType, XMessage message) {

        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After leaving the screen, the chat list is refreshed, the listener is unregistered, and
        // every message in this group is marked read.
        IMStatusManager.getmInstance().refreshChatList();
        IMManager.getManager().removeIMMessageListener(iMessageListener);
        IMManager.getManager().setAllReadByGroupId(initParame.getGroupId(), initParame.getChatType());
    }

}
