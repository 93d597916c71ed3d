/*
 * Turns IM SDK events into UI updates for the chat screens. Connection and login events set
 * error_message, which refreshNetStatus copies onto up to two banner TextViews a second later,
 * showing them only while the client is logged in but not connected. Incoming and sent messages
 * that are not deleted or hidden go to the video-guide RTC manager when their group matches the
 * stored guide group id, and into the chat presenter's list when it matches the normal chat group
 * id. Pass-through command messages are parsed for their extra type and passed on to
 * VideoShoppingGuideSdkManager. Conversation updates recompute the total unread count.
 * init(activity) has to run first for banner refreshes and unread-count updates to happen.
 */
package com.privonia.nativ.gmimchat.chat.ChatInfoManager;

import com.cyroza.ecmall.frame.app.GFrameApp;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMClientExtra;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.constants.Platform;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.model.listener.IConversationListener;
import com.cyroza.im.utils.NetUtils;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.api.bean.MeetingParams;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.utils.MConstant;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmimchat.ImApplication;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.chat.presenter.ChatActivityPresenter;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;
import com.privonia.nativ.gmshoppingguide.manager.VideoShoppingGuideSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：处理IM状态的逻辑
 */

public class IMStatusManager implements View.OnClickListener {

    /**
     * Lazily created, process-wide instance; the activity, presenter and banners it holds are
     * replaced or cleared by the setters and clear methods.
     */
    private static volatile IMStatusManager mInstance = null;

    /**
     * Banner on the conversation list screen. It may be null and is then skipped by
     * refreshNetStatus.
     */
    private TextView mChatListTVError;
    /**
     * Banner on the chat screen. It may be null and is then skipped by refreshNetStatus.
     */
    private TextView mChatTVError;
    /**
     * Last status text chosen by upDateStatus. A successful connect leaves it unchanged, but the
     * banners are hidden then.
     */
    private String error_message = "";

    /**
     * Selects which classify bytes getClassify reports. It starts as TYPE_COMMON, giving 0 and 2.
     */
    private int conversationType = 0;
    private static final String TAG = "IMStatusManager";
    Activity activity;
    private ChatActivityPresenter chatActivityPresenter;

