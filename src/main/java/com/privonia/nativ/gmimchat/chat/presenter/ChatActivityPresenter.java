/*
 * Drives one chat screen: it loads stored messages page by page into a ChatAdapter, builds and
 * sends outgoing messages through IMManager, and keeps the list in step with incoming and sent
 * messages. Every outgoing message takes group id, chat type and group name from ChatInitParame
 * and sender id and name from IMManager and ImConfigStorage. In a customer chat it also gets
 * channel, platform and shop ids. Messages pushed by IMManager reach iMessageListener, are copied
 * into RTCMessage for GMeetingManager, then appended or replaced by msgId on the UI thread.
 * Callers create it through Build, call initIMListener to start receiving, and call onDestroy to
 * stop.
 */
package com.privonia.nativ.gmimchat.chat.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.andy.qpopuwindow.QPopuWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IFileProgressCallBack;
import com.cyroza.im.model.listener.ILoadMessageCallBack;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.IMMessageListener;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.model.RTCMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.adapter.ChatAdapter;
import com.privonia.nativ.gmimchat.chat.dto.ChatGoodsBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.ChatOrderBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatTypeImageBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatTypeTextBean;
import com.privonia.nativ.gmimchat.chat.dto.DirectPushDTO;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.OrderDetailsDTO;
import com.privonia.nativ.gmimchat.chat.dto.ProductDetailsDTO;
import com.privonia.nativ.gmimchat.chat.utils.FileUtils;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the views, adapter and chat parameters for one conversation; the adapter's data list is
 * the in-memory copy of the messages shown, and every list change below goes through it.
 */
public class ChatActivityPresenter {
    private String TAG = ChatActivityPresenter.class.getSimpleName();
    /**
     * Number of messages requested from IMManager for each page in getMsgList.
     */
    private static final int PAGE_SIZE = 20;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ChatActivity mActivity;
    private ChatAdapter mChatAdapter;
    private ChatInitParame initParame;
    /**
     * Nickname read from ImConfigStorage once at construction; used as senderName on every
     * outgoing message and passed to IMManager when revoking.
     */
    private String mSendName;
    private String mSendAvatar;
    /*@客服会话id*/
    private ImsessiionidBean.DataBean imsessionData;

    /**
     * Copies the views and parameters out of the builder, reads the sender nickname and avatar,
     * then at once loads the first page and marks the group read. Because getMsgList and
     * setAllReadByGroupId read initParame here, initParame must be set on the builder before
     * build(). The load passes a null anchor and asks for auto-scroll, so the list starts at the
     * newest message.
     */
    public ChatActivityPresenter(Build build) {
        mActivity = build.mActivity;
        mRecyclerView = build.mRecyclerView;
        mChatAdapter = build.mChatAdapter;
        mSmartRefreshLayout = build.mSmartRefreshLayout;
        initParame = build.initParame;
        mSendName = ImConfigStorage.getInstance().getGmNickName();
        mSendAvatar = ImConfigStorage.getInstance().getGmAVAER();
        getMsgList(null, true);
        IMManager.getManager().setAllReadByGroupId(initParame.getGroupId(), initParame.getGroupChatType());
    }

    public ChatInitParame getInitParame() {
        return initParame;
    }

    public void setInitParame(ChatInitParame initParame) {
        this.initParame = initParame;
    }

    /**
     * Registers iMessageListener with IMManager; until this runs, new and sent messages do not
     * reach the list. onDestroy removes the same listener instance.
     */
    public void initIMListener() {
        //服务端推得消息，本地数据库将消息插入成功后，再通过此接口把消息给到上层
        IMManager.getManager().setIMMessageListener(iMessageListener);
        //文件上传时进度条回调接口
        IMManager.getManager().setUpLoadFileProgressListener(new IFileProgressCallBack() {
            @Override
            public void progress(int progress, int totalLen, XMessage msg) {
                // Upload progress is only logged; the list is not updated from here.
                Log.d(TAG, "发送进度  " + progress + "   " + totalLen);
            }
        });
    }

