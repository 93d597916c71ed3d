/*
 * Builds a chat screen with two lists: a top list of at most two service rows and a normal list
 * below. Each refresh pass reads local conversations from IMManager and puts the row whose group
 * ID starts with "666666" at index 0 and the row starting with "10000000000" at index 1. Each row
 * comes from local data, from cached session info or from a network request, and showImList then
 * splits the working list between the two adapters. Passes are started by onResume,
 * pull-to-refresh, the conversation listener, the IMStatusManager callback, swipe deletes and
 * read-all. isRefresh blocks passes while the activity is paused, and refreshSeq drops network
 * replies that belong to an older pass.
 */
package com.privonia.nativ.gmimchat.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.listener.IConversationListener;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.adapter.IMChatListAdapter;
import com.privonia.nativ.gmimchat.chat.adapter.IMChatTopListAdapter;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.gmimchat.chat.widget.RecyclerViewNoBugLinearLayoutManager;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.gmimchat.R;

public class ChatListActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Selects which classify bytes changeListener reports from getClassify.
     */
    public interface Type {
        int TYPE_COMMON = 0;
        int TYPE_SUB = 1;
        int TYPE_CUSTOMER = 2;
    }

    private static final String TAG = ChatListActivity.class.getSimpleName();

    RecyclerView mRecyclerView;
    private RecyclerView mTopListRecycleView;
    private LinearLayout mLlServiceInfo;

    private RecyclerViewNoBugLinearLayoutManager linearLayoutManager;
    private RecyclerViewNoBugLinearLayoutManager linearLayoutManagerTop;
    private IMChatListAdapter mImFriendsListAdapter;
    private IMChatTopListAdapter mImChatTopListAdapter;

    /**
     * Never reassigned here, so getClassify always reports the bytes 0, 2 and 3.
     */
    private int conversationType = Type.TYPE_COMMON;

    /**
     * Working list for one pass: it is cleared, filled from local storage, given the service rows
     * at index 0 and 1, then split by showImList, which leaves only the normal rows in it.
     */
    private List<Conversation> chatListBeans = new ArrayList<>();

    /**
     * The same instance is handed to the top adapter in initView and is refilled in place on each
     * pass; swipe and click positions from the top list index into it.
     */
    private List<Conversation> platformServiceListBeans = new ArrayList<>();

    /**
     * Backs the lower adapter; swipe and click positions from that list index into it, so they
     * follow whatever the last showImList put here.
     */
    private List<Conversation> normalChatListBeans = new ArrayList<>();

    SmartRefreshLayout mRefreshLayout;
    TextView mTVError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        ARouter.getInstance().inject(this);
        /*status bar*/
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        initView();
        initListener();
        // Lets the first pass started by the status manager's callback run before onResume sets
        // the flag again.
        isRefresh = true;
        // Registers this activity's error TextView and refresh callback with the shared
        // IMStatusManager; onDestroy sets both back to null so the singleton stops pointing at
        // this activity.
        IMStatusManager.getmInstance().checkIsConnect().setMChatListTVError(mTVError).setOnRefreshChatListListener(new IMStatusManager.RefreshChatListListener() {
            @Override
            public void refreshList() {
                isRefresh = true;
                refreshChatList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        refreshChatList();
    }

    /**
     * Gate for refreshChatList: it is true from onCreate or onResume until onPause, so
     * conversation events that arrive while paused are dropped and the next onResume rebuilds the
     * list.
     */
    boolean isRefresh = false;

    /**
     * Bumped at the start of every pass; async callbacks capture it and drop their result if a
     * newer pass has begun. Example: pass 5 sends a session request, a conversation update starts
     * pass 6, then the reply arrives with seq 5 != 6 and is ignored.
     */
    private int refreshSeq;

    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with setIMConversationListener in initListener.
        IMManager.getManager().removeIMConversationListener(changeListener);
        IMStatusManager.getmInstance().setMChatListTVError(null).setOnRefreshChatListListener(null);
        super.onDestroy();
    }

    private void initListener() {
        // IMManager calls onConversationUpdate on this listener and reads the classify bytes from
        // its getClassify.
        IMManager.getManager().setIMConversationListener(changeListener);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is stopped later, by showImList or finishFailedRefresh.
                refreshChatList();
            }
        });
        mImChatTopListAdapter.setOnSwipeListener(new IMChatTopListAdapter.OnSwipeListener() {
            @Override
            public void onIgnore(final int position) {
                //免打扰操作
                int isShield = 1;
                // Toggles the mute flag: a row shielded with 1 is sent 0, and any other value is
                // sent 1. The callback is null, so nothing here waits for the result.
                if (platformServiceListBeans.get(position).getIsShield() == 1) {
                    isShield = 0;
                } else {
                    isShield = 1;
                }
                IMManager.getManager().settingMsgBlocked(platformServiceListBeans.get(position).getGroupId(), platformServiceListBeans.get(position).getGroupType(), platformServiceListBeans.get(position).getGroupChatType(),
                        isShield, null);
            }


            @Override
            public void onItemClick(final int position) {
                Conversation conversation = platformServiceListBeans.get(position);
                ChatInitParame parame = new ChatInitParame(conversation);
                // Position 0 is the platform row that the pass placed first. Any other position,
                // which can only be 1 in this list, is treated as the guide row and gets the fixed
                // guide group name.
                if (position == 0) {
                    parame.setOfficialCustomerService(true);
                } else {
                    parame.setVideoShoppingGuide(true);
                    parame.setGroupName("视频导购");
                }
                // If the last message came from this fixed sender ID, SystemMsgActivity opens with
                // the parameters under the "ChatInitParame" extra. Otherwise the normal chat
                // screen opens through IMSdkManager.
                if (conversation.getLastMessage() != null && conversation.getLastMessage().getSenderId() == 1690522641) {
                    Intent intent = new Intent(ChatListActivity.this, SystemMsgActivity.class);
                    intent.putExtra("ChatInitParame", parame);
                    ChatListActivity.this.startActivity(intent);
                } else {
                    IMSdkManager.getInstance().startChatActivity(parame);
                }
            }

            @Override
            public void onDel(int position) {
            }

            @Override
            public void onTop(int position, boolean top) {

            }
        });
        mImFriendsListAdapter.setOnSwipeListener(new IMChatListAdapter.OnSwipeListener() {
            @Override
            public void onDel(final int position) {
                // A position outside the current normal list is ignored. After a local delete the
                // list is rebuilt at once instead of waiting for an event.
                if (position >= 0 && position < normalChatListBeans.size()) {
                    IMManager.getManager().delListGroupById(normalChatListBeans.get(position).getGroupId(), normalChatListBeans.get(position).getGroupChatType());
                    refreshChatList();
                }
            }

            @Override
            public void onTop(final int position, boolean top) {
                // top is the row's current state, so the opposite is asked for; the list is
                // refreshed by the conversation event, not here.
                Conversation chatListBean = normalChatListBeans.get(position);
                IMManager.getManager().setGroupTop(chatListBean.getGroupId(), chatListBean.getGroupType(), chatListBean.getGroupChatType(), !top);
            }

            @Override
            public void onIgnore(final int position) {
                //免打扰操作
                int isShield = 1;
                // Same toggle as the top list: 1 becomes 0, anything else becomes 1.
                if (normalChatListBeans.get(position).getIsShield() == 1) {
                    isShield = 0;
                } else {
                    isShield = 1;
                }
                IMManager.getManager().settingMsgBlocked(normalChatListBeans.get(position).getGroupId(), normalChatListBeans.get(position).getGroupType(), normalChatListBeans.get(position).getGroupChatType(),
                        isShield, null);
            }


            @Override
            public void onItemClick(final int position) {
                Conversation conversation = normalChatListBeans.get(position);
                ChatInitParame parame = new ChatInitParame(conversation);
                // Rows in the lower list are never opened as the video guide, unlike position 1 of
                // the top list.
                parame.setVideoShoppingGuide(false);
                if (conversation.getLastMessage() != null && conversation.getLastMessage().getSenderId() == 1690522641) {
                    Intent intent = new Intent(ChatListActivity.this, SystemMsgActivity.class);
                    intent.putExtra("ChatInitParame", parame);
                    ChatListActivity.this.startActivity(intent);
                } else {
                    IMSdkManager.getInstance().startChatActivity(parame);
                }
            }
        });
    }

    private void initView() {
        mTopListRecycleView = findViewById(R.id.activity_top_list_rv);
        mLlServiceInfo = findViewById(R.id.ll_service_info);
        mRecyclerView = findViewById(R.id.activity_friends_list_rv);
        mRefreshLayout = findViewById(R.id.refresh_chat_list);
        mTVError = findViewById(R.id.tv_error_notice);
        findViewById(R.id.tv_read_all).setOnClickListener(this);
        findViewById(R.id.img_read_all).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayoutManagerTop = new RecyclerViewNoBugLinearLayoutManager(this);
        DividerItemDecoration dividerTop = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerTop.setDrawable(getResources().getDrawable(R.drawable.shape_item_diveder));
        mTopListRecycleView.addItemDecoration(dividerTop);
        mTopListRecycleView.setLayoutManager(linearLayoutManagerTop);
        mImChatTopListAdapter = new IMChatTopListAdapter(this, platformServiceListBeans);
        mTopListRecycleView.setAdapter(mImChatTopListAdapter);
        linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        // The top list's divider instance is reused here, so both lists draw the same separator.
        mRecyclerView.addItemDecoration(dividerTop);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mImFriendsListAdapter = new IMChatListAdapter(this, normalChatListBeans);
        mRecyclerView.setAdapter(mImFriendsListAdapter);
    }

    IConversationListener changeListener = new IConversationListener() {
        @Override
        public void onConversationUpdate(Conversation conversation) {
            refreshChatList();
        }

        @Override
        public List<Byte> getClassify() {
            // Builds a fresh list on every call. A conversationType outside the three constants
            // falls through the switch and yields an empty list.
            List<Byte> cb = new ArrayList<>();
            switch (conversationType) {
                case Type.TYPE_COMMON:
                    cb.add((byte) 0);
                    cb.add((byte) 2);
                    cb.add((byte) 3);
                    break;
                case Type.TYPE_SUB:
                    cb.add((byte) 4);
                    break;
                case Type.TYPE_CUSTOMER:
                    cb.add((byte) 3);
                    break;
            }
            return cb;
        }

        @Override
        public void onAllConversationUpdate() {
        }
    };

    /**
     * Runs one pass. It clears all three lists, loads local conversations with the arguments (0,
     * 3), then fetches whichever service row is missing. Every path that completes ends in
     * showImList or finishFailedRefresh.
     */
    private void refreshChatList() {
        if (!isRefresh) {
            return;
        }
        refreshSeq++;
        List<Conversation> groupFromLocal = IMManager.getManager().getListGroupFromLocal((byte) 0, (byte) 3);
        chatListBeans.clear();
        platformServiceListBeans.clear();
        normalChatListBeans.clear();
        chatListBeans.addAll(groupFromLocal);
        if (platformServiceListBeans == null) {
            platformServiceListBeans = new ArrayList<>();
        }
        if (normalChatListBeans == null) {
            normalChatListBeans = new ArrayList<>();
        }
        // Both checks reorder chatListBeans as a side effect, so the platform row has to reach
        // index 0 before the guide row is moved to index 1. Example: [A, P, G] becomes [P, A, G]
        // and then [P, G, A], giving P and G on top and A below.
        if (!isUsePlatformService()) {
            getimsessionid("666666");
        } else if (!isUseVideoShoppingGuideService()) {
            getVideoShoppingGuideseSsionid("10000000000");
        } else {
            showImList();
        }
    }

    private void showImList() {
        // The first two rows are split off only when there are more than two rows. Example: 5 rows
        // gives 2 on top and 3 below. With 2 rows, both go on top, the lower list stays empty and
        // the service-info header is hidden.
        if (chatListBeans.size() > 2) {
            platformServiceListBeans.addAll(chatListBeans.subList(0, 2));
            // After this removal chatListBeans holds only the rows past the first two, which are
            // then copied into the lower list.
            chatListBeans.removeAll(chatListBeans.subList(0, 2));
            normalChatListBeans.addAll(chatListBeans);
            mLlServiceInfo.setVisibility(View.VISIBLE);
        } else {
            platformServiceListBeans.addAll(chatListBeans);
            mLlServiceInfo.setVisibility(View.GONE);
        }

        mImChatTopListAdapter.setData(platformServiceListBeans);
        mImFriendsListAdapter.setData(normalChatListBeans);

        // Stops the pull-to-refresh spinner once both adapters have their data.
        mRefreshLayout.finishRefresh();
    }

    /**
     * Used when a session reply fails or has a status other than "200". It pushes the two lists,
     * still empty because the pass cleared them and only showImList fills them, to the adapters
     * and stops the spinner.
     */
    private void finishFailedRefresh() {
        mImChatTopListAdapter.setData(platformServiceListBeans);
        mImFriendsListAdapter.setData(normalChatListBeans);
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        // Marks every row in both split lists as read, as the last showImList left them. It then
        // rebuilds the list and asks the status manager to recount the global unread number.
        if (v.getId() == R.id.tv_read_all || v.getId() == R.id.img_read_all) {
            // Iterates both lists as showImList left them, then rebuilds the list and updates the
            // global unread count.
            for (Conversation chatListBean : platformServiceListBeans) {
                IMManager.getManager().setAllReadByGroupId(chatListBean.getGroupId(), chatListBean.getGroupChatType());
            }
            for (Conversation chatListBean : normalChatListBeans) {
                IMManager.getManager().setAllReadByGroupId(chatListBean.getGroupId(), chatListBean.getGroupChatType());
            }
            refreshChatList();
            IMStatusManager.getmInstance().refreshAllUnReadNum();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Puts the platform service row at index 0. A cached DataBean is used if ChatUserInfoStorage
     * has one; otherwise a session request is sent with the user ID, entry "composite" and the
     * given orgi. Either way the pass then moves on to the guide check. With no token bean or no
     * net listener the method returns with no further step.
     */
    private void getimsessionid(String orgi) {
        if (ChatUserInfoStorage.getInstance().getImPlatformServerInfo() != null) {
            ImsessiionidBean.DataBean imPlatformServerInfo = ChatUserInfoStorage.getInstance().getImPlatformServerInfo();
            CusConversation conversation = new CusConversation();
            conversation.setChannelid(imPlatformServerInfo.getOrgi());
            conversation.setGroupId(imPlatformServerInfo.getImsession());
            // Same type values and sort order 1 as the network branch below, so a cached row and a
            // fetched row look alike.
            conversation.setGroupChatType(3000);
            conversation.setGroupType(1);
            conversation.setGroupName(imPlatformServerInfo.getOrginame());
            conversation.setAvatar(imPlatformServerInfo.getOrgilogo());
            conversation.setSortOrder(1L);
            chatListBeans.add(0, conversation);
            if (!isUseVideoShoppingGuideService()) {
                getVideoShoppingGuideseSsionid("10000000000");
            } else {
                showImList();
            }
        } else {
            if (ImConfigStorage.getInstance().getIMTokenBean() == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("userid", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
            params.put("entry", "composite");
            params.put("orgi", orgi);
            if (IMSdkManager.getInstance().getImNetListeren() == null) {
                return;
            }
            // Captures the pass number so that a reply from an older pass is dropped.
            final int seq = refreshSeq;
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(params, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onSuccess(ImsessiionidBean imsessionidBean) {
                    if (seq != refreshSeq) {
                        return;
                    }
                    // Only status "200" adds the row and caches the session for later passes. Any
                    // other status, or onError, ends the pass: the two lists, still empty, are
                    // shown and the spinner stops.
                    if (imsessionidBean.getStatus().equals("200")) {
                        ImsessiionidBean.DataBean data = imsessionidBean.getData();
                        CusConversation conversation = new CusConversation();
                        conversation.setChannelid(data.getOrgi());
                        conversation.setGroupId(data.getImsession());
                        conversation.setGroupChatType(3000);
                        conversation.setGroupType(1);
                        conversation.setGroupName(data.getOrginame()
                               );
                        conversation.setAvatar(data.getOrgilogo());
                        conversation.setSortOrder(1L);
                        chatListBeans.add(0, conversation);
                        // Caching here makes later passes take the cached branch and skip the
                        // request.
                        ChatUserInfoStorage.getInstance().saveImPlatformServerInfo(data);
                        GmServiceInfo gmServiceInfo = new GmServiceInfo(imsessionidBean.getData());
                        IMServiceInfoManager
                                .getmInstance()
                                .updateServiceInfo(gmServiceInfo.getImUserId(), gmServiceInfo);
                        // Runs after the platform row is at index 0, so the guide row inserted at
                        // index 1 lands right behind it.
                        if (!isUseVideoShoppingGuideService()) {
                            getVideoShoppingGuideseSsionid("10000000000");
                        } else {
                            showImList();
                        }
                    } else {
                        finishFailedRefresh();
                    }
                }

                @Override
                public void onError(String msg) {
                    if (seq == refreshSeq) {
                        finishFailedRefresh();
                    }
                }
            });
        }
    }

    /**
     * Puts the video guide row at index 1 with the fixed guide name and sort order 2, from cache
     * or from a session request. add(1, …) needs at least one element; this holds because every
     * caller runs only after the platform row sits at index 0.
     */
    private void getVideoShoppingGuideseSsionid(String orgi) {
        if (ChatUserInfoStorage.getInstance().getVideoShoppingGuideServerInfo() != null) {
            ImsessiionidBean.DataBean imServerInfo = ChatUserInfoStorage.getInstance().getVideoShoppingGuideServerInfo();
            CusConversation conversation = new CusConversation();
            conversation.setChannelid(imServerInfo.getOrgi());
            conversation.setGroupId(imServerInfo.getImsession());
            conversation.setGroupChatType(3000);
            conversation.setGroupType(1);
            conversation.setGroupName("视频导购");
            conversation.setAvatar(imServerInfo.getOrgilogo());
            conversation.setSortOrder(2L);
            chatListBeans.add(1, conversation);
            showImList();
        } else {
            if (ImConfigStorage.getInstance().getIMTokenBean() == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("userid", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
            params.put("entry", "composite");
            params.put("orgi", orgi);
            if (IMSdkManager.getInstance().getImNetListeren() == null) {
                return;
            }
            // Same pass check as the platform request: a reply whose seq no longer matches
            // refreshSeq is ignored.
            final int seq = refreshSeq;
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(params, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onSuccess(ImsessiionidBean imsessionidBean) {
                    if (seq != refreshSeq) {
                        return;
                    }
                    if (imsessionidBean.getStatus().equals("200")) {
                        ImsessiionidBean.DataBean data = imsessionidBean.getData();
                        CusConversation conversation = new CusConversation();
                        conversation.setChannelid(data.getOrgi());
                        conversation.setGroupId(data.getImsession());
                        conversation.setGroupChatType(3000);
                        conversation.setGroupType(1);
                        conversation.setGroupName("视频导购"
                               );
                        conversation.setAvatar(data.getOrgilogo());
                        conversation.setSortOrder(2L);
                        chatListBeans.add(1, conversation);
                        // The list is shown before the session is cached; the cache only matters
                        // to later passes.
                        showImList();
                        ChatUserInfoStorage.getInstance().saveVideoShoppingGuideServerInfo(data);
                        GmServiceInfo gmServiceInfo = new GmServiceInfo(imsessionidBean.getData());
                        IMServiceInfoManager
                                .getmInstance()
                                .updateServiceInfo(gmServiceInfo.getImUserId(), gmServiceInfo);
                    } else {
                        finishFailedRefresh();
                    }
                }

                @Override
                public void onError(String msg) {
                    if (seq == refreshSeq) {
                        finishFailedRefresh();
                    }
                }
            });
        }
    }

    //判断是否使用平台服务
    private boolean isUsePlatformService() {
        // Looks for a CusConversation whose group ID, taken up to the first underscore (or the
        // whole ID if there is none), equals "666666". The first match is moved to index 0 and
        // true is returned. indexOf gives the first equal element, which is i unless an earlier
        // element equals this one.
        for (int i = 0; i < chatListBeans.size(); i++) {
            Conversation bean = chatListBeans.get(i);
            String[] split = bean.getGroupId().split("_");
            int index = chatListBeans.indexOf(bean);
            if (bean instanceof CusConversation) {
                if (split[0].equals("666666")) {//具体orgi
                    chatListBeans.add(0, chatListBeans.remove(index));
                    return true;
                }
            }
        }
        return false;
    }

    //判断是否视频导购服务
    private boolean isUseVideoShoppingGuideService() {
        // Same scan with "10000000000", but the match is moved to index 1 behind the platform row.
        // Example: [P, A, G] with G matching drops G from index 2 and inserts it at 1, giving [P,
        // G, A].
        for (int i = 0; i < chatListBeans.size(); i++) {
            Conversation bean = chatListBeans.get(i);
            String[] split = bean.getGroupId().split("_");
            int index = chatListBeans.indexOf(bean);
            if (bean instanceof CusConversation) {
                if (split[0].equals("10000000000")) {//具体orgi
                    chatListBeans.add(1, chatListBeans.remove(index));
                    return true;
                }
            }
        }
        return false;
    }

}
