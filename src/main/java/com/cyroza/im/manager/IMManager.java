package com.cyroza.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.im.IMClientExtra;
import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.Platform;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.filemanager.fileconnect.IMFileSender;
import com.cyroza.im.manager.attach.download.downloadMain;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.SenderBaseUtil;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.FileParamBean;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IConversationListener;
import com.cyroza.im.model.listener.ICopyVideoInThreadCallback;
import com.cyroza.im.model.listener.IFileProgressCallBack;
import com.cyroza.im.model.listener.ILoadMessageCallBack;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.IMMessageListener;
import com.cyroza.im.model.listener.IMOfflineMsgListener;
import com.cyroza.im.model.listener.IProgressCallBack;
import com.cyroza.im.model.listener.OnMessageListener;
import com.cyroza.im.utils.ContextUtils;
import com.cyroza.im.utils.Utils;
import com.cyroza.im.utils.im.DataBeanUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Entry point of the IM SDK.
 */

public class IMManager {

    private static volatile IMManager manager;
    private Context mContext;

    private IMManager() {
        try {
            SQLiteDatabase.loadLibs(getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IMManager getManager() {
        if (manager == null) {
            synchronized (IMManager.class) {
                if (manager == null) {
                    manager = new IMManager();
                }
            }
        }
        return manager;
    }


    /**
     * do init
     *
     * @param context
     */
    public void doInit(Context context, boolean loggerLock) {
        Logger.e("do    init ");
        mContext = context.getApplicationContext();
        PreferenceCache.initContext(mContext);
        IMManager.getManager().doCloseAppByMX();
        PreferenceCache.getInstance().setLoggerLock(loggerLock);
    }

    /**
     * Stores the login parameters of the user and prepares the user database.
     *
     * @param uid
     * @param appId
     * @param urlPrefix
     * @param token
     * @param platform the client platform
     * @param extra    the client's extra settings
     * @return false if any parameter is missing
     */
    public boolean doParam(long uid, String appId, String urlPrefix, String token, long
            tokenValidity, Platform platform, IMClientExtra extra) {
        IMCommonUtils.setLoggerEnable(PreferenceCache.getInstance().getLoggerLock());
        Logger.e("mUid :" + uid + "  appId : " + appId + " urlPrefix :" + urlPrefix + " token :" + (TextUtils.isEmpty(token) ? "" : "***") + "  tokenValidity: " + tokenValidity);
        if (uid <= 0 || TextUtils.isEmpty(appId) || TextUtils.isEmpty(urlPrefix) || TextUtils
                .isEmpty(token)) {
            Logger.d("doParam e return null  ");
            return false;
        }
        PreferenceCache.getInstance().clearImServerAddress();
        PreferenceCache.getInstance().setUidAppID(uid, appId, urlPrefix, token, tokenValidity, platform, extra);
        DataBaseDao.get().initUserDB();
        IMServiceProxy.getInstance().initLoginParam();
        MemoryCacheManager.getInstance().setIsCacheGetFromDB(false);
        MemoryCacheManager.getInstance().getAllClassifyConversationList();
        MemoryCacheManager.getInstance().fireAllConversationChange();
        return true;
    }


    /**
     * Registers a message listener for the given process types.
     *
     * @param onMessageListener
     * @param processTypes
     */
    public void setIMListener(OnMessageListener onMessageListener, Integer... processTypes) {
        if (processTypes == null) {
            return;
        }
        if (onMessageListener == null) {
            return;
        }
        IMListenerManager.getInstance().setIMListener(onMessageListener, processTypes);
    }

    /**
     * Removes a message listener.
     *
     * @param onMessageListener
     */

    public void removeIMListener(OnMessageListener onMessageListener) {
        if (onMessageListener == null) {
            return;
        }
        IMListenerManager.getInstance().removeIMListener(onMessageListener);
    }

    public Context getAppContext() {
        if (mContext == null) mContext = ContextUtils.getContext();
        return mContext;
    }

    /**
     * Registers an XMessage listener.
     *
     * @param messageListener
     */
    public void setIMMessageListener(IMMessageListener<XMessage> messageListener) {
        if (messageListener == null) {
            return;
        }
        IMListenerManager.getInstance().setMessageListener(messageListener);
    }

    /**
     * Removes an XMessage listener.
     *
     * @param messageListener
     */
    public void removeIMMessageListener(IMMessageListener<XMessage> messageListener) {
        if (messageListener == null) {
            return;
        }
        IMListenerManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Registers the offline message listener.
     *
     * @param messageListener
     */
    public void setIMOfflineMsgListener(IMOfflineMsgListener messageListener) {
        if (messageListener == null) {
            return;
        }
        IMListenerManager.getInstance().setIMOfflineMsgListener(messageListener);
    }

    /**
     * Removes the offline message listener.
     */
    public void removeIMOfflineMsgListener() {
        IMListenerManager.getInstance().removeIMOfflineMsgListener();
    }


    public void setIMConversationListener(IConversationListener listener) {
        if (listener == null) {
            return;
        }
        IMListenerManager.getInstance().setConversationListener(listener);
    }

    public void removeIMConversationListener(IConversationListener listener) {
        if (listener == null) {
            return;
        }
        IMListenerManager.getInstance().removeConversationListener(listener);
    }

    /**
     * Saves the draft message of a conversation.
     *
     * @param xMessage
     */
    public void setGroupDraftMsg(XMessage xMessage) {
        if (xMessage == null) {
            return;
        }
        if (TextUtils.isEmpty(xMessage.getGroupId()))
            return;

        IMCommonUtils.setGroupDraftMsg(xMessage);
    }

    /**
     * Returns the draft text of a conversation.
     *
     * @return
     */
    public String getDraftMsg(String groupId, int type) {
        return IMCommonUtils.getDraftMsg(groupId, type);
    }

    /**
     * @param groupId
     * @param type
     * @return
     */
    public boolean clearDraftMsg(String groupId, int type) {
        return IMCommonUtils.clearDraftMsg(groupId, type);
    }

    public List<XMessage> getMessagesByStatus(String groupId, int status, int type) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return DataBaseDao.get().listMessagesByStatus(groupId, status, type);
    }

    public List<XMessage> getMessageListByKeyWord(String groupId, byte conversationType, String
            keyword) {
        List<XMessage> messageList = new ArrayList<>();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            return messageList;
        } else {
            messageList = DataBaseDao.get().listMessageByKeyWord(groupId, conversationType, keyword);
        }
        return messageList;
    }

    /**
     * Searches the messages of a conversation by keyword within a send time range.
     */
    public List<XMessage> getMessageListBeforeSendTimeByKeyWord(String groupId, byte
            conversationType, String keyword, long begin, long end) {
        List<XMessage> messageList = new ArrayList<>();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            return messageList;
        } else {
            messageList = DataBaseDao.get().getMessageListBeforeSendTimeByKeyWord(groupId, conversationType, keyword, begin, end);
        }
        return messageList;
    }

    // searches all conversations that were not quit for messages containing the keyword
    public Map<Conversation, List<XMessage>> searchMessageMapByKeyWord(String keyword, byte
            conversationType) {
        Map<Conversation, List<XMessage>> map = new HashMap<>();
        if (TextUtils.isEmpty(keyword)) {
            return map;
        }
        List<Conversation> conversationList = MemoryCacheManager.getInstance().getAllClassifyConversationList();
        for (Conversation conversation : conversationList) {
            if (conversation.getIsQuit() == IMConstants.Conversation.Quit.NotQuit) {
                List<XMessage> messageList = getMessageListByKeyWord(conversation.getGroupId(), conversationType, keyword);
                if (messageList != null && messageList.size() > 0) {
                    map.put(conversation, messageList);
                }
            }
        }
        return map;

    }
    public Map<Conversation, Long> getCountByKeyWord( String keyword) {
        Map<Conversation, Long>  map=new HashMap<>();
        if (TextUtils.isEmpty(keyword)) {
            return map;
        }
        List<Conversation> conversationList = MemoryCacheManager.getInstance().getAllClassifyConversationList();
        for (Conversation conversation : conversationList) {
            if (conversation.getIsQuit() == IMConstants.Conversation.Quit.NotQuit) {
                long countByKeyWord = DataBaseDao.get().getCountByKeyWord(conversation.getGroupId(), conversation.getGroupChatType(), keyword);
                if (countByKeyWord > 0) {
                    map.put(conversation, countByKeyWord);
                }
            }
        }
        return map;
    }

    /**
     * Loads the attachment messages of a conversation from the database within a date range.
     *
     * @param groupId
     * @return
     */
    public List<XMessage> getAttachMessageListByGroupId(String groupId, int type, int
            conversationType, long dateFrom, long dateTo) {
        List<XMessage> list = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return list;
        } else {
            list = DataBaseDao.get().listAttachMessageByGroupId(groupId, conversationType, type,
                    dateFrom, dateTo);
        }
        return list;
    }