    /**
     * Builds a type 1 message whose body is the raw text and hands it to IMManager; the list is
     * updated later through iMessageListener.sendOutMessage, not here.
     */
    public void sendTextMsg(String text) {
        final XMessage message = XMessage.createSendMessage(1);
        message.setGroupType(initParame.getChatType());
        message.setMsgBody(text);
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        message.setGroupName(initParame.getGroupName());
        // For a customer chat the plain body is not enough: the message also carries channel,
        // platform and shop ids, and a ChatTypeTextBean that repeats the text with channel, entry
        // type and data type 1 is serialized with Gson into the extra field.
        if (isCustomerType()) {
            message.setChannelId(initParame.getChannelId());
            message.setPlatformId(initParame.getPlatFormId());
            message.setShopId(initParame.getShopId());
            // isCustomerType already requires chat type 1 and group chat type 3000, so these two
            // setters write the same values the chat parameters hold.
            message.setGroupType(1);
            message.setGroupChatType(3000);
            ChatTypeTextBean contentBean = new ChatTypeTextBean();
            contentBean.setOrgi(initParame.getChannelId());
            contentBean.setEntryType(initParame.getEntryType());
            contentBean.setDataType(1);
            contentBean.setMessage(text);
            contentBean.setOsName("android");
            message.setExtra(GsonUtil.toJson(contentBean));
        }
        Log.i("聊天发送消息", GsonUtil.toJson(message));
        IMManager.getManager().sendMessage(message);
    }