    /**
     * Lazily created singleton. upDateStatus refreshes the banners only after init, because it
     * posts through the stored activity.
     */
    public static IMStatusManager getmInstance() {
        if (mInstance == null) {
            synchronized (IMStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new IMStatusManager();
                }
            }
        }
        return mInstance;

    }
    public void setChatActivityPresenter(ChatActivityPresenter chatActivityPresenter){
        this.chatActivityPresenter = chatActivityPresenter;
    }
    public void clearChatActivityPresenter() {
        chatActivityPresenter = null;
    }

    public void clearActivity() {
        activity = null;
    }

    /**
     * Stores the activity used to post banner refreshes and registers conversationListener so
     * conversation changes recompute the unread total; returns this for chaining.
     */
    public IMStatusManager init(Activity activity) {
        this.activity = activity;
        IMManager.getManager().setIMConversationListener(conversationListener);
        return this;
    }

    /**
     * Does nothing while connected. Otherwise it either fetches a fresh token or logs in with the
     * stored one. Called from banner taps and on TOKEN_ERROR.
     */
    public IMStatusManager checkIsConnect() {
        if (IMManager.getManager().isConnected()) {

        } else {
            IMTokenInfoBean imTokenBean = ImConfigStorage.getInstance().getIMTokenBean();
            // A stored token counts as unusable if any of user id, app id, token or expiry is zero
            // or empty; then only a token request is made, with no login attempt here.
            if (imTokenBean == null || imTokenBean.getImUserId() == 0L || TextUtils.isEmpty(imTokenBean.getAppId())
                    || TextUtils.isEmpty(imTokenBean.getImToken()) || imTokenBean.getTokenExpires() == 0L) {
                IMSdkManager.getInstance().getImTokent();
            } else {
                // The login extra passes an empty group chat type array, page size 15, the app
                // user token and an empty ctx.
                int[] ints = new int[]{};
                IMClientExtra imClientExtra = new IMClientExtra();
                imClientExtra.setUserType(0);
                imClientExtra.setSendType(0);
                imClientExtra.setGroupChatTypes(ints);
                imClientExtra.setPageSize(15);
                imClientExtra.setUserToken(ImConfigStorage.getInstance().getGmUserToken());
                imClientExtra.setCtx("");
                IMSdkManager.getInstance().loginIM(imTokenBean.getImUserId(), imTokenBean.getAppId(),
                        GFrameApp.backend("https://im-platform.example/"), imTokenBean.getImToken(),
                        imTokenBean.getTokenExpires(), Platform.MOBILE, imClientExtra);
            }

        }
        return this;
    }

    public IMStatusManager setMChatListTVError(TextView mChatListTVError) {
        this.mChatListTVError = mChatListTVError;
        // Tapping either error banner runs checkIsConnect again through onClick. Null releases
        // the banner of a closed list.
        if (mChatListTVError != null) {
            this.mChatListTVError.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Unlike the list setter, this dereferences the argument, so it needs a non-null view.
     */
    public IMStatusManager setMChatTVError(TextView mChatTVError) {
        this.mChatTVError = mChatTVError;
        this.mChatTVError.setOnClickListener(this);
        return this;
    }

    /**
     * Drops deleted and hidden messages first. The rest go to the RTC manager when the guide group
     * matches, and to the presenter when the normal chat group matches; the presenter step is
     * skipped if no chat screen is attached.
     */
    public void newMessageComing(int type,
                                 XMessage assistMessage) {

        Log.d(TAG, "newMessageComing" + JSON.toJSONString(assistMessage));
        if (assistMessage.isDelete()) {
            return;
        }

        // 隐藏的消息，不展示
        if (assistMessage.getWhetherHide() == 1){
            return;
        }


        //此处将消息转发给视导SDK
        String msgGroupId = assistMessage.getGroupId();
        String guideGroupId = ImConfigStorage.getInstance().getGuideGroupId();
        // A null or empty stored guide id turns off RTC forwarding. Otherwise the group ids must
        // match exactly.
        if (guideGroupId != null && !guideGroupId.isEmpty() && assistMessage.getGroupId().equals(guideGroupId)) {
            RTCMessage rtcMessage = new RTCMessage();
            rtcMessage.setMsgId(assistMessage.getMsgId());
            rtcMessage.setMsgType(assistMessage.getMsgType());
            rtcMessage.setGroupId(assistMessage.getGroupId());
            rtcMessage.setChannelId(assistMessage.getChannelId());
            rtcMessage.setGroupType(assistMessage.getGroupType());
            rtcMessage.setMsgSeqId(assistMessage.getMsgSeqId());
            rtcMessage.setStatus(assistMessage.getStatus());
            rtcMessage.setMsgStatus(assistMessage.getMsgStatus());
            rtcMessage.setSenderId(assistMessage.getSenderId());
            // Messages whose group id contains this digit string get a fixed sender name instead
            // of the one on the message.
            if (assistMessage.getGroupId().contains("10000000000")){
                rtcMessage.setSenderName("视频导购");
            } else {
                rtcMessage.setSenderName(assistMessage.getSenderName());
            }

            rtcMessage.setMsgBody(assistMessage.getMsgBody());
            rtcMessage.setSendTime(assistMessage.getSendTime());
            rtcMessage.setWhetherHide(assistMessage.getWhetherHide());
            rtcMessage.setExtra(assistMessage.getExtra());
            GMeetingManager.getInstance().receiveRtcMessage(rtcMessage);
        }

        String normalChatGroupId = ImConfigStorage.getInstance().getNormalChatGroupId();
        if (msgGroupId.equals(normalChatGroupId)){
        //正常的IM聊天消息
            if (chatActivityPresenter != null) {
                // The msgId lookup makes redelivery idempotent: -1 appends the message, and any
                // other position replaces the existing row.
                int position = chatActivityPresenter.getItemPositionByMsgId(assistMessage.getMsgId());
                if (position == -1) {
                    chatActivityPresenter.addMsgToList(assistMessage);
                } else {
                    chatActivityPresenter.updateMsgToList(assistMessage, position);
                }
            }
        } else {
            return ;
        }
    }

    /**
     * 发出的消息
     */
    public void sendOutMessage(int type,
                               XMessage message) {
        Log.d(TAG, "sendOutMessage" + JSON.toJSONString(message));
        if (message.isDelete()) {
            return;
        }

        // 隐藏的消息，不展示
        if (message.getWhetherHide() == 1){
            return;
        }

        //此处将消息转发给视导SDK
        String msgGroupId = message.getGroupId();
        String guideGroupId = ImConfigStorage.getInstance().getGuideGroupId();
        if (guideGroupId != null && !guideGroupId.isEmpty() && message.getGroupId().equals(guideGroupId)) {
            RTCMessage rtcMessage = new RTCMessage();
            rtcMessage.setMsgId(message.getMsgId());
            rtcMessage.setMsgType(message.getMsgType());
            rtcMessage.setGroupId(message.getGroupId());
            rtcMessage.setChannelId(message.getChannelId());
            rtcMessage.setGroupType(message.getGroupType());
            rtcMessage.setMsgSeqId(message.getMsgSeqId());
            rtcMessage.setStatus(message.getStatus());
            rtcMessage.setMsgStatus(message.getMsgStatus());
            rtcMessage.setSenderId(message.getSenderId());
            rtcMessage.setSenderName(message.getSenderName());
            rtcMessage.setMsgBody(message.getMsgBody());
            rtcMessage.setSendTime(message.getSendTime());
            rtcMessage.setWhetherHide(message.getWhetherHide());
            rtcMessage.setExtra(message.getExtra());
            GMeetingManager.getInstance().receiveRtcMessage(rtcMessage);
        }

        String normalChatGroupId = ImConfigStorage.getInstance().getNormalChatGroupId();
        if (msgGroupId.equals(normalChatGroupId)){
            //正常的IM聊天消息
            if (chatActivityPresenter != null) {
                // A sent message already in the list, found by msgId, is updated in place rather
                // than added again.
                int position = chatActivityPresenter.getItemPositionByMsgId(message.getMsgId());
                if (position == -1) {
                    chatActivityPresenter.addMsgToList(message);
                } else {
                    chatActivityPresenter.updateMsgToList(message, position);
                }
            }
        } else {
            return ;
        }

    }

    public String getGroupId() {
        return ImConfigStorage.getInstance().getNormalChatGroupId();
    }

    /**
     * 更新IM信息
     */
    public void upDateStatus(int type, Object info) {
        Log.e(TAG, "收到消息 type=" + type + " msg=" + info.toString());
        switch (type) {
            case ReceiveType.PULL_OFFLINE_MESSAGE_OVER: {
                error_message = "拉取信息";
            }
            break;
            /*请重新登录 */
            case ReceiveType.TOKEN_ERROR: {
                error_message = "用户登录信息过期，请重新登录";
                // Besides setting the message, immediately retries the connection, which requests
                // a new token when the stored one is unusable.
                checkIsConnect();
            }
            break;
            /*其他设备登录 需要提醒用户登录**/
            case ReceiveType.KICK_USER: {
                // For KICK_USER, info is a JSON string whose "uid" is put in front of the message
                // text.
                JSONObject jsonObject = JSON.parseObject((String) info);
                long uid = jsonObject.getLong("uid");
                error_message = (uid + "其他设备登陆，请重新登录");
            }
            break;
            /*收到消息 */
            case ReceiveType.MESSAGE_NEWMESSAGE: {
                Log.e(TAG, "收到新消息" + info.toString());
            }
            break;
            case ReceiveType.MESSAGE_CMDMESSAGE: {
                Log.e(TAG, "收到透传消息" + info.toString());
                // For command messages, info is an XMessage whose extra JSON is processed by
                // handleShoppingGuideMsg.
                XMessage message = (XMessage) info;
                int msgType = message.getMsgType();
                Log.d("视频导购透传的消息", info.toString());
                handleShoppingGuideMsg(message);
            }
            break;
            /*IM连接状态*/
            case ReceiveType.CONNECT: {
                final XResult xResult = (XResult) info;
                // The state is stored in IMSdkManager first and read back, so the comparison uses
                // the stored value.
                IMSdkManager.getInstance().setCurrentConnectState(xResult.state);
                int currentConnectState = IMSdkManager.getInstance().getCurrentConnectState();
                if (currentConnectState == ConnectState.CONNECT_FAILED.ordinal()) {
                    // A failed connect is reported differently depending on whether the device has
                    // a network at all.
                    if (NetUtils.isNetAvailable(ImApplication.getApplication())) {
                        error_message = "IM连接异常,请稍后再试";
                    } else {
                        error_message = "网络连接不可用";
                    }
                } else if (currentConnectState == ConnectState.CONNECT_NOT.ordinal()) {
                    error_message = "网络不可用";
                } else if (currentConnectState == ConnectState.CONNECT_INING.ordinal()) {
                    error_message = "网络连接中，请稍等";
                } else if (currentConnectState == ConnectState.CONNECT_FETCH.ordinal()) {
                    error_message = "网络不可用";
                } else {
                    // Any state not listed above counts as connected: the chat list is refreshed
                    // and error_message is left as it was.
                    if (listListener != null) {
                        listListener.refreshList();
                    }
                    Log.e(TAG, "IM连接成功");
                }
            }
            break;
            case ReceiveType.TOKEN_TIMEOUT: {
                // 重新获取token
                IMSdkManager.getInstance().getImTokent();
            }
            break;
            default:

                break;
        }
        // Every type, including unhandled ones, schedules a banner refresh one second later. The
        // Handler is created inside runOnUiThread so it posts to the main thread. After the home
        // screen is gone there is no activity to post through.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> refreshNetStatus(), 1000);
                }
            });
        }
    }


    /**
     * Set when a message with extra type 10006 arrives, and reset by the next 10003 message.
     */
    private boolean isReject = false;
    /**
     * Parses message.extra as MeetingParams to get its extra type, so extra must be valid JSON.
     * Types 10002, 10003, 10006 and 10201 clear the stored guide group id that the forwarding
     * checks compare against.
     */
    private void handleShoppingGuideMsg(XMessage message) {
        //此处将消息转发给视导SDK
        String extra = message.getExtra();
        int extraType = JSON.parseObject(extra, MeetingParams.class).getExtraType();
        Log.d("接听消息类型", extraType + "");
        switch (extraType) {
            case 10000: {
                Log.e("视导消息", "视频邀请来电");
            }
            break;
            case 10001:
            {
                Log.e("视导消息", "接听");
            }
            break;
            case 10002:
            {
                Log.e("视导消息", "挂断");
                ImConfigStorage.getInstance().clearGuideGroupId();
            }
            break;
            case 10003:
            {
                Log.e("视导消息", "结束");
                ImConfigStorage.getInstance().clearGuideGroupId();
                if (isReject){
                    // 被拒接后的结束消息
                    isReject = false;
                } else {
                    Log.i("dddd结束消息", message.getMsgType()+"");
                }
            }
            break;
            case 10004:
            {
                Log.e("视导消息", "超时");
            }
            break;
            case 10005:
            {
                Log.e("视导消息", "忙线");
            }
            break;
            case 10006:
            {
                Log.e("视导消息", "拒接");
                // Giving the message a body makes it pass the non-empty check below, so it is
                // added to the chat list.
                message.setMsgBody("对方拒接");
                ImConfigStorage.getInstance().clearGuideGroupId();

                isReject = true;

            }
            break;
            case 10200:
            {
                Log.e("视导消息", "多端接听");
            }
            break;
            case 10201:
            {
                Log.e("视导消息", "多端拒接");
                ImConfigStorage.getInstance().clearGuideGroupId();
            }
            break;
            case 10007:
            {
                Log.e("视导消息", "邀请通知（等待）");
            }
            break;
            case 10100:
            {
                Log.e("视导消息", "门店上报id");
            }
            break;
            case MConstant.EXTRA_TYPE_GOODS:
            {
                Log.e("视导消息", "商品卡片");
            }
            break;
            case MConstant.EXTRA_TYPE_TAOGOU:
            {
                Log.e("视导消息", "套购卡片");
            }
            break;

            default:
        }
        // Only messages with a non-empty body are shown, and only while a chat screen is attached.
        // Type 91 has its body replaced before it is added.
        if (chatActivityPresenter != null && message.getMsgBody() != null && !message.getMsgBody().isEmpty()) {

            if (message.getMsgType() == 91){
                //视频语音聊天结束，更改msgBody
                message.setMsgBody("视频语音通话已经结束");
            }

            chatActivityPresenter.addMsgToList(message);
        }

        //判断是否忙线
        boolean busyLine = VideoShoppingGuideSdkManager.getInstance().isBusyLine();

        // The raw extra JSON and the current busy flag go to the guide SDK for every extra type,
        // including unmatched ones.
        VideoShoppingGuideSdkManager.getInstance().extraIM(extra, busyLine);
    }

    /**
     * Runs on the main thread via the Handler posted in upDateStatus. A banner is shown only when
     * the client is not connected and isIMLogin() is not 0.
     */
    private void refreshNetStatus() {
        Log.d(TAG, error_message);
        if (mChatListTVError != null) {
            mChatListTVError.setText(error_message);
            mChatListTVError.setVisibility(IMManager.getManager().isConnected() || IMManager.getManager().isIMLogin() == 0 ? View.GONE : View.VISIBLE);
        }
        if (mChatTVError != null) {
            mChatTVError.setText(error_message);
            mChatTVError.setVisibility(IMManager.getManager().isConnected() || IMManager.getManager().isIMLogin() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both update callbacks rebuild the total from local data instead of adjusting it
     * incrementally.
     */
    IConversationListener conversationListener = new IConversationListener() {
        @Override
        public void onAllConversationUpdate() {
            refreshAllUnReadNum();
        }

        @Override
        public void onConversationUpdate(Conversation conversation) {
            refreshAllUnReadNum();
        }

        @Override
        public List<Byte> getClassify() {
            List<Byte> list = new ArrayList<>();
            // A conversationType value outside the three Type constants yields an empty list.
            switch (conversationType) {
                case Type.TYPE_COMMON:
                    list.add(Byte.valueOf((byte) 0));
                    list.add(Byte.valueOf((byte) 2));
                    break;
                case Type.TYPE_SUB:
                    list.add(Byte.valueOf((byte) 4));
                    break;
                case Type.TYPE_CUSTOMER:
                    list.add(Byte.valueOf((byte) 3));
                    break;
            }
            return list;
        }
    };

    /**
     * Sums, over unshielded local conversations, the messages returned for status -3. A null
     * result counts as 0; for example, unshielded conversations with 2 and 3 such messages give 5.
     * The total is delivered only if a UI refresh delegate is registered.
     */
    public void refreshAllUnReadNum() {
        int allUnReadNum = 0;
        for (Conversation conversation : IMManager.getManager().getListGroupFromLocal((byte) 0,
                (byte) 3)) {
            if (conversation.getIsShield() == 0) {
                allUnReadNum += IMManager.getManager().getMessagesByStatus(conversation.getGroupId(), conversation.getGroupChatType(),
                        -3) == null ? 0 :
                        IMManager.getManager().getMessagesByStatus(conversation.getGroupId(), conversation.getGroupChatType(),
                                -3).size();
            }
        }
        if (IMSdkManager.getInstance().getImUIRefreshDelegate()!=null) {
            IMSdkManager.getInstance().getImUIRefreshDelegate().allUnReadNum(allUnReadNum);
        }
    }


    @Override
    public void onClick(View view) {
        checkIsConnect();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void refreshChatList() {
        if (listListener != null) {
            listListener.refreshList();
        }
    }

    /**
     * Set by setOnRefreshChatListListener. Used on a successful connect and by refreshChatList;
     * null skips the refresh.
     */
    RefreshChatListListener listListener;

    public interface RefreshChatListListener {
        void refreshList();
    }

    public void setOnRefreshChatListListener(RefreshChatListListener onRefreshChatListListener) {
        this.listListener = onRefreshChatListListener;
    }

    /**
     * Values for conversationType, read by conversationListener.getClassify.
     */
    public interface Type {
        int TYPE_COMMON = 0;
        int TYPE_SUB = 1;
        int TYPE_CUSTOMER = 2;
    }

}