    /**
     * Returns all messages after the given message.
     *
     * @param sourceMessage
     * @return
     */
    public List<XMessage> getAfterAllByMessage(XMessage sourceMessage) {
        if (sourceMessage == null || TextUtils.isEmpty(sourceMessage.getGroupId())) {
            return null;
        } else {
            return IMCommonUtils.getAfterAllByMessage(sourceMessage);
        }
    }

    /**
     * Returns the first unread message of a conversation.
     *
     * @return
     */
    public XMessage getFirstUnReadMessage(String groupId, int conversationType) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return IMCommonUtils.getFirstUnReadMessage(groupId, conversationType);
    }

    public List<XMessage> listMessageByTypeNoFailed(String groupId, int type, int
            conversationType, int count, XMessage filterXMessage) {
        return IMCommonUtils.listMessageByTypeNoFailed(groupId, type, conversationType, count, filterXMessage);
    }


    /**
     * Returns the messages of a conversation with the given message types.
     *
     * @return
     */
    public List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int
            conversationType, int... types) {
        List<XMessage> list = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return list;
        } else {
            list = DataBaseDao.get().getMessageListByGroupIdAndMessageTyes(groupId,
                    conversationType, types);
        }
        return list;
    }

    // messages of the given types sent within the time range
    public List<XMessage> getMessageListBeforeSendTime(String groupId, int conversationType, long
            startTime, long currentSendTime, int... types) {
        List<XMessage> list = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return list;
        } else {
            list = DataBaseDao.get().getMessageListBeforeSendTime(groupId, conversationType, startTime, currentSendTime, types);
        }
        return list;

    }

    /**
     * set all read
     *
     * @param groupId
     * @param type
     */
    public void setAllReadByGroupId(String groupId, int type) {
        Sender.getSender().setAllReadByGroupId(groupId, type);
    }


    /**
     * Collects the attachment messages of all conversations that were not quit.
     *
     * @param files attachment type
     * @return
     */
    public List<XMessage> getAttachMessageList(int files, long dateFrom, long dateTo) {
        List<XMessage> messageList = new ArrayList<>();
        List<Conversation> conversationList = MemoryCacheManager.getInstance().getAllClassifyConversationList();
        for (Conversation conversation : conversationList) {
            if (conversation.getIsQuit() == IMConstants.Conversation.Quit.NotQuit) {
                List<XMessage> list = DataBaseDao.get().listAttachMessageByGroupId(conversation.getGroupId(), conversation.getGroupChatType(), files, dateFrom, dateTo);
                if (list != null && !list.isEmpty()) {
                    messageList.addAll(list);
                }
            }
        }
        DataBeanUtils.handleMessage(messageList);
        return messageList;
    }


    /**
     * Sends a read report for the message.
     *
     * @param xMessage
     * @param imCallBack
     */
    public void sendReadReportMsg(XMessage xMessage, IMCallBack<XMessage> imCallBack) {
        Sender.getSender().sendReadReportMsg(xMessage, imCallBack);
    }

    /**
     * Sends a message; only messages of the current user are sent.
     *
     * @param xMessage
     */
    public void sendMessage(final XMessage xMessage) {
        if (xMessage == null) {
            return;
        }
        if (xMessage.getSenderId() <= 0 || xMessage.getSenderId() != IMManager.getManager()
                .getIMUid()) {
            return;
        }
        if (TextUtils.isEmpty(xMessage.getGroupId())) {
            return;
        }
        MessageSenderUtil.getInstance().sendMessage(xMessage);
    }

    /**
     * Revokes a message.
     */
    public void revokeMessage(XMessage xMessage, String bid, IMCallBack<XMessage> imCallBack) {
        SenderBaseUtil.revokeMessage(xMessage, bid, imCallBack);
    }


    /**
     * Forwards a message; only messages of the current user are sent.
     *
     * @param xMessage
     */
    public void forwardMessage(XMessage xMessage) {
        if (xMessage == null) {
            return;
        }
        if (xMessage.getSenderId() <= 0 || xMessage.getSenderId() != IMManager.getManager()
                .getIMUid()) {
            return;
        }
        if (TextUtils.isEmpty(xMessage.getGroupId())) {
            return;
        }
        MessageSenderUtil.getInstance().sendRemoteMessage(xMessage, false);
    }

    /**
     * Sends several pictures in a background thread.
     *
     * @param groupId         conversation id
     * @param localFileList   local picture paths
     * @param conversationTye conversation type
     * @param isOri           whether the original picture is sent
     * @param type
     * @param position
     * @param bid
     * @param bidValue
     */
    public void sendMorePicturesMessage(String groupId, List<String> localFileList, int conversationTye, boolean isOri, int type, int position, String bid, String bidValue) {
        MessageSenderUtil.getInstance().sendMorePicturesInSubThread(groupId, localFileList, "", conversationTye, isOri, type, position, null, bid, bidValue);
    }


    /**
     * Sends several pictures with a text in a background thread.
     *
     * @param groupId         conversation id
     * @param localFileList   local picture paths
     * @param text            text sent with the pictures
     * @param conversationTye conversation type
     * @param isOri           whether the original picture is sent
     * @param type
     * @param position
     * @param bid
     * @param bidValue
     */
    public void sendMorePicturesMessage(String groupId, List<String> localFileList, String text, int conversationTye, boolean isOri, int type, int position, String bid, String bidValue) {
        MessageSenderUtil.getInstance().sendMorePicturesInSubThread(groupId, localFileList, text, conversationTye, isOri, type, position, null, bid, bidValue);
    }

    /**
     * Sends one picture.
     *
     * @param xMessage
     */
    public void sendOnePictureInSubThread(XMessage xMessage) {
        MessageSenderUtil.getInstance().sendOnePicture(xMessage);
    }

    /**
     * Copies a local video into the conversation's cache folder.
     *
     * @param localFilePath
     * @param groupId
     * @param iCopyVideoInThreadCallback
     */
    public void copyLocalVideo(String localFilePath, String groupId, ICopyVideoInThreadCallback iCopyVideoInThreadCallback) {
        String[] strings = IMManager.getManager().createVideoAndPicPath(groupId);
        ImageUtil.copyVideoInThread(localFilePath, strings[0], strings[1], strings[2], iCopyVideoInThreadCallback);
    }

    /**
     * Deletes a message.
     *
     * @param xMessage
     */
    public void deleteMessage(XMessage xMessage) {
        IMCommonUtils.deleteIMMessage(xMessage);
    }

    /**
     * Loads a message by its id and groupId.
     */
    public XMessage getXMessageInfo(String groupId, String id, int conversationType) {
        return DataBaseDao.get().getMessageInfo(groupId, id, conversationType);
    }

    // last message of a conversation
    public XMessage getLastMessage(String groupId, int conversationType) {
        return IMCommonUtils.getLastMessage(groupId, conversationType);
    }

    /**
     * Marks the attachment of a message as read or unread.
     *
     * @param id
     * @param isRead
     */
    public void setMessageAttachIsRead(String groupId, int conversationType, String id, boolean
            isRead) {
        IMCommonUtils.setMessageAttachIsRead(groupId, conversationType, id, isRead);
    }

    /** Replaces the stored extra of a message. */
    public void updateExtraByMsgId(String groupId, int groupChatType, String msgId, String extra) {
        DataBaseDao.get().updateExtraByMsgId(groupId, groupChatType, msgId, extra);
    }

    /**
     * Returns the cached conversations.
     *
     * @param processType type
     */
    public List<Conversation> getListGroupFromLocal(byte... processType) {
        if (IMManager.getManager().getAppContext() == null) {
            return Collections.emptyList();
        }
        return MemoryCacheManager.getInstance().getConversationList(processType);
    }

    /**
     * Returns the pinned conversations.
     */
    public List<Conversation> getTopGroupListConversation() {
        return IMCommonUtils.getTopGroupListConversation();

    }

    /**
     * delete group by id
     */
    public void delListGroupById(String groupId, int conversationType) {
        IMCommonUtils.clearConversationOrIsDel(groupId, conversationType, true);
    }

    public void clearGroupMessageById(String groupId, int conversationType) {
        IMCommonUtils.clearConversationOrIsDel(groupId, conversationType, false);
    }


    public void loginOut() {
        SenderBaseUtil.loginOut(null);
    }


    /**
     * Loads a page of a conversation's messages.
     *
     * @param groupId
     * @param count      page size
     * @param endXMsg    message the page ends at
     * @param imCallBack
     */


    public void getListMessageFromPage(String groupId, int conversationType, XMessage endXMsg, int
            count, ILoadMessageCallBack imCallBack) {
        Logger.d("\u5206\u9875\u83b7\u53d6\u4f1a\u8bdd\u804a\u5929\u8bb0\u5f55");
        Sender.getSender().getCommonMsgListByTimeForPage(groupId, conversationType, endXMsg, count, imCallBack);
    }

    /**
     * Returns the picture messages of a conversation.
     *
     * @param groupId
     * @return null if groupId is empty
     */
    public List<XMessage> getPicsByGroupID(String groupId, int type) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<XMessage> list = DataBaseDao.get().listPicsByGroupID(groupId, type);
        DataBeanUtils.handleMessage(list);
        return list;
    }

    public Conversation getGroupById(String groupId, int type) {
        if (TextUtils.isEmpty(groupId)) {
            Logger.d("getGroupById group id  is null ......................");
            return null;
        }
        return MemoryCacheManager.getInstance().getConversation(groupId, type);
    }

    /**
     * Requests the system group list.
     *
     * @param imCallBack
     */
    public void sendListSysGroupMsg(IMCallBack imCallBack) {
        SenderBaseUtil.sendListSysGroupMsg(imCallBack);
    }

    public void updateAllSendingMessageToFail() {
        IMCommonUtils.updateAllSendingMessageToFail();
    }


    /**
     * Quits a conversation.
     *
     * @param groupId
     * @param processType
     */

    public void conversationQuit(String groupId, int processType, int classify, int quitf) {
        IMCommonUtils.conversationQuit(groupId, classify, processType, quitf);
    }

    /**
     * Returns the current time of the IM server.
     */
    public long getIMServerCurTime() {
        long time = PreferenceCache.getInstance().getIMServerCurrentTime();
        return time;
    }

    public String getGroupIdBySuc(long uid, int type) {
        return IMCommonUtils.getGroupIdByUid(uid, type);
    }

    public long getUidByGroupId(String groupId) {
        return IMCommonUtils.getUidByGroupId(groupId);
    }

    /**
     * get clientId
     *
     * @return
     */
    public long getIMUid() {
        return PreferenceCache.getInstance().getImUid();
    }

    public boolean isValidIMUid() {
        return getIMUid() >= 0;
    }

    public boolean msgIsSelf(XMessage xMessage) {
        return xMessage.isSelf(getIMUid());
    }


    /**
     * Whether the IM service is connected.
     *
     * @return
     */
    public boolean isConnected() {
        return IMServiceProxy.getInstance().isConnected();
    }

    public void connect() {
        Sender.getSender().connect();
    }


    public void doCloseAppByMX() {
        if (mContext == null) {
            return;
        }
        if (!Utils.isAppProcess(mContext)) {
            return;
        }
        Logger.e("doCloseAppByMX ..");
        MemoryCacheManager.getInstance().clearConversationCache();
        PreferenceCache.getInstance().clearAll();
        DelaySend.getInstance().clearCache();
        IMServiceProxy.getInstance().logout();
        DataBaseDao.get().initUserDB();
    }


    /**
     * Base url of the file server, or an empty string if none is set.
     */
    private String getFileNetPath() {
        String basePath = PreferenceCache.getInstance().getCommonDownLoadFileUrl();
        if (TextUtils.isEmpty(basePath)) return "";
        return basePath + "/v1/img/";
    }

    private String getLocalFilePath(String groupId) {
        File cacheBox = ImageUtil.getCacheFileBox(groupId);
        if (cacheBox != null) {
            return cacheBox.getAbsolutePath() + File.separator;
        }
        return null;
    }

    /**
     * Joins a folder and a file name; a name that leads out of the folder is reduced to its last part.
     */
    private String pathInFolder(String folder, String name) {
        if (folder == null || name == null) {
            return folder + name;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + name).getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return folder + name;
            }
        } catch (IOException e) {
            Logger.e("pathInFolder " + e.getMessage());
        }
        return folder + new File(name).getName();
    }

    /**
     * type 1 and 2: full picture, type 3: thumbnail
     */
    public String getLocalImagePath(XMessage message, int type) {

        String fileName = "";
        String originalPath = "";
        String suffix = "";
        String attachId = message.getAttachId();
        String localFilePath = getLocalFilePath(message.getGroupId());

        // the suffix is taken from the original file path
        originalPath = message.getOriginalPath();
        if (!TextUtils.isEmpty(originalPath)) {
            int index = originalPath.lastIndexOf(".");
            if (index != -1) {
                suffix = originalPath.substring(index + 1).toLowerCase();

                if (suffix.equals("jpeg")
                        || suffix.equals("gif")
                        || suffix.equals("png")
                        || suffix.equals("jpg")
                        || suffix.equals("bmp")
                        || suffix.equals("tif")
                        || suffix.equals("webp")) {
                    suffix = "." + suffix;
                }
            }
        }
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }
        switch (type) {
            case 1:

                fileName = attachId + suffix;
                break;
            case 2:

                fileName = attachId + suffix;
                break;
            case 3:
                // thumbnail
                fileName = attachId + "_Small" + suffix;
                break;
        }
        return localFilePath + fileName;
    }


    /**
     * @param type :type 1: original, 2: middle size, 3: thumbnail
     */
    public String getServerImagePath(XMessage message, int type) {
        String basePath = this.getFileNetPath();
        String fileName = "";
        String suffix = "";
        String attachId = "";
        String tempFileName = message.getAttachUrl();
        if (tempFileName != null && !TextUtils.isEmpty(tempFileName)) {
            if (tempFileName.contains(".")) {
                suffix = tempFileName.substring(tempFileName.lastIndexOf("."));
            }

            if (tempFileName.contains("_Small")) {
                attachId = tempFileName.replace(tempFileName.substring(tempFileName.lastIndexOf
                        ("_Small")), "");
            } else if (tempFileName.contains(suffix)) {
                attachId = tempFileName.replace(suffix, "");
            }
        }
        switch (type) {
            case 1:
                fileName = attachId + suffix;
                break;
            case 2:
                fileName = attachId + "_Middle" + suffix;
                break;
            case 3:
                fileName = message.getAttachUrl();
                break;
            default:
                fileName = attachId;
                break;
        }
        return basePath + fileName;
    }

    public String getLocalVoicePath(XMessage message) {
        String fileName = "";
        if (message.getSenderId() == PreferenceCache.getInstance().getImUid()) { // sent by the current user
            fileName = message.getAttachId() + ".amr";
        } else {
            fileName = message.getAttachUrl();
        }
        return pathInFolder(getLocalFilePath(message.getGroupId()), fileName);
    }

    public String getServerVoicePath(XMessage message) {
        return this.getFileNetPath() + message.getAttachUrl();
    }

    /**
     * @param progressType:type 1: preview picture, 2: video
     */

    public String getLocalVideoAndPicPath(XMessage message, int progressType) {
        String attachId = message.getAttachId();
        String locationPath = getLocalFilePath(message.getGroupId());
        if (message.getSenderId() == PreferenceCache.getInstance().getImUid()) {
            if (progressType == 1) {
                return locationPath + (attachId + "_img.jpg");
            } else if (progressType == 2) {
                return locationPath + (attachId + "_vedio.mp4");
            }
        } else {
            String url = message.getAttachUrl();
            if (progressType == 1) {
                return pathInFolder(locationPath, url);
            } else if (progressType == 2) {
                String videoUrl = message.getAttachUrl().replace("_img.jpg", "_vedio.mp4");
                return pathInFolder(locationPath, videoUrl);

            }
        }
        return "";
    }


    /**
     * @param progressType type 1: preview picture, 2: video
     */
    public String getServerVideoAndPicPath(XMessage message, int progressType) {
        String basePath = this.getFileNetPath();
        String imgName = message.getAttachUrl();
        if (imgName.toLowerCase().contains("_vedio.mp4")) {
            imgName = imgName.replace("_vedio.mp4", "_img.jpg");
        }

        String vedioName = message.getAttachUrl().replace("_img.jpg", "_vedio.mp4");
        if (progressType == 1) {
            return basePath + imgName;
        } else if (progressType == 2) {
            return basePath + vedioName;
        }
        return "";
    }


    /**
     * return video jpg path
     */
    public String[] createVideoAndPicPath(String groupId) {
        String videoPathPre = getLocalFilePath(groupId);
        String uuid = Utils.uuid();
        String[] list = new String[3];
        list[0] = uuid;//aid
        list[1] = videoPathPre + (uuid + "_vedio.mp4");
        list[2] = videoPathPre + (uuid + "_img.jpg");
        return list;
    }

    public String createVoiceFilePath(String groupId) {
        return getLocalFilePath(groupId) + (Utils.uuid() + ".amr");
    }

    public String createLocationPicPath(String groupId) {
        return getLocalFilePath(groupId) + (Utils.uuid() + ".jpg");
    }

    /**
     * Downloads a file to the given local path.
     */
    public void saveAndDownLoadFile(String uriWeb, String eventId, IProgressCallBack iProgressCallBack) {
        downloadMain.getInstance().startDownload(uriWeb, eventId, iProgressCallBack);
    }


    /**
     * @param iProgressCallBack
     */
    public void downLoadVideoMessage(XMessage xMessage, IProgressCallBack iProgressCallBack) {
        String uriWeb = this.getServerVideoAndPicPath(xMessage, 2);
        Logger.d("downLoadVideoMessage url:" + uriWeb);
        String eventId = this.getLocalVideoAndPicPath(xMessage, 2);
        downloadMain.getInstance().startDownload(uriWeb, eventId, iProgressCallBack);
    }


    /**
     * down load voice info
     */
    public void downLoadVoiceMessage(XMessage xMessage, IProgressCallBack iProgressCallBack) {
        String uriWeb = getServerVoicePath(xMessage);
        String eventId = getLocalVoicePath(xMessage);
        downloadMain.getInstance().startDownload(uriWeb, eventId, iProgressCallBack);
    }


    /**
     * Blocks or unblocks the messages of a conversation.
     *
     * @param groupId
     * @param type
     * @param isShield
     */
    public void settingMsgBlocked(String groupId, int type, int conversationType, int isShield, IMCallBack xImCallBack) {
        IMCommonUtils.settingMsgBlocked(groupId, type, conversationType, isShield, xImCallBack);
    }

    /**
     * Returns the block status of a conversation, or -1 if groupId is empty.
     */
    public int getConversationShieldStatus(String groupId, int type) {
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            return -1;
        }
        return IMCommonUtils.queryConversationShieldStatus(groupId, type);
    }


    /**
     * file upload
     */
    public void setUpLoadFileProgressListener(IFileProgressCallBack iFileProgressCallBack) {
        IMFileSender.getFileSener().setUploadProgressCallBack(iFileProgressCallBack);
    }

    public void removeUpLoadFileProgressListener(IFileProgressCallBack iFileProgressCallBack) {
        IMFileSender.getFileSener().removeUploadProgressCallBack(iFileProgressCallBack);
    }

    public void beginToUploadMoreFiles(String localPath, String groupId, List<String> list, String bid, int conversationType, int position) {
        IMFileSender.getFileSener().beginToUploadMoreFiles(localPath, groupId, list, bid, conversationType, position);
    }

    /**
     * Uploads files to several users.
     */
    public void beginToUploadFileByUsers(List<FileParamBean> list, String bid) {
        IMFileSender.getFileSener().beginToUploadFileByUser(list, bid);
    }


    /**
     * Restarts the upload of a file message.
     */
    public void reStartUploadFile(XMessage xMessage) {
        xMessage.setStatus(IMConstants.Message.Status.STATUS_SENDING);
        xMessage.setAttachStatus(ProgressState.LOADING.ordinal());
        IMFileSender.getFileSener().reStartUploadFile(xMessage);
    }


    /**
     * Pauses the upload of a file message.
     */
    public void pauseUploadFile(XMessage xMessage) {
        IMFileSender.getFileSener().pauseUploadFile(xMessage);
    }


    /**
     * Registers the download progress listener.
     */
    public void setDownLoadFileProgressListener(IFileProgressCallBack iFileProgressCallBack) {
        IMFileSender.getFileSener().setDownLoadProgressCallBack(iFileProgressCallBack);
    }

    public void removeDownLoadProgressListener(IFileProgressCallBack iFileProgressCallBack) {
        IMFileSender.getFileSener().removeDownLoadProgressCallBack(iFileProgressCallBack);
    }


    /**
     * Starts downloading the file of a message.
     */
    public void beginToDownLoadFile(XMessage xMessage) {
        IMFileSender.getFileSener().beginToDownLoadFile(xMessage);
    }

    /**
     * Pauses downloading the file of a message.
     */
    public void pauseDownLoadFile(XMessage xMessage) {
        IMFileSender.getFileSener().pauseDownLoadFile(xMessage);
    }


    public String getFileBoxPath() {
        return ImageUtil.getFileBoxPath();
    }

    /**
     * Returns the download state of a file.
     *
     * @param downLoadFileUrl
     * @return
     */
    public int getDownLoadFileState(String downLoadFileUrl) {
        return IMFileSender.getFileSener().getDownLoadFileState(downLoadFileUrl);
    }


    /**
     * Returns the local path of the message's file in the file box.
     *
     * @param xMessage
     * @return empty string if the message has no attachment url
     */
    public String getDownFilePath(XMessage xMessage) {
        if (xMessage == null
                || TextUtils.isEmpty(xMessage.getAttachUrl())) {
            return "";
        }
        return pathInFolder(ImageUtil.getFileBoxPath(), xMessage.getAttachUrl());
    }

    /**
     * Downloads a file through the SDK.
     *
     * @param uri
     * @param startOffset
     * @param totalSize
     * @param imCallBack
     */
    public void downLoadFileBySdk(String uri, long startOffset, long totalSize, IMCallBack imCallBack) {
        IMFileSender.getFileSener().beginDownload(uri, startOffset, totalSize, imCallBack);
    }


    public boolean deleteAttachFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            return Utils.deleteFileOrDirectory(ImageUtil.getFileBoxPath() + fileName);
        }
    }

    public boolean clearAttachFile() {
        return Utils.deleteFileOrDirectory(ImageUtil.getFileBoxPath());
    }


    /**
     * Whether the IM user is logged in: 1 yes, 0 no, -1 on error.
     */
    public int isIMLogin() {
        int isLogin = 0;
        try {
            isLogin = PreferenceCache.getInstance().isInitUserInfo() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            isLogin = -1;
        }
        return isLogin;
    }


    /**
     * Url of the file server.
     */
    public String getIMFileUrl() {
        String basePath = PreferenceCache.getInstance().getCommonFileServerUrl();
        return basePath;
    }

    public String getLoadFileUrl() {
        String basePath = PreferenceCache.getInstance().getCommonDownLoadFileUrl();
        return basePath;
    }

    /**
     * Pins or unpins a conversation.
     */
    public void setGroupTop(String groupId, int type, int conversationType, boolean istop) {
        IMCommonUtils.setGroupTop(groupId, type, conversationType, istop);
    }

    /**
     * Resends files after a network change.
     *
     * @param isWIFI
     */
    public void reSendFileWhenNetWarning(boolean isWIFI) {
        MessageSenderUtil.getInstance().reSendFileWhenNetWarning(isWIFI);
    }

    public void setLoggerEnable(boolean status) {
        IMCommonUtils.setLoggerEnable(status);
    }

    /**
     * insert window tips
     */

    public boolean insertHintMessage(XMessage xMessage) {
        return IMCommonUtils.insertHintMessage(xMessage);
    }


    // inserts a custom message into the conversation
    public void insertCustomMessage(XMessage xMessage, Conversation conversation) {
        IMCommonUtils.insertCustomMsg(xMessage, conversation);
    }


    public void updateConveration(Conversation conversation) {
        IMCommonUtils.updateConversation(conversation);
    }


    public long getUnReadMsgCount(String groupId, int type) {
        return MemoryCacheManager.getInstance().getUnReadMsgCount(groupId, type);
    }


    public void updateMessage(XMessage xMessage) {
        if (xMessage == null) {
            return;
        }
        IMCommonUtils.updateMessage(xMessage);
    }

    public void getMessagesByIds(String groupId, int conversationType, List<String> attachIds,
                                 IMCallBack<List<XMessage>> imCallBack) {
        IMCommonUtils.getMessagesByIds(groupId, conversationType, attachIds, imCallBack);
    }

    /**
     * Maps a conversation type to its classify.
     *
     * @return
     */
    public byte getProcessClassify(int type) {
        return IMCommonUtils.getProcessClassify(type);
    }


    // compares two messages for sorting
    public int compareMessage(XMessage oMessage, XMessage nMessage) {
        return DataBeanUtils.compareMessage(oMessage, nMessage);
    }


    /**
     * @param conversation
     * @return
     */

    public boolean isVirtualMeiHao(Conversation conversation) {
        return IMCommonUtils.isVirtualMeiHao(conversation);
    }


    /**
     * @param conversation
     * @return
     */

    public boolean isVirtualCustom(Conversation conversation) {
        return IMCommonUtils.isVirtualCustom(conversation);
    }


    /**
     * Kills the IM service process.
     */
    public void killIMServiceProcess() {
        try {
            IMServiceProxy.getInstance().killIMServiceProcess();
        } catch (Exception e) {
        }
    }





    public void reportPushToken(String pushToken, int nType, String clientId,
                                IMCallBack<String> imCallBack) {
        MsgBusiness.getInstance().postPushToken(pushToken, nType, clientId, imCallBack);
    }

    public void getGreetingMsgFromNet() {
    }

}
