/*
 * Applies caller-requested changes to IM messages and conversations, and keeps the in-memory cache
 * (MemoryCacheManager), the local database (DataBaseDao) and the change listeners reached through
 * ConversationManager, MessageManager and Sender in step. Mute and pin settings change local state
 * first. They then save a pending XData record and call the server on the background executor, and
 * delete the record only when the server reports success. When a cached conversation is missing, a
 * placeholder of the subclass chosen by getProcessClassify is created so the setting can still be
 * stored. Group-id and uid conversion, conversation ordering and chat-type range classification
 * are also provided here.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.FileUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.SenderBase;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.http.ResponseGetGroupChatTypeBean;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;
import com.cyroza.im.utils.Utils;
import com.cyroza.im.utils.im.DataBeanUtils;
import com.cyroza.im.utils.im.LogUploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  功能描述：im 工具类， 主动调用的方法
 */
public class IMCommonUtils {

    private static final String TAG = "IMCommonUtils";

    /**
     * 如果 会话对象的四件套有变化，那么可以调用这个更新会话对象
     * @param conversation
     */
    public static void updateConversation(Conversation conversation){
        // A conversation with no group id is dropped, because the lookups in this class key
        // conversations by group id plus chat type.
        if(conversation == null || TextUtils.isEmpty(conversation.getGroupId())){
            return;
        }
        ConversationManager.saveAndFireConversation(conversation,true);
    }

    /**
     * 添加状态消息
     * @param xMessage
     * @return
     */
    public static boolean insertHintMessage(XMessage xMessage){
        if(xMessage == null) return false;
        String groupId = xMessage.getGroupId();

        if(TextUtils.isEmpty(groupId)) return false;

        // A locally generated sequence id for this group and chat type is assigned before the
        // insert, so the hint message is stored with an ordering position.
        xMessage.setMsgSeqId(MessageManager.getSendCustomSeqID(xMessage.getGroupId(),xMessage.getGroupChatType()));
        // Only a result of 0 is treated as a successful insert below; any other value makes the
        // method return false without notifying listeners.
        int insertResult = DataBaseDao.get().insertMessageIfNotExist(xMessage);
        Logger.e("insertHintMessage  id " + xMessage.getMsgId() + " msg id :" + xMessage.getMsgId() + " body : " + xMessage.getMsgBody() + " insertResult : " + insertResult);
        if(insertResult == 0){
            MessageManager.fireMessageChangeListener(xMessage);
            return true;
        }
        return false;
    }

    /**
     * 给本地数据库添加自定义类型消息（主要是 java 层自行处理的消息，不会收到服务器下发的消息那种类型）
     * 消息类型为自定义类型（99）
     * 消息的内容自定义
     * 动图消息
     * @param xMessage
     * @return
     */
    public static boolean insertCustomMsg(XMessage xMessage,Conversation conversation){
        if(xMessage == null) return false;
        String groupId = xMessage.getGroupId();

        if(TextUtils.isEmpty(groupId)) return false;

        // The unread counter, conversation update and listener notification all run only when the
        // insert result is 0.
        if(DataBaseDao.get().insertMessageIfNotExist(xMessage) == 0){
            // The unread count goes up by 1 only if the message is not deleted, is not hidden
            // (whetherHide 0), is still unread and was sent by someone other than the current IM
            // user.
            if(!xMessage.isDelete() && xMessage.getWhetherHide() == 0 && xMessage.getStatus() == IMConstants.Message.Status.STATUS_UNREAD && xMessage.getSenderId() != IMManager.getManager().getIMUid()){
                MemoryCacheManager.getInstance().addUnReadNum(xMessage.getGroupId(), xMessage.getGroupChatType(), 1);
            }
            // The conversation is rebuilt from the message and is always saved with shield set to
            // HasShield, whatever its earlier value was.
            Conversation conversationInfo = DataBeanUtils.getConversationInfo(xMessage);
            if(conversationInfo != null){
                conversationInfo.setIsShield(IMConstants.Conversation.Shield.HasShield);
                ConversationManager.saveAndFireConversation(conversationInfo,true);
            }
            IMListenerManager.getInstance().fireMessageListener(0,xMessage);
            return true;
        }
        return false;
    }

