/*
 * Sends outgoing chat messages and retries queued ones. sendMessage picks a path by message type.
 * Attachment paths fill the attachment fields, then call sendRemoteMessage with upload. Text and
 * the remaining types call it without upload, except type 6, which goes to the file re-upload
 * routine. sendRemoteMessage assigns a sequence id, stores the message, notifies listeners and
 * then either uploads the attachment or sends it directly. The retry side reads the first node of
 * the DelaySend queue and either re-sends it or restarts its attachment transfer on a background
 * thread.
 */
package com.cyroza.im.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.attach.AttachUploadUtils;
import com.cyroza.im.manager.attach.ImageCache;
import com.cyroza.im.manager.attach.resend.DelayNode;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.mutils.image.FillImageMsgUtils;
import com.cyroza.im.manager.sender.SenderBaseUtil;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.HttpListener;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;

import java.io.File;
import java.util.List;

/**
 * 消息发送工具：处理文字、语音、图片、视频及文件消息的发送与重发
 */

public class MessageSenderUtil {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile MessageSenderUtil mInstance;

    private MessageSenderUtil() {
    }

    /**
     * Double-checked locking: only the first callers take the class lock, and the inner check
     * stops two racing threads from each creating an instance.
     */
    public static MessageSenderUtil getInstance() {
        if (mInstance == null) {
            synchronized (MessageSenderUtil.class) {
                if (mInstance == null) {
                    mInstance = new MessageSenderUtil();
                }
            }
        }
        return mInstance;
    }


    /**
     * The push payload is serialized into its string field before dispatch, so every type-specific
     * path sends it in string form.
     */
    public void sendMessage(final XMessage msg) {
        if (msg.getPushData() != null) {
            msg.setPushDataStr(JSON.toJSONString(msg.getPushData()));
        }
        switch (msg.getMsgType()) {
            case 1://文字类型
                sendRemoteMessage(msg, false);
                break;
            case 2://语音类型
                sendVoiceInSubThread(msg);
                break;
            case 3://图片类型
                sendImage(msg, null);
                break;
            // Type 4 goes through the video path; type 5 shares the image path with type 3.
            case 4:
                sendVideoInSubThread(msg, null);
                break;
            case 5:
                sendImage(msg, null);
                break;
            case 6:
                // Type 6 is neither stored nor sequenced here; the message goes straight to the
                // file re-upload routine.
                IMManager.getManager().reStartUploadFile(msg);
                break;
            default:
                // Red-envelope objects are turned into JSON strings before the generic send, the
                // same way the push payload is handled above.
                if (msg.getMsgType() == IMConstants.Message.Type.TYPE_REDENVEL ||
                        msg.getMsgType() == IMConstants.Message.Type.TYPE_REDENVELNOTICE) {
                    if(msg.getRedEnvelopesMsg()!=null){
                        msg.setRedEnvelopesMsgStr(JSON.toJSONString(msg.getRedEnvelopesMsg()));
                    }
                    if(msg.getRedEnvelNoticeMsg()!=null){
                        msg.setRedEnvelNoticeMsgStr(JSON.toJSONString(msg.getRedEnvelNoticeMsg()));
                    }
                }
                sendRemoteMessage(msg, false);
                break;
        }
    }

    /**
     * 本地保存消息后，上传附件或直接发送
     *
     * @param msg
     */
    public void sendRemoteMessage(final XMessage msg, boolean needUpload) {
        // If the cached conversation is marked as quit, the message gets status -2 and is stored
        // and announced but never sent; otherwise status -1 is stored before the network step.
        Conversation conversation = MemoryCacheManager.getInstance().getConversation(msg.getGroupId(), msg.getGroupChatType());
        boolean isQuit = false;
        int status = -1;
        if (conversation != null && conversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
            status = -2;
            isQuit = true;
        }
        /**
         * 本地插入需要发送的消息
         */
        msg.setMsgSeqId(MessageManager.getSendCustomSeqID(msg.getGroupId(), msg.getGroupChatType()));
        msg.setStatus(status);
        // The message is saved and listeners are notified before any upload or send starts, so the
        // local record and its sequence id exist even when the network step fails.
        DataBaseDao.get().saveOrUpdateMessage(msg);
        MessageManager.fireMessageChangeListener(msg);
        if (isQuit) {
            return;
        }
        // Attachment messages upload their file first; other messages go straight to the IM
        // sender.
        if (needUpload) {
            AttachUploadUtils.getInstance().uploadAttach(msg);
        } else {
            SenderBaseUtil.sendIMMessage(msg);
        }

    }