    //图片发送
    public void sendImageMessage(ArrayList<String> picPathList) {
        // All pictures are prepared and sent on a background executor, one type 3 message per
        // path, in list order. The caller returns at once, and progress and results come back
        // through the IMManager listeners.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // An empty list sends nothing; every path becomes its own message, so three
                // selected pictures produce three sendOnePictureInSubThread calls.
                for (String picPath : picPathList) {
                    XMessage message = XMessage.createSendMessage(3);
                    message.setGroupId(initParame.getGroupId());
                    message.setSenderId(IMManager.getManager().getIMUid());
                    message.setSenderName(mSendName);
                    message.setGroupName(initParame.getGroupName());
                    message.setGroupType(initParame.getChatType());
                    message.setGroupChatType(initParame.getGroupChatType());
                    //不发送原图
                    message.setAttachOrigiImg(false);
                    // In a customer chat each picture also carries a ChatTypeImageBean in extra.
                    // It reads imsessionData, so setImSession must have supplied the session data
                    // before pictures are sent in such a chat.
                    if (isCustomerType()) {
                        message.setShopId(initParame.getShopId());
                        message.setChannelId(initParame.getChannelId());
                        message.setPlatformId(initParame.getPlatFormId());
                        //给客服候中的信息
                        ChatTypeImageBean contentBean = new ChatTypeImageBean();
                        contentBean.setAttachmentId("");
                        contentBean.setCompanyid(initParame.getPlatFormId());//platFormId
                        contentBean.setDataType(3);
                        contentBean.setMessage("[图片]");
                        contentBean.setOsName("android");
                        contentBean.setFromUser(IMManager.getManager().getIMUid());
                        contentBean.setEntryType(initParame.getEntryType());
                        contentBean.setNickName(mSendName);
                        // Skill is the only value taken from the session data set through
                        // setImSession.
                        contentBean.setSkill(imsessionData.getSkill());
                        contentBean.setServiceId("");
                        contentBean.setOrgi(initParame.getChannelId());//channelId
                        // fileName holds the full local path, and fileSize is measured from that
                        // same file by FileUtils before upload.
                        contentBean.setFileName(picPath);
                        contentBean.setFileSize(FileUtils.getFileSize(picPath));
                        message.setExtra(GsonUtil.toJson(contentBean));
                    }
                    Log.d("9999999999", "Message==> " + GsonUtil.toJson(message));
                    // The original path is set after extra is built; IMManager reads it when it
                    // uploads the picture on this background thread.
                    message.setOriginalPath(picPath);
                    IMManager.getManager().sendOnePictureInSubThread(message);
                }
            }
        });
    }

    //发送订单信息
    public void sendOrderMessage(OrderDetailsDTO orderDetailsDTO) {
        // A null order shows a toast and sends nothing.
        if(orderDetailsDTO==null){
            ToastUtils.showCenterToast("订单信息为空");
            return;
        }
        // Builds a type 94 message whose extra is a ChatOrderBean made from the chat parameters
        // and the order, with a scheme URL added for opening the order details.
        XMessage message = XMessage.createSendMessage(94);
        message.setGroupType(initParame.getChatType());
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        message.setGroupName(initParame.getGroupName());
        // getOpenOrderDetailsDto is read without a null check, so the order must carry its jump
        // data.
        ChatOrderBean order = new ChatOrderBean(initParame, orderDetailsDTO);
        //处理订单详情跳转字段
        DirectPushDTO directPushDTO = orderDetailsDTO.getOpenOrderDetailsDto();
        Map<String, String> mapPaqame = directPushDTO.getQuery();
        String paramStr = "";
        // Joins each query entry as key=value& in the map's key iteration order; for example
        // {id=7, tab=2} gives "id=7&tab=2&".
        if (mapPaqame != null) {
            Set<String> keySet = mapPaqame.keySet();
            for (String key : keySet) {
                paramStr += key + "=" + mapPaqame.get(key) + "&";
            }
        }
        // Drops the trailing "&", turning "id=7&tab=2&" into "id=7&tab=2". With a null or empty
        // map the string stays empty and the URL below ends with a bare "?".
        if (!paramStr.isEmpty()) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        String schemeUrl = directPushDTO.getScheme() + "://" + directPushDTO.getHost() + directPushDTO.getPathname() + "?" + paramStr;
        order.getExtPara().setSchemeUrl(schemeUrl);
        // extra is serialized with fastjson before the customer branch runs; that branch changes
        // only message fields, never the extra payload.
        message.setExtra(JSONObject.toJSONString(order));
        if (isCustomerType()) {
            message.setChannelId(initParame.getChannelId());
            message.setPlatformId(initParame.getPlatFormId());
            message.setShopId(initParame.getShopId());
            message.setGroupType(1);
            message.setGroupChatType(3000);
        }
        IMManager.getManager().sendMessage(message);
    }

    /**
     * Same flow as sendOrderMessage but with a type 95 message carrying a ChatGoodsBean. A null
     * product shows a toast and sends nothing, and the scheme URL is built from the product's jump
     * data in the same way.
     */
    public void sendGoodsMessage(ProductDetailsDTO productDetailsDTO) {
        if(productDetailsDTO==null){
            ToastUtils.showCenterToast("商品信息为空");
            return;
        }
        XMessage message = XMessage.createSendMessage(95);
        message.setGroupType(initParame.getChatType());
        ChatGoodsBean chatGoodsBean = new ChatGoodsBean(initParame, productDetailsDTO);
        //处理商品详情跳转字段
        DirectPushDTO directPushDTO = productDetailsDTO.getOpenGoodsDetailsDto();
        // Joins the query the same way as the order card: key=value pairs separated by "&", with
        // the trailing "&" removed and a bare "?" when there are no pairs.
        Map<String, String> mapPaqame = directPushDTO.getQuery();
        String paramStr = "";
        if (mapPaqame != null) {
            Set<String> keySet = mapPaqame.keySet();
            for (String key : keySet) {
                paramStr += key + "=" + mapPaqame.get(key) + "&";
            }
        }
        if (!paramStr.isEmpty()) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        String schemeUrl = directPushDTO.getScheme() + "://" + directPushDTO.getHost() + directPushDTO.getPathname() + "?" + paramStr;
        Log.d("c端发送商品卡片", schemeUrl);
        chatGoodsBean.getExtPara().setSchemeUrl(schemeUrl);
        // The serialized card is set before group and sender fields, which does not matter because
        // those fields live on the message, not inside extra.
        message.setExtra(JSONObject.toJSONString(chatGoodsBean));
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        message.setGroupName(initParame.getGroupName());
        if (isCustomerType()) {
            message.setChannelId(initParame.getChannelId());
            message.setPlatformId(initParame.getPlatFormId());
            message.setShopId(initParame.getShopId());
            message.setGroupType(1);
            message.setGroupChatType(3000);
        }
        IMManager.getManager().sendMessage(message);
    }

    /**
     * Sends a type 411 message whose extra is the caller's string unchanged. Customer chats get
     * the same ids and types as the other send methods.
     */
    public void send411Message(String extra) {
        XMessage message = XMessage.createSendMessage(411);
        message.setGroupType(initParame.getChatType());
        // whetherHide 1 makes both iMessageListener callbacks return early, so this message is
        // neither added to the list nor forwarded to GMeetingManager by them.
        message.setWhetherHide(1);
        message.setExtra(extra);
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        message.setGroupName(initParame.getGroupName());
        if (isCustomerType()) {
            message.setChannelId(initParame.getChannelId());
            message.setPlatformId(initParame.getPlatFormId());
            message.setShopId(initParame.getShopId());
            message.setGroupType(1);
            message.setGroupChatType(3000);
        }
        IMManager.getManager().sendMessage(message);
    }

    /**
     * Same as send411Message with type 403 but without the hide flag, so its echo through
     * sendOutMessage does reach the list and GMeetingManager.
     */
    public void send403Message(String extra) {
        XMessage message = XMessage.createSendMessage(403);
        message.setGroupType(initParame.getChatType());
        message.setExtra(extra);
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        message.setGroupName(initParame.getGroupName());
        if (isCustomerType()) {
            message.setChannelId(initParame.getChannelId());
            message.setPlatformId(initParame.getPlatFormId());
            message.setShopId(initParame.getShopId());
            message.setGroupType(1);
            message.setGroupChatType(3000);
        }
        IMManager.getManager().sendMessage(message);
    }


    //音频（录音）发送
    public void sendAudioMessage(String filePath, int duration) {
    }

    //判断该聊天是否是客服聊天
    public boolean isCustomerType() {
        // Both conditions must hold: chat type 1 and group chat type 3000. Every send method uses
        // this to decide whether to add channel, platform and shop ids.
        return initParame.getChatType() == 1 && initParame.getGroupChatType() == 3000;
    }

    //分页加载数据
    public void getMsgList(XMessage msg, boolean isAutoScroll) {
        // msg is the anchor passed to IMManager for paging; the constructor passes null to load
        // the first page of PAGE_SIZE messages for this group.
        IMManager.getManager().getListMessageFromPage(initParame.getGroupId(), initParame.getGroupChatType(), msg, PAGE_SIZE, new ILoadMessageCallBack() {
            @Override
            public void onSuccess(List<XMessage> loadDatas, boolean isRefresh) {
                Log.d(TAG, "getMsgList = " + JSON.toJSONString(loadDatas));
                // 处理结果
                mSmartRefreshLayout.setEnableRefresh(isRefresh);//根据isRefresh参数，判断是否允许下拉刷新
                // Refresh is finished on every success, even when nothing came back, so the
                // pull-to-refresh indicator never stays spinning after a successful load.
                mSmartRefreshLayout.finishRefresh();
                // An empty or null page leaves the list unchanged and does not scroll.
                if (loadDatas != null && !loadDatas.isEmpty()) {
                    // Each page is inserted at index 0, so an older page goes above the messages
                    // already shown and the list stays in time order.
                    mChatAdapter.addData(0, loadDatas);
                    // With auto-scroll the list moves to the last item, which is the newest
                    // message; refresh loads can pass false to keep the user's place.
                    if (isAutoScroll) {
                        mRecyclerView.smoothScrollToPosition(mChatAdapter.getData().size() - 1);
                    }

                }
            }

            @Override
            public void onFail(int errCode, String error) {
                Log.d(TAG, "获取聊天消息异常：errorCode=" + errCode + " errorMessage=" + error);
            }
        });
    }

    //收到新的消息
    public IMMessageListener<XMessage> iMessageListener = new IMMessageListener<XMessage>() {
        // Called by IMManager for incoming messages whose group matches getGroupId. Deleted or
        // hidden messages are ignored; the rest are forwarded to GMeetingManager and then replace
        // the list row with the same msgId or are appended.
        @Override
        public void newMessageComing(int errCode, XMessage msg) {
            Log.d(TAG, "newMessageComing" + JSON.toJSONString(msg));
            // Messages flagged deleted or with whetherHide 1 never reach GMeetingManager or the
            // list.
            if (msg.isDelete() || msg.getWhetherHide() == 1) {
                return;
            }
            //会议消息推送
            RTCMessage rtcMessage = new RTCMessage();
            rtcMessage.setMsgId(msg.getMsgId());
            rtcMessage.setMsgType(msg.getMsgType());
            rtcMessage.setGroupId(msg.getGroupId());
            rtcMessage.setChannelId(msg.getChannelId());
            rtcMessage.setGroupType(msg.getGroupType());
            rtcMessage.setMsgSeqId(msg.getMsgSeqId());
            rtcMessage.setStatus(msg.getStatus());
            rtcMessage.setMsgStatus(msg.getMsgStatus());
            rtcMessage.setSenderId(msg.getSenderId());
            rtcMessage.setSenderName(msg.getSenderName());
            rtcMessage.setMsgBody(msg.getMsgBody());
            rtcMessage.setSendTime(msg.getSendTime());
            rtcMessage.setWhetherHide(msg.getWhetherHide());
            rtcMessage.setExtra(msg.getExtra());
            // Every visible message is forwarded to GMeetingManager, whatever its type.
            GMeetingManager.getInstance().receiveRtcMessage(rtcMessage);
            // A position of -1 means the msgId is not in the list yet, so it is appended;
            // otherwise the row at that index is replaced, for example when a status update
            // arrives for a message already shown.
            int updatePosition = getItemPositionByMsgId(msg.getMsgId());
            if (updatePosition == -1) {
                addMsgToList(msg);
            } else {
                updateMsgToList(msg, updatePosition);
            }
        }

        // Echo of a message this client sent; handled like newMessageComing, so a message whose
        // msgId is already in the list is replaced in place instead of shown twice.
        @Override
        public void sendOutMessage(int errCode, XMessage msg) {
            Log.d(TAG, "sendOutMessage" + JSON.toJSONString(msg));
            if (msg.isDelete() || msg.getWhetherHide() == 1) {
                return;
            }
            //会议消息发送
            RTCMessage rtcMessage = new RTCMessage();
            rtcMessage.setMsgId(msg.getMsgId());
            rtcMessage.setMsgType(msg.getMsgType());
            rtcMessage.setGroupId(msg.getGroupId());
            rtcMessage.setChannelId(msg.getChannelId());
            rtcMessage.setGroupType(msg.getGroupType());
            rtcMessage.setMsgSeqId(msg.getMsgSeqId());
            rtcMessage.setStatus(msg.getStatus());
            rtcMessage.setMsgStatus(msg.getMsgStatus());
            rtcMessage.setSenderId(msg.getSenderId());
            rtcMessage.setSenderName(msg.getSenderName());
            rtcMessage.setMsgBody(msg.getMsgBody());
            rtcMessage.setSendTime(msg.getSendTime());
            rtcMessage.setWhetherHide(msg.getWhetherHide());
            rtcMessage.setExtra(msg.getExtra());
            GMeetingManager.getInstance().receiveRtcMessage(rtcMessage);
            // Looks up by the RTCMessage's id, which was copied from msg just above, so this
            // matches the lookup in newMessageComing.
            int updatePosition = getItemPositionByMsgId(rtcMessage.getMsgId());
            if (updatePosition == -1) {
                addMsgToList(msg);
            } else {
                updateMsgToList(msg, updatePosition);
            }
        }

        // IMManager uses this group id to decide which messages reach this listener, so only this
        // chat's messages arrive.
        @Override
        public String getGroupId() {
            //根据groupId过滤消息
            return initParame.getGroupId();
        }
    };

    //在主线程中更新列表数据
    public void addMsgToList(XMessage msg) {
        // The listener callbacks may run off the main thread, so adapter changes are posted to the
        // UI thread. After appending, the list scrolls to the new last item.
        mActivity.runOnUiThread(() -> {
            mChatAdapter.getData().add(msg);
            mChatAdapter.notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(mChatAdapter.getData().size() - 1);
        });
    }

    /**
     * Replaces the row on the UI thread. The position was found before posting, so it refers to
     * the list as it was at lookup time.
     */
    public void updateMsgToList(XMessage msg, int position) {
        mActivity.runOnUiThread(() -> {
            mChatAdapter.getData().set(position, msg);
            mChatAdapter.notifyDataSetChanged();
            // The list scrolls only when the updated row is the last one, so updating an older
            // message does not move the user's view.
            if (position == mChatAdapter.getData().size() - 1) {
                mRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Deletes the message through IMManager and removes its row at position; unlike add and
     * update, this runs on the caller's thread, which is the popup's click handler.
     */
    public void removeMsgToList(XMessage msg, int position) {
        IMManager.getManager().deleteMessage(msg);
        mChatAdapter.getData().remove(position);
        mChatAdapter.notifyDataSetChanged();
    }

    //消息撤回
    public void revokeMessage(XMessage msg, int position) {
        // Asks IMManager to revoke msg under the sender's nickname; on success the row at position
        // is refreshed, and on failure only error code -6 shows a toast.
        Log.d(TAG, "revokeMessage=" + msg.getMsgStatus());
        IMManager.getManager().revokeMessage(msg, mSendName, new IMCallBack<XMessage>() {
            @Override
            public void Complete(int errCode, XMessage xMessage) {
                // Puts back the same msg object passed in, not the xMessage from the callback, at
                // the original position.
                updateMsgToList(msg, position);
            }

            @Override
            public void Error(int errCode, Object error) {
                Log.d(TAG, "revokeMessage 失败  " + msg.getMsgStatus());
                // Other error codes are only logged.
                if (errCode == -6) {
                    ToastUtils.showCenterToast("超过两分钟不可撤回");
                }
            }
        });
    }

    //根据msgId，找到指定的position
    public int getItemPositionByMsgId(String msgId) {
        // Linear scan of the adapter data that returns the first index whose msgId equals the
        // given id.
        for (int i = 0; i < mChatAdapter.getData().size(); i++) {
            if (mChatAdapter.getData().get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        // -1 tells the listener callbacks to append instead of replacing.
        return -1;
    }

    /**
     * Refreshes the chat list, unregisters iMessageListener and marks the group read again, so
     * messages that arrived while the screen was open count as read.
     */
    public void onDestroy() {
        IMStatusManager.getmInstance().refreshChatList();
        IMManager.getManager().removeIMMessageListener(iMessageListener);
        IMManager.getManager().setAllReadByGroupId(initParame.getGroupId(), initParame.getGroupChatType());
    }


    //弹窗展示
    public void msgLongClickQPopuWindow(View view, XMessage msg, int position, String[] items) {
        // The popup pointer sits at the horizontal centre of the top edge of the pressed view; for
        // a view at screen x 100, y 500 with width 200, it points at (200, 500).
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        view.getX();
        view.getX();
        float ImageY = (float) locations[1];// Y距离
        float ImageX = (float) locations[0];// X距离
        Log.d("msgLongClickQPopuWindow", " x == " + ImageX + "  y == " + ImageY + " height == " + QPopuWindow.getInstance(mActivity).getHeight());
        // bindView ties the popup to this row position, and the click handler below uses the msg
        // and position captured when the popup was opened.
        QPopuWindow.getInstance(mActivity)
                .builder
                .bindView(view, position)
                .setPopupItemList(items)
                .setPointers((int) ImageX + view.getWidth() / 2, (int) ImageY)
                .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                    @Override
                    public void onPopuListItemClick(View v, int bindId, int itemIndex) {
                        // Actions are chosen by comparing the item label text with "撤回", "删除" and
                        // "复制", so items must use exactly these strings for anything to happen;
                        // any other label does nothing.
                        if (items[itemIndex].equals("撤回")) {
                            revokeMessage(msg, position);
                        } else if (items[itemIndex].equals("删除")) {
                            removeMsgToList(msg, position);
                        } else if (items[itemIndex].equals("复制")) {
                            ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies only the message body as plain text, labelled with the
                            // message type as a string.
                            ClipData myClip = ClipData.newPlainText(String.valueOf(msg.getMsgType()), msg.getMsgBody());
                            myClipboard.setPrimaryClip(myClip);
                            ToastUtils.showCenterToast("复制成功");
                        }
                    }
                })
                .show();
    }

    //保存聊天草稿
    public void saveDraffMsg(String text) {
        // Builds a type 1 message from the unsent text and hands it to IMManager as this group's
        // draft; nothing is sent.
        XMessage message = XMessage.createSendMessage(1);
        message.setGroupType(initParame.getChatType());
        message.setMsgBody(text);
        message.setGroupId(initParame.getGroupId());
        message.setSenderId(IMManager.getManager().getIMUid());
        message.setSenderName(mSendName);
        IMManager.getManager().setGroupDraftMsg(message);
    }

    /**
     * Builder that collects the activity, refresh layout, list view, adapter and chat parameters;
     * build() hands itself to the presenter constructor, which copies each one.
     */
    public static class Build {
        private ChatActivity mActivity;
        private SmartRefreshLayout mSmartRefreshLayout;
        private RecyclerView mRecyclerView;
        private ChatAdapter mChatAdapter;
        private ChatInitParame initParame;

        public ChatActivity getmActivity() {
            return mActivity;
        }

        public Build setmActivity(ChatActivity mActivity) {
            this.mActivity = mActivity;
            return this;
        }

        public SmartRefreshLayout getmSmartRefreshLayout() {
            return mSmartRefreshLayout;
        }

        public Build setmSmartRefreshLayout(SmartRefreshLayout mSmartRefreshLayout) {
            this.mSmartRefreshLayout = mSmartRefreshLayout;
            return this;
        }

        public RecyclerView getmRecyclerView() {
            return mRecyclerView;
        }

        public Build setmRecyclerView(RecyclerView mRecyclerView) {
            this.mRecyclerView = mRecyclerView;
            return this;
        }

        public ChatAdapter getmChatAdapter() {
            return mChatAdapter;
        }

        public Build setmChatAdapter(ChatAdapter mChatAdapter) {
            this.mChatAdapter = mChatAdapter;
            return this;
        }

        public ChatInitParame getInitParame() {
            return initParame;
        }

        public Build setInitParame(ChatInitParame initParame) {
            this.initParame = initParame;
            return this;
        }

        /**
         * initParame must be set before this call, since the constructor uses it at once to load
         * messages and mark the group read.
         */
        public ChatActivityPresenter build() {
            return new ChatActivityPresenter(this);
        }
    }

    /**
     * Stores the session data whose skill value is read when sending pictures in a customer chat.
     */
    public void setImSession(ImsessiionidBean.DataBean data) {
        imsessionData = data;
    }
}