    /**
     * 删除消息，数据库不是真正删除，是修改一些标记
     * @param message
     */
    public static void deleteIMMessage(final XMessage message){
        // All work, including the null check, runs on the background executor, so the caller
        // returns at once even for a null message.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if(message == null || TextUtils.isEmpty(message.getMsgId())) return;
                // This is a soft delete: the row is kept, flagged deleted and marked read so it no
                // longer counts as unread.
                message.setDelete(true);
                message.setStatus(IMConstants.Message.Status.STATUS_HASREAD);
                // 删除队列
                DelaySend.getInstance().removeMessageFromPool(message.getMsgId());
                // The message is removed both from the delayed-resend pool and from the
                // in-progress send set, so neither path sends it after it is deleted.
                SenderBase.getInstance().delSendingMessage(message.getMsgId());

                // 更新删除标记
                DataBaseDao.get().saveOrUpdateMessage(message);
                // If the conversation is not cached, the method stops here and no delete event is
                // fired.
                Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(message.getGroupId(),message.getGroupChatType());
                if(conversationInfo == null)return;
                XMessage lastMessage = conversationInfo.getLastMessage();
                // The preview is rolled back only when the deleted message was the conversation's
                // last message.
                if(lastMessage !=null && TextUtils.equals(lastMessage.getMsgId(),message.getMsgId())){
                    // The message before the deleted one, read from the database, becomes the new
                    // last message. If there is none, the deleted message's send time is kept as
                    // the conversation's last send time.
                    XMessage preXMessage = DataBaseDao.get().getPreMessage(message);
                    conversationInfo.setLastMessage(preXMessage);
                    if(preXMessage == null){
                        conversationInfo.setLastSendTime(lastMessage.getSendTime());
                        ConversationManager.saveAndFireConversation(conversationInfo, true);
                    }else{
                        ConversationManager.saveAndFireConversation(conversationInfo, false);
                    }
                    // Parent aggregates for sub and customer conversations are refreshed only when
                    // the preview changed.
                    ConversationManager.updateMeiHaoConversationByDel(message);
                    ConversationManager.updateCusConversationByDel(message);
                }
                // This runs for every message whose conversation is cached, whether or not the
                // preview changed.
                Sender.getSender().fireOnMessageListener(ReceiveType.MESSAGE_FUC_DELETE, JSON.toJSONString(message));
            }
        });

    }

    /**
     * 获取最后一条消息
     * @return
     */
    public static XMessage getLastMessage(String groupId, int groupChatType){
        // Delegates to the database query for the latest usable message of the group.
        return DataBaseDao.get().getLastUsefulMessage(groupId, groupChatType);
    }

    /**
     * 设置消息表情下载和消息正文预览是否被点击过，已读状态
     * @param msgId
     */
    public static void setMessageAttachIsRead(String groupId, int groupChatType, String msgId, boolean isRead){
        // An empty group id or message id makes this a silent no-op.
        if(TextUtils.isEmpty(groupId)) {
            return;
        }
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        DataBaseDao.get().updateMessageAttachIsRead(groupId, groupChatType, msgId, isRead);
    }

    /**
     * 更新会话草稿消息
     */
    public static void setGroupDraftMsg(XMessage xMessage){
        if (xMessage == null) return;
        String groupId = xMessage.getGroupId();
        String msgBody = xMessage.getMsgBody();


        // Everything below is keyed by group id, so a draft without one is ignored.
        if (groupId == null || TextUtils.isEmpty(groupId)) return;


        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId, xMessage.getGroupChatType());
        // A null body is treated as an empty draft, so clearing a draft goes through the same
        // comparison and update path.
        if (msgBody==null)msgBody="";
        if(conversationInfo != null){
            // An unchanged draft causes no write and no notification.
            if(TextUtils.equals(msgBody, conversationInfo.getMsgDraft())){
                return;
            }
            ConversationManager.setConversationDraftMsg(groupId,xMessage.getGroupChatType(),msgBody);
        }else{
            if(TextUtils.isEmpty(msgBody)){ // 草稿为空且会话不存在时不需要处理
                return;
            }
            // A draft-only conversation is created when none is cached. The last message is
            // cleared so only the draft shows, and draftTime takes the server-aligned clock.
            // sort() orders by draftTime first, so this conversation moves ahead of those with
            // draftTime 0.
            Conversation conversation = DataBeanUtils.getConversationInfo(xMessage);
            if(conversation == null){
                return;
            }
            conversation.setLastMessage(null);
            conversation.setMsgDraft(msgBody);
            conversation.setDraftTime(PreferenceCache.getInstance().getIMServerCurrentTime());
            ConversationManager.saveAndFireConversation(conversation,true);
        }

    }

    /**
     * 获取草稿消息
     * 内存数据库就可以查询到
     * @return
     */
    public static String getDraftMsg(String groupId, int groupChatType){
        // Returns "" for an empty id or an uncached conversation. Otherwise it returns whatever
        // the conversation stores as its draft.
        if(TextUtils.isEmpty(groupId)){
            return "";
        }
        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
        String draft = "";
        if(conversationInfo != null){
            draft = conversationInfo.getMsgDraft();
        }
        Logger.d("getDraftMsg  draft: " + draft + " conversation " + (conversationInfo ==null ? "" : conversationInfo));
        return draft;
    }

    /**
     * 清除草稿消息
     * 内存数据库就可以查询到,会话存在且有草稿时清除
     * @return
     */
    public static boolean clearDraftMsg(String groupId, int groupChatType){
        // Returns false only when the id is empty or the conversation is not cached.
        if(TextUtils.isEmpty(groupId)){
            return false;
        }
        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);

        if(conversationInfo != null){
            Logger.d("clearDraftMsg " + conversationInfo);
            // The draft is cleared only if it has text and a non-zero draft time. The method still
            // returns true when there was nothing to clear.
            if (!TextUtils.isEmpty(conversationInfo.getMsgDraft()) && conversationInfo.getDraftTime() != 0) {
                ConversationManager.setConversationDraftMsg(groupId, groupChatType, "");
            }
            return true;
        }

        return false;
    }

    /**
     * 消息免打扰设置
     * @param groupId
     * @param isMsgBlocked 1 屏蔽消息  0 正常消息
     * @param iCallBack 回调
     */
    public static void settingMsgBlocked(final String groupId,final int groupType,final int groupChatType,final int isMsgBlocked,final IMCallBack iCallBack){
        // The local state changes at once on the calling thread, before the server request. The UI
        // therefore reflects the new setting even if the request later fails.
        Logger.d("groupId: " + groupId + " groupType: " + groupType +" groupChatType: " + groupChatType +" isMsgBlocked: " + isMsgBlocked);
        // isMsgBlocked is passed straight through and compared with the conversation's shield
        // value, so callers must use the same 1/0 encoding.
        setMsgBlockedByDB(groupId,groupType,groupChatType,isMsgBlocked);
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // 1. 持久化数据库
                XData xData = new XData();
                xData.setKey(groupId);
                Map<String,Object> needUpDataMap = new HashMap<>();
                needUpDataMap.put("type", groupType);
                needUpDataMap.put("flag", isMsgBlocked);
                xData.setValue(JSON.toJSONString(needUpDataMap));
                xData.setType("4");
                DataBaseDao.get().saveOrUpdateData(xData);
                // The server call blocks this background thread and returns a boolean. On success
                // the pending record is deleted and Complete(0, "") is sent. On failure the record
                // stays and Error(-1, "") is sent.
                if(MsgBusiness.getInstance().settingMsgBlocked(groupId,groupType,isMsgBlocked)){
                    DataBaseDao.get().deleteXDataListByTypeAndKey("4",groupId);
                    if(iCallBack != null){
                        iCallBack.Complete(0,"");
                    }
                }else{
                    if(iCallBack != null){
                        iCallBack.Error(-1,"");
                    }
                }
            }
        });

    }

    /**
     * Applies the mute flag locally. A cached conversation is updated through ConversationManager.
     * Otherwise a placeholder conversation is created and saved just to carry the flag.
     */
    public static void setMsgBlockedByDB(String groupId,int groupType,int groupChatType,int isMsgBlocked) {

        if (TextUtils.isEmpty(groupId)) return;
        Conversation conversation = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
        if (conversation != null) {
            // No write or event happens when the stored shield value already equals the requested
            // one.
            if (conversation.getIsShield() == isMsgBlocked) {
                return;
            }
            ConversationManager.setConversationMsgBlocked(groupId, groupChatType, isMsgBlocked);

        } else {

            Conversation conversationInfo = null;
            // The subclass depends on the category: 0 gives CommonConversation, 3 gives
            // CusConversation and 4 gives SubConversation. For example, groupChatType 2500 maps to
            // 0 and gets a CommonConversation. 5200 maps to 5, has no case here, and is logged and
            // dropped.
            switch (getProcessClassify(groupChatType)){
                case 0:
                    conversationInfo = new CommonConversation();
                    break;
                case 3:
                    conversationInfo = new CusConversation();
                    break;
                case 4:
                    conversationInfo = new SubConversation();
                    break;
            }
            if (conversationInfo == null) {
                Logger.d("groupChatType is not support groupChatType:\u3000" + groupChatType);
                return;
            }

            // The placeholder is flagged HasDel and NotQuit and carries only the ids, types and
            // the mute flag.
            conversationInfo.setIsDel(IMConstants.Conversation.Del.HasDel);
            conversationInfo.setGroupId(groupId);
            conversationInfo.setIsQuit(IMConstants.Conversation.Quit.NotQuit);
            conversationInfo.setIsShield(isMsgBlocked);
            conversationInfo.setGroupType(groupType);
            conversationInfo.setGroupChatType(groupChatType);
            ConversationManager.saveAndFireConversation(conversationInfo,true);

        }
    }


    /**
     * 设置置顶
     * @param groupId
     * @param isTop  true 置顶， false 取消置顶
     */
    public static void setGroupTop(final String groupId,final int groupType,final int groupChatType, final boolean isTop){
        // Unlike settingMsgBlocked, this method gives no callback; a server failure is only
        // logged.
        Logger.d("groupId: " + groupId + " groupType: " + groupType +" flag: " + isTop );
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        // The pin value is a timestamp: the server-aligned current time when pinning, 0 when
        // unpinning. Because sortOrder holds that time, a conversation pinned later gets a larger
        // value and sortTopFirstConversation puts it first.
        setTopByDB(groupId,groupType,groupChatType,isTop?PreferenceCache.getInstance().getIMServerCurrentTime():0);

        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // 1. 持久化数据库
                XData xData = new XData();
                xData.setKey(groupId);
                Map<String,Object> needUpDataMap = new HashMap<>();
                needUpDataMap.put("groupChatType", groupChatType);
                needUpDataMap.put("flag", (isTop?"1":"0"));
                xData.setValue(JSON.toJSONString(needUpDataMap));
                xData.setType("2");
                DataBaseDao.get().saveOrUpdateData(xData);
                if(MsgBusiness.getInstance().setConversationListTop(groupId,groupChatType,isTop)){
                    DataBaseDao.get().deleteXDataListByTypeAndKey("2",groupId);
                    Logger.d("IMCommonUtilssetConversationListTop success");
                }else{
                    Logger.d("IMCommonUtilssetConversationListTop error");
                }
            }
        });
    }

    /**
     * isTop is the sortOrder value itself (a time or 0), not a boolean. The cached path skips
     * writing when the value is unchanged.
     */
    public static void setTopByDB(String groupId,int groupType,int groupChatType,long isTop) {
        if (TextUtils.isEmpty(groupId)) return;
        Conversation conversation = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
        if (conversation != null) {
            if (conversation.getSortOrder() == isTop) {
                return;
            }
            ConversationManager.updateConversationTop(groupId, groupChatType, isTop);

        } else {
            Conversation conversationInfo = null;
            // The same category-to-subclass mapping as setMsgBlockedByDB applies. Unsupported
            // categories such as 5 or -1 are logged and ignored.
            switch (getProcessClassify(groupChatType)){
                case 0:
                    conversationInfo = new CommonConversation();
                    break;
                case 3:
                    conversationInfo = new CusConversation();
                    break;
                case 4:
                    conversationInfo = new SubConversation();
                    break;
            }
            if (conversationInfo == null) {
                Logger.d("groupChatType is not support groupChatType:\u3000" + groupChatType);
                return;
            }
            // The placeholder is flagged HasDel and NotQuit and carries only the ids, types and
            // the pin value.
            conversationInfo.setIsDel(IMConstants.Conversation.Del.HasDel);
            conversationInfo.setGroupId(groupId);
            conversationInfo.setIsQuit(IMConstants.Conversation.Quit.NotQuit);
            conversationInfo.setSortOrder(isTop);
            conversationInfo.setGroupType(groupType);
            conversationInfo.setGroupChatType(groupChatType);
            ConversationManager.saveAndFireConversation(conversationInfo,true);
        }
    }

    /**
     * 删除本地消息以及会话对象，数据库可能需要触发事件通知外部改变
     * 情况一：清空会话  isDel true
     * 情况二:  点击删除  isDel false 该操作由上层调用服务器的删除会话的接口，这里只提供本地数据库处理的接口
     * @param groupId
     */
    public static void clearConversationOrIsDel(String groupId,int groupChatType,boolean isDel){
        // Nothing happens unless the conversation is in the memory cache.
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
        if(conversationInfo == null){
            return;
        }
        Logger.e(" clearConversationOrIsDel groupId : " + groupId + " isDel : " + isDel);
        // The cached conversation was fetched before this call and is reused for every later step,
        // so those steps see its state as it was before the clear.
        ConversationManager.clearConversationOrIsDel(groupId,groupChatType, isDel);
        // 虚拟美好会话需同时处理其下的子会话
        if(isVirtualMeiHao(conversationInfo)){
            // Sub conversations are those listed under category 4. A child belongs to the virtual
            // parent when its pId, as a string, equals the parent's group id. Each child is
            // cleared recursively with the same isDel.
            List<Conversation> subList = MemoryCacheManager.getInstance().getConversationList((byte) 4);

            if (subList != null && subList.size()>0) {
                for (Conversation conversation:subList) {
                    if (TextUtils.equals(conversationInfo.getGroupId(),String.valueOf(conversation.getpId()))){
                        clearConversationOrIsDel(conversation.getGroupId(),conversation.getGroupChatType(),isDel);
                    }

                }
            }

        }
        //队列中的删除待发送的消息
        SenderBase.getInstance().delSendingMessageByGroupId(groupId);

        // 将该会话标记为全部已读
        Sender.getSender().setAllReadByGroupId(groupId, groupChatType);

        // 删除表结构
        DataBaseDao.get().dropMessageTable(groupId,groupChatType);

        // 删除文件目录
        String filePath = FileUtil.getAppDataDir();
        // Per-group files live under <app data dir>/<IM uid>/<group id>, and the whole directory
        // is removed.
        File groupFile = new File(filePath, PreferenceCache.getInstance().getImUid() + File.separator + groupId);
        if(groupFile.exists()){
            Utils.deleteFile(groupFile);
        }
        // Only sub and customer conversations have parent aggregates to refresh. A plain
        // conversation skips this step.
        if(conversationInfo instanceof  SubConversation){
            ConversationManager.updateMeiHaoConversationByDel(conversationInfo.getGroupId(),conversationInfo.getGroupChatType(),conversationInfo.getpId());
        }else if(conversationInfo instanceof  CusConversation){
            ConversationManager.updateCusConversationByDel(conversationInfo.getGroupId(),conversationInfo.getGroupChatType());
        }

        // The cleared conversation is passed as a one-element list because sendInitSeq takes a
        // list.
        List<Conversation> sharToDbGroups = new ArrayList<Conversation>();
        sharToDbGroups.add(conversationInfo);
        Sender.getSender().sendInitSeq(sharToDbGroups);

    }

    /**
     * 查询会话消息免打扰设置
     * @param groupId
     */
    public static int queryConversationShieldStatus(String groupId,int groupChatType){
        // 0 is returned both for an empty id and for an uncached conversation, so callers cannot
        // tell those cases from "not muted".
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId,groupChatType);
        if(conversationInfo == null){
            return 0;
        }
        return conversationInfo.getIsShield();
    }
    /**
     * isQuit 0 marks a cached conversation as rejoined. isQuit 1 marks it as quit, creating a
     * placeholder if needed. Any other value is logged and rejected.
     */
    public static void conversationQuit(String groupId,int groupChatType,int groupType,int isQuit){
        Logger.d("conversationQuit: isQuit:" + (isQuit == 1) + " groupId: " + groupId + " groupChatType: " + groupChatType +" groupType : " + groupType);
        // A null or empty groupId is not checked here. It reaches the cache lookup and, when
        // quitting, the placeholder.
        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(groupId,groupChatType);
        int quitStatus;
        switch (isQuit) {
            case 0:
                if(conversationInfo == null)return;
                quitStatus = 0;
                break;
            case 1:
                // 内存中没有会话时新建一个，保证退出状态能写入数据库
                if(conversationInfo == null){
                    // Unlike the mute and pin helpers, only categories 0 and 4 get a placeholder
                    // here. Customer conversations (category 3) are logged as unsupported. A
                    // sub-conversation placeholder is also muted.
                    switch (getProcessClassify(groupChatType)){
                        case 0:
                            conversationInfo = new CommonConversation();
                            break;
                        case 4:
                            conversationInfo = new SubConversation();
                            conversationInfo.setIsShield(IMConstants.Conversation.Shield.HasShield);
                             break;
                    }
                    if (conversationInfo == null) {
                        Logger.d("groupChatType is not support groupChatType:\u3000" + groupChatType);
                        return;
                    }
                    conversationInfo.setGroupId(groupId);
                    conversationInfo.setGroupType(groupType);
                    conversationInfo.setIsDel(IMConstants.Conversation.Del.HasDel);
                    conversationInfo.setGroupChatType(groupChatType);
                }
                quitStatus = 1;
                break;
            default:
                quitStatus = -1;
                break;
        }

        if(quitStatus < 0) {
            Logger.e(" groupId: " + groupId + " type : " + isQuit +" no support type");
            return;
        }
        // Here conversationInfo is non-null on every path, and an unchanged quit status causes no
        // write.
        if(conversationInfo.getIsQuit() == quitStatus){
            Logger.d(" quit status not change ");
            return;
        }
        conversationInfo.setIsQuit(quitStatus);
        ConversationManager.updateConversationQuit(conversationInfo);
    }

    /**
     * 设置 Logger 日志开关
     * @param isLockLogcat
     */
    public static void setLoggerEnable(boolean isLockLogcat){
        // A single flag sets the stored preference, console output, file output and the level (0
        // when true, 8 when false). The state is then pushed to the service through the proxy.
        PreferenceCache.getInstance().setLoggerLock(isLockLogcat);
        Logger.setToCommand(isLockLogcat);
        Logger.setToFile(isLockLogcat);
        Logger.setCurrentLevel(isLockLogcat ? 0 : 8);
        IMServiceProxy.getInstance().setAidlLogState();
    }

    /**
     * 通过对方的uid,加上自己的uid获取组的id
     * @param uid
     * @return
     */
    public static String getGroupIdByUid(long uid,int groupChatType){

        // A non-positive uid yields "" instead of an id.
        if(uid <= 0){
            return "";
        }

        long imUid = PreferenceCache.getInstance().getImUid();
        String groupId = null;
        // 客服会话
        if(groupChatType >= 3000){
            groupId = uid+ "_" + imUid + "_" + String.valueOf(groupChatType);
        }else {
            // For other chats the smaller uid goes first, so both sides build the same id. uid 5
            // with own uid 9 gives "5_9", and uid 12 with own uid 9 gives "9_12".
            if (imUid > uid) {
                groupId = uid + "_" + imUid;
            } else {
                groupId = imUid + "_" + uid;
            }
        }

        return groupId;

    }

    /**
     * 通过组的id 获取另一边的id
     * @param groupId
     * @return
     */
    public static long getUidByGroupId(String groupId){

        // Reverses getGroupIdByUid. An empty id gives -1.
        if(TextUtils.isEmpty(groupId)){
            return -1L;
        }

        long uid = -1L;
        String[] groupIds = groupId.split("_");
        long uid1;
        try {
            // With two parts, the part that is not the current user is returned. With own uid 9,
            // "9_12" gives 12 and "5_9" gives 5. With three parts (customer chat) the first part
            // is the peer. Any other part count, or a non-numeric part, gives -1.
            switch (groupIds.length) {
                case 2:
                    uid1 = Long.parseLong(groupIds[0]);
                    if (uid1 == IMManager.getManager().getIMUid()) {
                        uid = Long.parseLong(groupIds[1]);
                    } else {
                        uid = uid1;
                    }
                    break;
                case 3: //  客服聊天
                    uid1 = Long.parseLong(groupIds[0]);
                    uid = uid1;
                    break;
            }

        }catch (NumberFormatException e){
            uid = -1L;
        }

        return uid;

    }

    /**
     * 如果需要更新消息对象内容，请使用这个接口，会更新时间
     * @param message
     */
    public static void updateMessage(XMessage message){

        // Null messages and messages without a group id are ignored.
        if(message == null){
            return;
        }

        if(TextUtils.isEmpty(message.getGroupId())){
            return;
        }
        //先更新数据库
        DataBaseDao.get().saveOrUpdateMessage(message);

        Conversation conversationInfo = MemoryCacheManager.getInstance().getConversation(message.getGroupId(), message.getGroupChatType());

        if(conversationInfo == null){

            // When no conversation is cached, one is built from the message. If that also fails,
            // only the database row is updated.
            conversationInfo = DataBeanUtils.getConversationInfo(message);

            if(conversationInfo == null){
                return;
            }
        }
        XMessage lastMessage = conversationInfo.getLastMessage();
        // The preview is replaced only if there is none or it is the same message. A different,
        // newer last message is left as it is.
        if(lastMessage == null){
            conversationInfo.setLastMessage(message);
        }else if(TextUtils.equals(lastMessage.getMsgId(),message.getMsgId())){
            conversationInfo.setLastMessage(message);
        }
        ConversationManager.saveAndFireConversation(conversationInfo,false);

    }

    /**
     * 所有的sending 状态转换为失败状态
     */
    public static void updateAllSendingMessageToFail(){

        Logger.e("updateAllSendingMessageToFail start");

        //更新内存缓存中的数据
        MemoryCacheManager.getInstance().updateAllSendingMessageToFail();
        //更新数据库中的数据
        DataBaseDao.get().updateAllSendingMessageToFailed((byte)0);

    }


    /**
     * 根据消息id列表或者消息id去获取消息
     * @param groupId 消息对象所属的会话id
     * @param msgIds 消息id列表
     * @return errorType : -1 参数错误
     */
    public static void getMessagesByIds(final String groupId,final int groupChatType,final List<String> msgIds, final IMCallBack<List<XMessage>> callBack){
        // With no callback there is nobody to report to, so the method returns without doing
        // anything.
        if(callBack == null){
            return;
        }
        if(TextUtils.isEmpty(groupId)){
            callBack.Error(-1," param groupId  is null");
            return;
        }
        if(msgIds == null || msgIds.isEmpty()){
            callBack.Error(-1," param msgIds is null");
            return;
        }

        // The group's own table is used only if every requested id is found, which is checked by
        // comparing the result size with the size of msgIds.
        List<XMessage> localQueryResult = DataBaseDao.get().listMessagesByIds(groupId,groupChatType,msgIds);

        if(localQueryResult != null && localQueryResult.size() == msgIds.size()){
            DataBeanUtils.sortMessageList(localQueryResult);
            callBack.Complete(0, localQueryResult);
            return;
        }

        // Messages fetched from the server earlier are kept in a separate table named after the
        // group id plus "_save_forward_msg", and this is the second place searched.
        String tableName = groupId + "_save_forward_msg";

        localQueryResult = DataBaseDao.get().listMessagesByIds(tableName,groupChatType,msgIds);

        if(localQueryResult != null && localQueryResult.size() == msgIds.size()){
            DataBeanUtils.sortMessageList(localQueryResult);
            callBack.Complete(0, localQueryResult);
            return;
        }

        // Only the server fallback runs in the background. The two local hits call back on the
        // caller's thread.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                List<XMessage> msgList = MsgBusiness.getInstance().getMessagesByIds(groupId,msgIds);
                if(msgList == null){
                    callBack.Error(-1,"");
                    return;
                }
                for (XMessage msg :
                        msgList) {
                    // Each fetched message gets the suffixed group id before saving, so it lands
                    // in the forward table that the second lookup reads. The callback therefore
                    // also receives the suffixed group ids.
                    msg.setGroupId(msg.getGroupId() + "_save_forward_msg");
                    DataBaseDao.get().saveOrUpdateMessage(msg);
                }
                DataBeanUtils.sortMessageList(msgList);
                callBack.Complete(0, msgList);
            }
        });

    }

    /**
     * 检测消息序号是否连续，不连续时拉取缺失的消息
     * @param message
     */
    public static void checkMsgIsSerial(final XMessage message){
        // Only cached CommonConversation instances with a known positive max sequence are checked.
        if (message == null)return;
        Conversation conversation = MemoryCacheManager.getInstance().getConversation(message.getGroupId(),message.getGroupChatType());
        if (conversation == null)return;
        if (!(conversation instanceof CommonConversation))return;
        final CommonConversation con = (CommonConversation) conversation;
        if (con.getMaxSeq()<= 0)return;
        // num counts the missing sequence ids. With maxSeq 10, an incoming 14 gives num 3 (11 to
        // 13 missing) and triggers a pull. An incoming 11 gives 0, and 10 or below gives a
        // negative value; neither pulls.
        long num = message.getMsgSeqId()-con.getMaxSeq()-1;
        if (num>0){
            XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("checkMsgIsSerial  pullMsgByGroupId : groupId " + con.getGroupId() +
                            " max seq id : " + con.getMaxSeq() + " start seq id ：" + message.getMsgSeqId());
                    // The pull is passed the read sequence, the incoming sequence, the current max
                    // sequence and 0.
                    MsgBusiness.getInstance().pullOffLineMsgByGroupId(con.getGroupId(),con.getReadSeq(),message.getMsgSeqId(),con.getMaxSeq(),0);

                }
            });
        }
    }

    //批量更新群类型 批量更新一次gid 只需要更新一次
    public static void batchUpdateGroupChatTypes() {
        // Every common conversation's group id is sent to the server in one request, and the
        // server answers with groups of ids that share a chat type.
        final ArrayList<String> list = new ArrayList<>();
        List<CommonConversation> allCommonConversations = DataBaseDao.get().getAllCommonConversations();
        if (allCommonConversations != null && allCommonConversations.size() >0) {
            for (Conversation con : allCommonConversations) {
                if (!TextUtils.isEmpty(con.getGroupId())) {
                    list.add(con.getGroupId());
                }
            }
            MsgBusiness.getInstance().getGroupChatTypes(list, new IMCallBack<List<ResponseGetGroupChatTypeBean>>() {
                @Override
                public void Complete(int errorType, List<ResponseGetGroupChatTypeBean> responseGetGroupChatTypeBean) {
                    if (errorType== 0) {
                        Logger.e("batchUpdateGroupChatTypes success ");
                        if (responseGetGroupChatTypeBean !=null && responseGetGroupChatTypeBean.size() >=0) {
                            for (ResponseGetGroupChatTypeBean bean :responseGetGroupChatTypeBean) {
                                Logger.e("batchUpdateGroupChatTypes success bean : " + bean);
                                // A bean is applied only if it has ids and a positive chat type,
                                // which updates the stored type of all those ids at once.
                                if (bean.getGroupIds() != null && bean.getGroupChatType()>0) {
                                    DataBaseDao.get().batchUpdateGroupChatTypes(bean.getGroupIds(), bean.getGroupChatType());
                                }
                            }
                            // The cache-loaded flag is cleared before all conversations are
                            // re-announced, and the marker of type "6" is written on any success
                            // response. On error no marker is written.
                            MemoryCacheManager.getInstance().setIsCacheGetFromDB(false);
                            MemoryCacheManager.getInstance().fireAllConversationChange();
                        }
                        XData xData = new XData();
                        xData.setKey("batch_update_group_chat_type");
                        xData.setType("6");
                        xData.setValue("batch_update_group_chat_type");
                        DataBaseDao.get().saveOrUpdateData(xData);
                    }


                }

                @Override
                public void Error(int errorType, Object errorInfo) {
                    Logger.e("batchUpdateGroupChatTypes error ");

                }
            });
        }else {
            //如果没得需要更新的 直接保存标记
            XData xData = new XData();
            xData.setKey("batch_update_group_chat_type");
            xData.setType("6");
            xData.setValue("batch_update_group_chat_type");
            DataBaseDao.get().saveOrUpdateData(xData);
        }
    }

    //距上次上传超过一天且处于wifi时，延迟上传错误日志
    public static void uploadErrorLog() {
      // Both times are in milliseconds on the server-aligned clock. 86400000 ms is 24 hours, so an
      // upload is considered only when more than a day has passed since the stored time.
      long cacheTime =  PreferenceCache.getInstance().getUploadErrorLogTime();
      long now = IMManager.getManager().getIMServerCurTime();
       if (now -cacheTime > 86400000L) {
           if(NetUtils.isWifi(IMManager.getManager().getAppContext())){
               // The upload runs 10000 ms (10 s) later on a new Timer thread, and only if the
               // device is on Wi-Fi at the time of the check.
               Timer timer = new Timer();
               timer.schedule(new TimerTask() {
                   @Override
                   public void run() {
                       Logger.d("readyToUpLoadErrorLog begin ");
                       LogUploadUtil.readyToUpLoadErrorLog();
                   }
               },10000);

           }
       }

    }

    public static boolean isVirtualMeiHao(Conversation conversation){
        if(conversation == null){
            return false;
        }
        // Both the extra2 marker string and the dedicated chat-type constant must match. Either
        // one alone is not enough.
        if (TextUtils.equals(conversation.getExtra2(),"virtual_mei_hao_flag")
                && conversation.getGroupChatType() ==IMConstants.VIRTUAL_MEI_HAO_GROUP_CHAT_TYPE
                ) {
            return true;
        }
        return false;
    }

    public static boolean isVirtualCustom(Conversation conversation){
        if(conversation == null){
            return false;
        }
        // Both the extra2 marker and the virtual customer chat-type constant must match.
        if (TextUtils.equals(conversation.getExtra2(),"virtual_custom_flag")
                && conversation.getGroupChatType()==IMConstants.VIRTUAL_CUSTOM_GROUP_CHAT_TYPE
                ) {
            return true;
        }
        return false;
    }

    public static List<XMessage> getAfterAllByMessage(XMessage message){
        // Returns null, not an empty list, when the message or its group id is missing.
        if(message == null || TextUtils.isEmpty(message.getGroupId())){
            return null;
        }
        return DataBaseDao.get().getAfterAllByMessage(message);
    }

    /**
     * 包含所有，除了正在发送，发送失败
     * @param groupId
     * @param groupType
     * @param groupChatType
     * @param pageSize
     * @param msg
     * @return
     */
    public static List<XMessage> listMessageByTypeNoFailed(String groupId,int groupType,int groupChatType,int pageSize,XMessage msg) {
        // Returns null for an empty group id. Paging is handled by the database query, which uses
        // pageSize and the anchor msg.
        if (TextUtils.isEmpty(groupId)) return null;
        return DataBaseDao.get().listMessageByTypeNoFailed(groupId,groupType,groupChatType,pageSize,msg);
    }

    public static XMessage getFirstUnReadMessage(String groupId,int groupChatType) {
        // Returns null for an empty group id. Otherwise the database supplies the earliest unread
        // message of the group.
        if (TextUtils.isEmpty(groupId)) return null;
        return DataBaseDao.get().getFirstUnReadMessage(groupId,groupChatType);
    }

    public static boolean isCmdMessage(XMessage message){
        if (message == null) {
            return false;
        }
        // A message counts as a command if it has the transparent type or a sequence id of 0.
        return (message.getMsgType() == IMConstants.Message.Type.TYPE_TRANS
                || message.getMsgSeqId() == 0);
    }

    /**
     * Sorts the given list in place and returns the same instance. Higher sortOrder comes first,
     * and on a tie the later real show time comes first. For example, sortOrder 200 comes before
     * 100, and since unpinned entries have 0, pinned ones come before them.
     */
    public static List<Conversation> sortTopFirstConversation(List<Conversation> list) {
        if (list != null && !list.isEmpty()) {
            Collections.sort(list,new Comparator<Conversation>() {
                @Override
                public int compare(Conversation lhs, Conversation rhs) {
                    long v1 = lhs.getSortOrder();
                    long v2 = rhs.getSortOrder();
                    if (v1 == v2) {
                        return lhs.getRealShowTime() == rhs.getRealShowTime()? 0: (lhs.getRealShowTime() >= rhs.getRealShowTime() ? -1 : 1);
                    } else {
                        return (lhs.getSortOrder() >= rhs.getSortOrder() ? -1 : 1);
                    }
                }
            });
        }

        return list;
    }

    /**
     * Conversations with sortOrder > 0 (pinned) are placed before all others. Each group is
     * ordered by sort(), so pinned entries are ranked by draft time and show time, not by their
     * pin time. A non-empty input returns a new list; a null or empty input is returned as is.
     */
    public static List<Conversation> sortConversation(List<Conversation> list){
        if(list != null && !list.isEmpty()){

            List<Conversation> retList = new ArrayList<>();
            List<Conversation> topList = new ArrayList<>();
            List<Conversation> baseList = new ArrayList<>();

            for (Conversation conversation : list) {
                if(conversation.getSortOrder() > 0){
                    topList.add(conversation);
                }else{
                    baseList.add(conversation);
                }
            }

            if(!topList.isEmpty()){
                sort(topList);
                retList.addAll(topList);
            }

            if(!baseList.isEmpty()){
                sort(baseList);
                retList.addAll(baseList);
            }

            return retList;

        }
        return list;
    }

    /**
     * Sorts in place: later draftTime first, then later real show time. A conversation with
     * draftTime 500 comes before one with 0, so one with a saved draft moves ahead of its group.
     */
    private static void sort(List<Conversation> list){

        if (list != null && !list.isEmpty()) {
            Collections.sort(list,new Comparator<Conversation>() {
                @Override
                public int compare(Conversation lhs, Conversation rhs) {
                    long v1 = lhs.getDraftTime();
                    long v2 = rhs.getDraftTime();
                    if (v1 == v2) {
                        return lhs.getRealShowTime() == rhs.getRealShowTime() ? 0 : (lhs.getRealShowTime() >= rhs.getRealShowTime() ? -1 : 1);
                    } else {
                        return (lhs.getDraftTime() >= rhs.getDraftTime() ? -1 : 1);
                    }
                }
            });
        }

    }


    /**
     * 获取强制排到首位的三个群
     */
    public static List<Conversation> getTopGroupListConversation(){
        // The result follows the map's insertion order. A conversation not known to IMManager is
        // replaced by a bare CommonConversation with groupType 1, so each map key yields one
        // entry.
        ArrayList<Conversation> conversations = new ArrayList<>();
        LinkedHashMap<String, Integer> conversationIds = getTopConversationGroupIdAndTypeMap();
        for (String gid :
                conversationIds.keySet()) {
            int typeGroup = conversationIds.get(gid);
            Conversation conversationById = IMManager.getManager().getGroupById(gid,typeGroup);
            if (conversationById == null) {
                conversationById = new CommonConversation();
                conversationById.setGroupId(gid);
                conversationById.setGroupChatType(typeGroup);
                conversationById.setGroupType(1);
            }
            conversations.add(conversationById);
        }

        return conversations;

    }

    /**
     * A LinkedHashMap keeps the fixed order of the three entries. Each key is derived from a fixed
     * id with chat type 2000, and each value is that chat type.
     */
    public static LinkedHashMap<String,Integer> getTopConversationGroupIdAndTypeMap() {
        LinkedHashMap<String,Integer> list = new LinkedHashMap<>();
        list.put(IMManager.getManager().getGroupIdBySuc(2900320735l,2000),2000);
        list.put(IMManager.getManager().getGroupIdBySuc(2854210510l,2000),2000);
        list.put(IMManager.getManager().getGroupIdBySuc(2627712101l,2000),2000);
        return list;
    }

    /**
     * 群会话分类   主要是区分特殊处理逻辑方法
     */
    public static byte getProcessClassify(int groupChatType){
        // Ranges are [0,3000) to 0, [3000,4000) to 3, [4000,5000) to 4 and [5000,6000) to 5.
        // Negative values and 6000 or more give -1. For example, 2500 gives 0 here but 2 in
        // getRealClassify.
        if((groupChatType >= 0 && groupChatType < 2000)  ||
                (groupChatType >= 2000 && groupChatType < 3000)
                ){
            return 0;//暂时方案把美好和普通会话合并处理
        }else if (groupChatType >= 3000 && groupChatType< 4000){
            return 3;
        } else if (groupChatType >= 4000 && groupChatType < 5000) {

            return 4;
        }else if (groupChatType >= 5000 && groupChatType < 6000) {
            return 5;
        }
        return -1;
    }

    /**
     * 群会话分类   真实对应关系
     */
    public static byte getRealClassify(int groupChatType){
        // Uses the same ranges as getProcessClassify, except that [2000,3000) keeps its own
        // category 2. Values outside every range, such as -1 or 6000, stay -1.
        byte bectype = -1;
        if (groupChatType >= 0 && groupChatType< 2000) {
            bectype = 0;
        } else if (groupChatType >= 2000 && groupChatType < 3000) {
            bectype = 2;
        } else if (groupChatType >= 3000 && groupChatType < 4000) {
            bectype = 3;
        } else if (groupChatType >= 4000 && groupChatType < 5000) {

            bectype = 4;
        } else if (groupChatType >= 5000 && groupChatType < 6000) {
            bectype = 5;
        }


        return bectype;
    }






}