    /**
     * 发送语音消息
     *
     * @param msg
     */

    public void sendVoiceInSubThread(XMessage msg) {
        // Runs on the calling thread despite its name, and originalPath must be non-null. The
        // attach id is the file name with ".amr" removed, e.g. "/sdcard/rec/abc123.amr" gives
        // "abc123".
        String filePath = msg.getOriginalPath();
        String attachId = filePath.substring(filePath.lastIndexOf("/") + 1).replace(".amr", "");
        msg.setAttachType(2);
        msg.setAttachId(attachId);
        msg.setAttachName("");
        msg.setAttachSize(0);
        msg.setAttachUrl(filePath);
        msg.setAttachPlayTime(msg.getAttachPlayTime());
        sendRemoteMessage(msg, true);
    }

    /**
     * 发送视频消息
     *
     * @param msg
     */
    public void sendVideoInSubThread(XMessage msg, HttpListener httpListener) {
        // Runs on the calling thread. The progress listener is keyed by the local video path,
        // which also becomes the attachment URL until the upload replaces it.
        String attachId = msg.getAttachId();
        String originalUrl = msg.getOriginalvideo();
        ImageCache.getInstance().addImageProgressListener(originalUrl, httpListener);
        long length = 0;
        length = new File(originalUrl).length();
        msg.setAttachType(4);
        msg.setAttachId(attachId);
        msg.setAttachName("");
        // Integer division by 1024 gives whole kilobytes, e.g. 2,500,000 bytes gives 2441. A
        // missing file reports length 0.
        msg.setAttachSize((int) (length / 1024)); // 单位是kb
        msg.setAttachUploadTime(System.currentTimeMillis());
        msg.setAttachPlayTime(msg.getAttachPlayTime());
        msg.setAttachUrl(originalUrl);
        sendRemoteMessage(msg, true);
    }

