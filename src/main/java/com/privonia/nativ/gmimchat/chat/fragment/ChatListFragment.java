/*
 * Shows the user's IM conversation list in a pull-to-refresh RecyclerView and handles its swipe
 * menu: delete, pin, mute and open. refreshChatList reloads the list from the IM manager's local
 * store on pull-to-refresh, on a status-manager request, on a conversation update, after most list
 * actions and when the fragment is shown again. The isRefresh flag, cleared in onPause and when
 * hidden, makes that reload do nothing while the fragment is out of view. When no conversation in
 * the list has a group id whose first segment is 666666, a platform service conversation is put
 * first, built from cached server info or fetched over the network and then cached. Listeners
 * registered in onActivityCreated are removed again in onDestroyView.
 */
package com.privonia.nativ.gmimchat.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.listener.IConversationListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.activity.SystemMsgActivity;
import com.privonia.nativ.gmimchat.chat.adapter.IMChatListAdapter;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.gmimchat.chat.widget.RecyclerViewNoBugLinearLayoutManager;
import com.privonia.nativ.gmimchat.chat.widget.SpacesItemDecoration;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.gmimchat.R;

/**
 * 类 说 明：会话列表
 */
public class ChatListFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChatListFragment";
    /**
     * Kept by getInstance, so every later call returns this same fragment object.
     */
    private static ChatListFragment mImFriendsListFragment = null;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    TextView mTVError;
    RelativeLayout rl_title;
    private RecyclerViewNoBugLinearLayoutManager linearLayoutManager;
    private IMChatListAdapter mImFriendsListAdapter;
    /**
     * Only read in getClassify; at its value 0 (TYPE_COMMON) the listener asks for classify codes
     * 0, 2 and 3.
     */
    private int conversationType = 0;
    /**
     * Backing list shared with the adapter; refreshChatList clears and refills this object, and
     * the swipe handlers index into it by adapter position.
     */
    private List<Conversation> chatListBeans = new ArrayList<>();
    private View view;
    /**
     * Gate for refreshChatList: true while resumed and not hidden, false after onPause or when
     * hidden, so updates arriving in the background do not rebuild the list.
     */
    boolean isRefresh = false;

    /**
     * Creates the fragment on the first call and returns that same object on later calls.
     */
    public static ChatListFragment getInstance() {
        if (mImFriendsListFragment == null) {
            synchronized (ChatListFragment.class) {
                mImFriendsListFragment = new ChatListFragment();
            }
        }
        return mImFriendsListFragment;
    }

    /**
     * Categories for conversationType; getClassify maps each one to the byte codes the listener
     * reports.
     */
    public interface Type {
        int TYPE_COMMON = 0;//普通消息
        int TYPE_SUB = 1;//订阅
        int TYPE_CUSTOMER = 2;//指定客服
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_friends_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initListener, which uses the refresh layout and adapter that
        // initView creates.
        initView();
        initListener();
        // onResume has not run yet at this point, so the flag is set here; without it the first
        // automatic refresh would return at the gate.
        isRefresh = true;
        // Registers this fragment's error TextView and a reload callback with the shared status
        // manager; the callback sets isRefresh itself, so a status-driven reload runs even while
        // the fragment is paused or hidden.
        IMStatusManager.getmInstance()
                .checkIsConnect()
                .setMChatListTVError(mTVError)
                .setOnRefreshChatListListener(new IMStatusManager.RefreshChatListListener() {
                    @Override
                    public void refreshList() {
                        isRefresh = true;
                        refreshChatList();
                    }
                });
        // Starts a refresh, which calls the listener set in initListener and loads the first list.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in initListener and onActivityCreated, so the shared
        // managers stop holding this fragment's views and callbacks once the view is gone.
        IMManager.getManager().removeIMConversationListener(changeListener);
        IMStatusManager.getmInstance()
                .setMChatListTVError(null)
                .setOnRefreshChatListListener(null);
        super.onDestroyView();
    }

    private void initListener() {
        IMManager.getManager().setIMConversationListener(changeListener);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshChatList();
            }
        });
        mImFriendsListAdapter.setOnSwipeListener(new IMChatListAdapter.OnSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Positions outside the current list are ignored, for example a swipe on a row
                // that is gone after the list shrank.
                if (pos >= 0 && pos < chatListBeans.size()) {
                    IMManager.getManager().delListGroupById(chatListBeans.get(pos).getGroupId(), chatListBeans.get(pos).getGroupChatType());
                    refreshChatList();
                }
            }

            @Override
            public void onTop(int pos, boolean isTop) {
                Conversation conversation = chatListBeans.get(0);
                // Passes !isTop, so a pinned conversation is unpinned and an unpinned one is
                // pinned.
                IMManager.getManager().setGroupTop(
                        chatListBeans.get(pos).getGroupId(), chatListBeans.get(pos).getGroupType(), chatListBeans.get(pos).getGroupChatType(), !isTop);
                // When pinning, the conversation that was first before this change, captured
                // above, is also set pinned.
                if (!isTop) {
                    IMManager.getManager().setGroupTop(conversation.getGroupId(), conversation.getGroupType(), conversation.getGroupChatType(), true);
                }
                refreshChatList();
            }

            @Override
            public void onIgnore(int pos) {
                // Flips the mute flag: isShield 1 becomes 0 and any other value becomes 1. The
                // list is not reloaded here.
                int isIgnore = chatListBeans.get(pos).getIsShield() == 1 ? 0 : 1;
                IMManager.getManager().settingMsgBlocked(chatListBeans.get(pos).getGroupId(), chatListBeans.get(pos).getGroupType(), chatListBeans.get(pos).getGroupChatType(), isIgnore, null);
            }

            @Override
            public void onItemClick(int pos) {
                Conversation chatListBean = chatListBeans.get(pos);
                // The same parameters built from the conversation are passed to whichever screen
                // opens.
                ChatInitParame parame = new ChatInitParame(chatListBean);
                // 系统消息发送者的会话进入系统消息页
                if (chatListBean.getLastMessage() != null && chatListBean.getLastMessage().getSenderId() == 1690522641L) {
                    Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                    intent.putExtra("ChatInitParame", parame);
                    startActivity(intent);
                } else {
                    IMSdkManager.getInstance().startChatActivity(parame);
                }
            }

        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility drives the gate: being shown sets isRefresh and reloads at once, being hidden
        // clears it.
        isRefresh = !hidden;
        if (isRefresh) {
            refreshChatList();
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    private void initView() {
        rl_title = view.findViewById(R.id.rl_title);
        mRecyclerView = view.findViewById(R.id.activity_friends_list_rv);
        mRefreshLayout = view.findViewById(R.id.refresh_chat_list);
        mTVError = view.findViewById(R.id.tv_error_notice);
        TextView readAll = view.findViewById(R.id.tv_read_all);
        readAll.setOnClickListener(this);
        linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds 1 dp of spacing between rows, converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dipToPixels(getContext(), 1)));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mImFriendsListAdapter = new IMChatListAdapter(getActivity(), chatListBeans);
        mRecyclerView.setAdapter(mImFriendsListAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin equal to the status bar height keeps the title bar below the status bar.
        layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        rl_title.setLayoutParams(layoutParams);
    }

    private void refreshChatList() {
        if (!isRefresh) {
            return;
        }
        // Reads only the IM manager's local store; no network request is made for the list itself.
        List<Conversation> chatBeans = IMManager.getManager().getListGroupFromLocal((byte) 0, (byte) 3);
        // Clears and refills the list in place, so the adapter, which was built on this same
        // object, sees the new contents.
        chatListBeans.clear();
        chatListBeans.addAll(chatBeans);
        if (chatListBeans == null) {
            chatListBeans = new ArrayList<>();
        }
        // When no platform service entry was loaded, getimsessionid prepends one, either at once
        // from cache or later when a network reply arrives, so the adapter may be updated a second
        // time.
        if (!isUsePlatformService()) {
            getimsessionid("666666");
        }
        mImFriendsListAdapter.setData(chatListBeans);
        // Stops the pull-to-refresh indicator on every completed reload, whichever path triggered
        // it.
        mRefreshLayout.finishRefresh();
    }

    /**
     * Registered with IMManager in initListener and removed in onDestroyView; each single
     * conversation update reloads the whole list, subject to isRefresh, while
     * onAllConversationUpdate does nothing.
     */
    IConversationListener changeListener = new IConversationListener() {
        @Override
        public void onConversationUpdate(Conversation conversation) {
            refreshChatList();
        }

        @Override
        public void onAllConversationUpdate() {
        }

        @Override
        public List<Byte> getClassify() {
            // Returns codes for the current type: TYPE_COMMON gives [0, 2, 3], TYPE_SUB gives [4],
            // TYPE_CUSTOMER gives [3] and any other value gives an empty list.
            ArrayList<Byte> queryType = new ArrayList<>();
            switch (conversationType) {
                case ChatListFragment.Type.TYPE_COMMON:
                    queryType.add((byte) 0);
                    queryType.add((byte) 2);
                    queryType.add((byte) 3);
                    break;
                case ChatListFragment.Type.TYPE_SUB:
                    queryType.add((byte) 4);
                    break;
                case ChatListFragment.Type.TYPE_CUSTOMER:
                    queryType.add((byte) 3);
                    break;
                default:
                    break;
            }
            return queryType;
        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_read_all) {
            // Marks every conversation now shown as read, one call each, then reloads once
            // afterwards.
            for (Conversation conversation : chatListBeans) {
                IMManager.getManager().setAllReadByGroupId(conversation.getGroupId(), conversation.getGroupChatType());
            }
            refreshChatList();
        }
        // Click tracking runs for every click, including views other than the read-all button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 获取平台统一客服的会话
     */
    private void getimsessionid(String orgi) {
        // Cached server info takes priority: when ChatUserInfoStorage already holds it, the entry
        // is built locally and no request is sent.
        if (ChatUserInfoStorage.getInstance().getImPlatformServerInfo() != null) {
            ImsessiionidBean.DataBean platformServerInfo = ChatUserInfoStorage.getInstance().getImPlatformServerInfo();
            // The service entry takes its group id from the session, chat type 3000, group type 1,
            // sort order 1, and its name and avatar from the server info.
            CusConversation chatListBean = new CusConversation();
            chatListBean.setChannelid(platformServerInfo.getOrgi());
            chatListBean.setGroupId(platformServerInfo.getImsession());
            chatListBean.setGroupChatType((short) 3000);
            chatListBean.setGroupType((byte) 1);
            chatListBean.setGroupName(platformServerInfo.getOrginame());
            chatListBean.setAvatar(platformServerInfo.getOrgilogo());
            chatListBean.setSortOrder(1);
            if (!isUsePlatformService()) {
                // Index 0 puts the service entry first in the shown list.
                chatListBeans.add(0, chatListBean);
                mImFriendsListAdapter.setData(chatListBeans);
            }
        } else {
            //请求网络
            if (ImConfigStorage.getInstance().getIMTokenBean() == null) {
                // Without an IM token there is no user id to send, so nothing is requested.
                return;
            }
            // The request carries the IM user id, entry "composite" and the orgi passed in, which
            // is "666666" when called from refreshChatList.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
            map.put("entry", "composite");
            map.put("orgi", orgi);
            // Without a registered network listener the request cannot be sent, so the method
            // returns without a result.
            if (IMSdkManager.getInstance().getImNetListeren() == null) {
                return;
            }
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(map, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onSuccess(ImsessiionidBean imsessiionidBean) {
                    // A status other than the string "200" is dropped, and nothing is cached or
                    // shown.
                    if (!imsessiionidBean.getStatus().equals("200")) {
                        return;
                    }
                    ImsessiionidBean.DataBean platformServerInfo = imsessiionidBean.getData();
                    CusConversation chatListBean = new CusConversation();
                    chatListBean.setChannelid(platformServerInfo.getOrgi());
                    chatListBean.setGroupId(platformServerInfo.getImsession());
                    chatListBean.setGroupChatType((short) 3000);
                    chatListBean.setGroupType((byte) 1);
                    chatListBean.setGroupName(platformServerInfo.getOrginame());
                    chatListBean.setAvatar(platformServerInfo.getOrgilogo());
                    chatListBean.setSortOrder(1);
                    // Checked against the list as it is when the reply arrives, which may have
                    // been reloaded since the request, so no entry is prepended when one is
                    // already there.
                    if (!isUsePlatformService()) {
                        chatListBeans.add(0, chatListBean);
                        mImFriendsListAdapter.setData(chatListBeans);
                    }
                    // Caches the server info so later reloads take the local branch, and records
                    // it as service info keyed by its IM user id.
                    ChatUserInfoStorage.getInstance().saveImPlatformServerInfo(platformServerInfo);
                    GmServiceInfo gmServiceInfo = new GmServiceInfo(imsessiionidBean.getData());
                    IMServiceInfoManager.getmInstance().updateServiceInfo(gmServiceInfo.getImUserId(), gmServiceInfo);
                }
            });
        }
    }

    //使用平台客服
    private boolean isUsePlatformService() {
        // Looks for a CusConversation whose group id, split on underscores, has 666666 as its
        // first segment: "666666_abc" matches and "6666661_abc" does not. The first match ends the
        // search.
        for (Conversation conversation : chatListBeans) {
            String[] groupIds = conversation.getGroupId().split("_");
            if (conversation instanceof CusConversation && groupIds[0].equals("666666")) {
                // A matching entry with sort order 0 or less is pinned, so each check also keeps
                // the service entry at the top.
                if (conversation.getSortOrder() <= 0) {
                    IMManager.getManager().setGroupTop(conversation.getGroupId(), conversation.getGroupType(), conversation.getGroupChatType(), true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards lifecycle events to the analytics helper, as onResume, onHiddenChanged, onClick
        // and setUserVisibleHint also do.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