    /**
     * 在后台线程填充图片数据后发送
     */
    private synchronized void sendImage(final XMessage msg, final HttpListener httpListener) {
        // The synchronized lock only covers submitting the task; filling and sending happen later
        // on the cache executor.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // If the image data cannot be filled, the message is moved to the failed state and
                // is never stored or sent.
                if (!FillImageMsgUtils.fillImageFileData(msg)) {
                    MessageManager.transferFailedState(msg);
                    return;
                }
                // The filled size is divided down to kilobytes, e.g. 307200 becomes 300, matching
                // the unit used for video.
                msg.setAttachSize(msg.getAttachSize() / 1024);
                String imgPath = msg.getAttachUrl();
                ImageCache.getInstance().addImageProgressListener(imgPath, httpListener);
                sendRemoteMessage(msg, true);
            }
        });
    }


    /**
     * Same steps as the sendImage task, but it runs synchronously on the calling thread and logs
     * how long filling the image data took.
     */
    private void comPressImage(XMessage msg, final HttpListener httpListener) {
        long time = System.currentTimeMillis();
        Logger.e("compress image before ");
        boolean isSuccess = FillImageMsgUtils.fillImageFileData(msg);
        Logger.e("compress image time : " + (System.currentTimeMillis() - time));
        if (!isSuccess) {
            MessageManager.transferFailedState(msg);
            return;
        }
        msg.setAttachSize(msg.getAttachSize() / 1024);
        String imgPath = msg.getAttachUrl();
        ImageCache.getInstance().addImageProgressListener(imgPath, httpListener);
        sendRemoteMessage(msg, true);
    }

    /**
     * 发送单张图片
     *
     * @param msg
     */
    public void sendOnePicture(XMessage msg) {
        // Runs on the caller's thread, unlike sendImage.
        comPressImage(msg, null);
    }

    /**
     * 发送多张图片
     *
     * @param groupId
     * @param picturesPathList
     * @param msgContent
     * @param chatType
     * @param msgFunTag
     * @param isOrigin
     * @param listener
     * @param extra
     */
    public void sendMorePicturesInSubThread(final String groupId,
                                            final List<String> picturesPathList,
                                            final String msgContent,
                                            final int msgFunTag,
                                            final boolean isOrigin,
                                            final int chatType,
                                            final int subType,
                                            final HttpListener listener,
                                            final String extra,
                                            final String senderName) {
        // A single background task handles all the paths in list order, one after another, so the
        // images are filled and sent in that order. A null list fails at the log line.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("sendMorePicturesInSubThread uploadXMessage groupID " + groupId + " chatType: " + chatType + " MsgFuncTag: " + msgFunTag + " url size ："
                        + picturesPathList.size());
                for (String imgPathString : picturesPathList) {
                    XMessage msg = XMessage.createSendMessage(3);
                    msg.setGroupId(groupId);
                    // chatType becomes the group type and subType becomes the group chat type, the
                    // value sendRemoteMessage uses to find the conversation.
                    msg.setGroupType(chatType);
                    msg.setGroupChatType(subType);
                    msg.setMsgBody(msgContent);
                    msg.setAttachOrigiImg(isOrigin);
                    msg.setMsgFuncTag(msgFunTag);
                    // A null or empty sender name or extra is stored as an empty string.
                    msg.setSenderName(senderName != null && !TextUtils.isEmpty(senderName) ? senderName : "");
                    msg.setExtra(extra != null && !TextUtils.isEmpty(extra) ? extra : "");
                    msg.setOriginalPath(imgPathString);
                    comPressImage(msg, listener);
                }
            }
        });
    }

    /**
     * Re-sends with the message's existing sequence id; the message is not saved again and
     * listeners are not notified.
     */
    public void reSendMessage(final XMessage msg) {
        if (msg == null) {
            return;
        }
        msg.setStatus(IMConstants.Message.Status.STATUS_SENDING);
        SenderBaseUtil.sendIMMessage(msg);
    }

    /**
     * 网络可用时，取延迟发送队列中的第一条消息重发，
     * 附件类消息在异步线程中处理
     */
    public synchronized int beginReSendMessage() {
        // Returns -1 without touching the queue when there is no network, and 1 otherwise, even
        // when the queue is empty.
        if (!NetUtils.isNetAvailable(IMManager.getManager().getAppContext())) {
            Logger.e("beginReSendMessage check network is not available");
            return -1;
        }
        try{
            // The 200 ms pause happens while holding the method's lock, so concurrent callers wait
            // in turn. An interrupt is printed and ignored.
            Thread.sleep(200);
        }catch (InterruptedException ie){
            ie.printStackTrace();
        }
        List<DelayNode> delayNodeList = DelaySend.getInstance().getDelayNodeList();
        if (!delayNodeList.isEmpty()) {
            // Only the first queued node is read on each call; this method does not remove it.
            final XMessage message = delayNodeList.get(0).getMessageInfo();
            // Voice, image, video, location and file messages need their attachment transferred
            // again, which is done off the calling thread.
            if (message.getMsgType() == IMConstants.Message.Type.TYPE_VOICE ||
                    message.getMsgType() == IMConstants.Message.Type.TYPE_IMAGE ||
                    message.getMsgType() == IMConstants.Message.Type.TYPE_VIDEO ||
                    message.getMsgType() == IMConstants.Message.Type.TYPE_LOCTION ||
                    message.getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {

                XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        //文件消息：有本地路径则重新上传，否则重新下载
                        if (message.getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {
                            // On a non-Wi-Fi network, without the user having accepted the network
                            // warning, a FILEUPDW_NETWARNING event is posted and the file is not
                            // touched. reSendFileWhenNetWarning(true) sets the flag and retries.
                            if (!DelaySend.getInstance().getNetWarning() && !NetUtils.isWifi
                                    (IMManager.getManager().getAppContext())) {
                                Sender.getSender().onMessage(new RemoteData(ReceiveType.FILEUPDW_NETWARNING, ""));
                                Logger.e("beginReSendMessage check network is not wifi");
                                return;
                            }
                            // A local original path means the file was outgoing and is uploaded
                            // again; without one it was incoming and is downloaded again.
                            if (!TextUtils.isEmpty(message.getOriginalPath())) {       //重发操作
                                IMManager.getManager().reStartUploadFile(message);
                            } else {
                                IMManager.getManager().beginToDownLoadFile(message);   //重接收操作
                            }
                        } else {
                            AttachUploadUtils.getInstance().uploadAttach(message);
                        }
                    }
                });
            } else {
                reSendMessage(message);
            }
        }
        return 1;
    }

    /**
     * True records the user's acceptance of the network warning and runs a retry pass at once;
     * false drops file messages from the delay pool instead.
     */
    public void reSendFileWhenNetWarning(boolean netWarning) {
        if (netWarning) {
            DelaySend.getInstance().setNetWarning(true);
            beginReSendMessage();
        } else {
            DelaySend.getInstance().removeFileMessageFromPool();
        }
    }


}
