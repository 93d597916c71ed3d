/*
 * Runs file transfer for chat messages as a single shared instance, tracking each upload and
 * download by the file's hash value: one IMFileConnect per hash in connectMaps, one IMFileUpload
 * per hash in uploadMaps, and one list of waiting messages per hash in downloadMaps. Each request
 * is a RemoteData with a fresh trace id. A FilePacketCollector is registered for that id, the
 * request is sent, and the calling thread blocks until a reply arrives through traceIDCallBack or
 * the wait ends. Uploads sit in upLoadFileQueue and are drained one message per UPLOADFILE signal
 * on fileUpLoadHandler: query the server, resume from the offset it reports, then send the chat
 * message on success. Downloads query the file, pick a local name, and hand off to
 * IMFileDownLoadMain, which reports progress to every message waiting on the same hash.
 */
package com.cyroza.im.filemanager.fileconnect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.filemanager.fileconnect.downloadfile.IMFileDownLoadMain;
import com.cyroza.im.filemanager.fileconnect.filechannel.FilePacketCollector;
import com.cyroza.im.filemanager.fileconnect.filechannel.FilePacketConnection;
import com.cyroza.im.filemanager.fileconnect.filecon.IMFileConnect;
import com.cyroza.im.filemanager.fileconnect.model.uploadInfo;
import com.cyroza.im.filemanager.fileconnect.uploadfile.IMFileUpload;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MessageManager;
import com.cyroza.im.manager.MessageSenderUtil;
import com.cyroza.im.manager.attach.resend.DelaySend;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.ImageUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.SenderBaseUtil;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.FileParamBean;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IFileProgressCallBack;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.model.listener.IProgressCallBack;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;
import com.cyroza.im.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Obtained only through getFileSener, since the constructor is private, so the maps, queue and
 * listener lists below are shared by every caller in the process.
 */
public class IMFileSender {

    /**
     * 上传文件处理
     */

    private final static String TAG = "IMFileSender---";

    /**
     * Collector registry used on both sides of an exchange: the send methods register a collector
     * here by trace id, and processRecvMessage hands each reply to the collectors it lists.
     */
    private FilePacketConnection pconn = null;

    /**
     * Shared by uploads and downloads: both sendFileRequestBy* methods create the entry for a hash
     * lazily, and removeFileConnect disconnects and drops it. The key is only the hash, so an
     * upload and a download of the same file use one connection.
     */
    private Map<String, IMFileConnect> connectMaps = new ConcurrentHashMap<String, IMFileConnect>();//每个上传文件都是一个连接 hashval-connect

    /**
     * Holds the uploader for a hash while it runs. fileUpLoadFuc checks it to avoid starting a
     * second upload of the same file, and removeFromUploadMaps resets and removes it after
     * success, failure or pause.
     */
    private Map<String, IMFileUpload> uploadMaps = new ConcurrentHashMap<String, IMFileUpload>();//上传文件的connect hashval-connect
    private IMFileUpload uploadFile = null;//临时变量
    /**
     * Messages waiting to upload, guarded by locking on the list itself when it changes.
     * compressUploadFile appends at the tail, while reStartUploadFile and the same-file case in
     * fileUpLoadFuc push to the head so those messages are polled next.
     */
    private LinkedList<XMessage> upLoadFileQueue = new LinkedList<XMessage>();//需要上传的文件列表

    /**
     * Wait limit passed to nextResult for every request. A null result is reported to the listener
     * as Error(-1).
     */
    private long MAXMSGTIMEOUT = 10000;
    /**
     * The only code fileUpLoadHandler acts on; each signal polls exactly one message from the
     * queue.
     */
    private static final int UPLOADFILE = 1;

    /**
     * Copy-on-write, so handlerUploadProgressState can iterate while other threads add or remove
     * listeners.
     */
    private List<IFileProgressCallBack> uploadCallBacks = new CopyOnWriteArrayList<IFileProgressCallBack>();

    /**
     * volatile is required for the double-checked locking in getFileSener, so no thread sees a
     * partly built instance.
     */
    private static volatile IMFileSender mInstance;

    public static IMFileSender getFileSener() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (IMFileSender.class) {
                if (mInstance == null) {
                    mInstance = new IMFileSender();
                }
            }
        }
        return mInstance;
    }

    private IMFileSender() {
        // Collectors registered by the send methods and those iterated in processRecvMessage both
        // go through this one object.
        pconn = FilePacketConnection.getInstance();
    }


    /**
     * 查询是否已经上传过当前这个文件
     */
    public void sendFileRequestByUpload(final RemoteData data, final String hashval, final XMessage message, final IMCallBack listener) {
        // Makes sure a connection exists for the hash before the blocking exchange is moved to a
        // background thread, so the caller returns at once and learns the outcome only through
        // listener. A new connection gets traceIDCallBack as its receiver, which is how replies
        // reach the collectors.
        IMFileConnect connect = connectMaps.get(hashval);
        if (connect == null) {
            connect = new IMFileConnect(traceIDCallBack);
            connectMaps.put(hashval, connect);
        }
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendIMFileMessageByUpload(data, hashval, message, listener);
            }
        });
    }

    /**
     * 查询是否可以下载这个文件
     */
    public void sendFileRequestByDownLoad(final RemoteData data, final String hashval, final XMessage message, final IMCallBack listener) {
        // Same as sendFileRequestByUpload but runs sendIMFileMessageByDownLoad. That method is
        // synchronized, so several download requests queued here wait on each other in their
        // background threads.
        IMFileConnect connect = connectMaps.get(hashval);
        if (connect == null) {
            connect = new IMFileConnect(traceIDCallBack);
            connectMaps.put(hashval, connect);
        }
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendIMFileMessageByDownLoad(data, hashval, message, listener);
            }
        });
    }

    /**
     * 发送请求并阻塞，
     * 上传 func:1查询是否上传过这个文件;  2开始已上传的长度，直到文件上传完成接受回复
     */
    public void sendIMFileMessageByUpload(RemoteData data, String hashval, XMessage message, IMCallBack listener) {
        // Blocks the calling thread for at most MAXMSGTIMEOUT. A missing connection or a timeout
        // gives Error(-1, message), and any exception gives Error(-99, message). A reply of type
        // UPLOADQUERY_RESULT or UPLOADFILE_RESULT gives Complete(type, parsed uploadInfo). A reply
        // of any other type calls neither method. When beginUploadFile is the caller, message is
        // null, so Error receives null.
        IMCallBack callBackMsg = listener;
        int traceId = data.getTraceid();
        // Create a packet collector to listen for a response.
        FilePacketCollector response = null;
        try {
            IMFileConnect connect = connectMaps.get(hashval);
            if (connect == null) {
                Logger.d(TAG + "sendIMFileMessageByUpload----connect is null");
                if (callBackMsg != null) {
                    callBackMsg.Error(-1, message);
                }
                return;
            }

            // 将TraceId添加到PacketCollector
            response = pconn.CreateAddPacketCollector(traceId);
            Logger.d(TAG + "sendIMFileMessageByUpload----traceId=" + traceId);

            // Send the request.
            connect.sendFileMessage(data);

            // The collector was registered before sending, so a reply that comes back quickly
            // already has a collector to reach. A null result here is treated as a timeout.
            RemoteData respcet = response.nextResult(MAXMSGTIMEOUT);
            if (respcet == null) {
                Logger.eToServer("sendIMFileMessageByUpload request timeout traceid:" + traceId);
                if (callBackMsg != null) {
                    callBackMsg.Error(-1, message);
                }
            } else {
                // The body is parsed as uploadInfo before the type is checked, so a body that
                // fastjson cannot parse throws and ends in the catch block with Error(-99).
                uploadInfo upinfo = JSON.parseObject(respcet.getData(), uploadInfo.class);
                // Both upload reply types reach the listener the same way; they differ only in
                // what is logged.
                if (respcet.getType() == ReceiveType.UPLOADQUERY_RESULT) {
                    Logger.e("sendIMFileMessageByUpload upload query userid:" + upinfo.getUserid() + " uploaded:" + upinfo.getUploaded() + " hashval:" + upinfo.getHashVal() + " result:" + upinfo.getResult());
                    if (callBackMsg != null) {
                        callBackMsg.Complete(respcet.getType(), upinfo);
                    }
                } else if (respcet.getType() == ReceiveType.UPLOADFILE_RESULT) {
                    Logger.e("sendIMFileMessageByUpload uploadFile result uploaded:" + upinfo.getUploaded() + " hashval:" + upinfo.getHashVal() + " result:" + upinfo.getResult());
                    if (callBackMsg != null) {
                        callBackMsg.Complete(respcet.getType(), upinfo);
                    }
                }
            }

        } catch (Exception e) {
            // 返回错误
            if (callBackMsg != null) {
                callBackMsg.Error(-99, message);
            }
            e.printStackTrace();
            Logger.e("sendIMFileMessageByUpload Failed to send request or process response:", e);
        } finally {
            // Cancels the collector on every exit once one was created. It is still null after the
            // missing-connection return.
            if (response != null) {
                response.cancel();
            }
        }

    }


    /**
     * 下载 检测是否可以正常下载这个文件，并返回文件总大小
     */
    public synchronized void sendIMFileMessageByDownLoad(RemoteData data, String hashval, XMessage message, IMCallBack listener) {
        // Declared synchronized on the instance, so only one download exchange runs at a time,
        // including its wait of up to MAXMSGTIMEOUT. removeFileConnect, which is also
        // synchronized, waits behind it. Timeout and exception handling match
        // sendIMFileMessageByUpload.
        IMCallBack callBackMsg = listener;
        int traceId = data.getTraceid();
        // Create a packet collector to listen for a response.
        FilePacketCollector response = null;
        try {

            IMFileConnect connect = connectMaps.get(hashval);

            if (connect == null) {
                Logger.d(TAG + "sendIMFileMessageByDownLoad----connect is null");
                if (callBackMsg != null) {
                    callBackMsg.Error(-1, message);
                }
                return;
            }
            // 将TraceId添加到PacketCollector
            response = pconn.CreateAddPacketCollector(traceId);
            Logger.d(TAG + "sendIMFileMessageByDownLoad----traceId=" + traceId);

            // Send the request.
            connect.sendFileMessage(data);

            RemoteData respcet = response.nextResult(MAXMSGTIMEOUT);
            if (respcet == null) {
                Logger.eToServer("sendIMFileMessageByDownLoad request timeout traceid:" + traceId);
                if (callBackMsg != null) {
                    callBackMsg.Error(-1, message);
                }
            } else {
                uploadInfo upinfo = JSON.parseObject(respcet.getData(), uploadInfo.class);
                // A DOWNLOADQUERY_RESULT passes the parsed uploadInfo with its file name, size and
                // result. A DOWNLOADFILE_RESULT passes the whole RemoteData instead, so the caller
                // also gets getFileLength and the rest of the reply.
                if (respcet.getType() == ReceiveType.DOWNLOADQUERY_RESULT) {
                    Logger.e("sendIMFileMessageByDownLoad downloadfile query filename:" + upinfo.getFileName() + " filesize:" + upinfo.getFileSize() + " hashval:" + upinfo.getHashVal() + " result:" + upinfo.getResult());
                    if (callBackMsg != null) {
                        callBackMsg.Complete(respcet.getType(), upinfo);
                    }
                } else if (respcet.getType() == ReceiveType.DOWNLOADFILE_RESULT) {
                    Logger.e("sendIMFileMessageByDownLoad downloadfile result :" + upinfo.getResult() + " hashval:" + upinfo.getHashVal() + " contentlength:" + respcet.getFileLength() + " result:" + upinfo.getResult());
                    if (callBackMsg != null) {
                        callBackMsg.Complete(respcet.getType(), respcet);
                    }
                }
            }

        } catch (Exception e) {
            // 返回错误
            if (callBackMsg != null) {
                callBackMsg.Error(-99, message);
            }
            e.printStackTrace();
            Logger.e("sendIMFileMessageByDownLoad Failed to send request or process response:", e);
        } finally {
            if (response != null) {
                response.cancel();
            }
        }

    }

    /**
     * 移除文件连接
     */
    public synchronized void removeFileConnect(String hashval) {
        // Null or empty hashes are ignored. The connection is disconnected before its entry is
        // removed, and a hash with no entry does nothing, so repeated calls leave the map
        // unchanged.
        if (TextUtils.isEmpty(hashval)) {
            return;
        }
        if (connectMaps.containsKey(hashval)) {
            connectMaps.get(hashval).disConnect();
            connectMaps.remove(hashval);
        }
    }

    /**
     * 处理接收到的消息
     */
    private void processRecvMessage(RemoteData data) {
        // The loop does not compare trace ids itself; every registered collector receives the
        // packet.
        if (data == null) {
            return;
        }
        // Loop through packet collectors list and add to each one.
        for (FilePacketCollector collector : pconn.getPacketCollectors()) {
            collector.processPacket(data);
        }
    }

    /**
     * TraceId回调结果
     */
    private IMCallBack traceIDCallBack = new IMCallBack() {

        // Only replies whose type is 30, 31, 32 or 33 go on to the collectors. Other objects and
        // types are dropped, and connection errors reported to Error are ignored.
        @Override
        public void Complete(int result, Object obj) {
            if (obj instanceof RemoteData) {
                RemoteData data = (RemoteData) obj;
                int type = data.getType();
                if (type == 30 ||
                        type == 31 ||
                        type == 32 ||
                        type == 33) {
                    processRecvMessage((RemoteData) obj);
                }
            }
        }

        @Override
        public void Error(int result, Object obj) {

        }
    };


    //------------------------------------------------------------------------------[上传文件]--------------------------------------------------------------------------------------//


    /**
     * 初始化上传消息
     */
    public void sendUploadRequest(XMessage message, IMCallBack listener) {
        // Builds the upload query keyed by the attachment hash. Its reply carries the uploaded
        // count that fileUpLoadFuc passes on as the resume offset.
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_FILE_UPLOAD_QUERY);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> keyvaluemap = new HashMap<String, Object>();
        keyvaluemap.put("hashValue", message.getAttachId());
        keyvaluemap.put("fileName", message.getAttachName());
        keyvaluemap.put("fileSize", message.getAttachSize());
        keyvaluemap.put("extra", "");
        data.setData(keyvaluemap);

        sendFileRequestByUpload(data, message.getAttachId(), message, listener);
    }

    /**
     * 开始文件上传
     */
    public void beginToUploadFile(final XMessage message, final String hashval, long offset) {
        // Reuses the uploader already held for this hash or creates one, then starts it at offset.
        // Callback code 1 carries a String[] of hash and percent, code 2 reports completion at
        // 100, and code 3 or any Error reports failure with 0. A return code of -1 means the
        // upload did not start, so the uploader and connection are dropped and the message is
        // marked failed.
        File localFile = new File(message.getOriginalPath());
        IMFileUpload uploadFile = uploadMaps.get(hashval);
        if (null == uploadFile) {
            uploadFile = new IMFileUpload(IMFileSender.this);
            uploadMaps.put(hashval, uploadFile);
        }

        int code = uploadFile.beginToUploadFile(localFile, hashval, offset, new IMCallBack() {

            @Override
            public void Complete(int result, Object obj) {
                if (result == 1) {
                    String[] progress = (String[]) obj;
                    // For example, {hash, "45"} with this message's hash becomes
                    // handlerUploadProgressState(1, 45, message). A shorter array or another hash
                    // is ignored.
                    if (progress.length >= 2 && TextUtils.equals(progress[0], message.getAttachId())) {
                        handlerUploadProgressState(result, Integer.parseInt(progress[1]), message);
                    }
                } else if (result == 2) {
                    Logger.d("sendFileMessage beginToUpload() after sendIMMessage...");
                    handlerUploadProgressState(result, 100, message);
                } else if (result == 3) {//写入失败或网络异常
                    Logger.d("sendFileMessage beginToUpload() failed neterror so put pool msgid:" + message.getMsgId());
                    handlerUploadProgressState(result, 0, message);
                }
            }

            @Override
            public void Error(int result, Object obj) {
                handlerUploadProgressState(3, 0, message);
            }

        });

        if (code == -1) {
            removeFromUploadMaps(hashval);
            fireErrorListener(-1, message); //出错，直接返回错误
        }
    }

    /**
     * 传输结束
     */
    private void removeFromUploadMaps(String hashval) {
        // Runs when an upload ends in any way. The uploader is reset before it is removed, and the
        // connection for the hash is then closed through removeFileConnect.
        if (TextUtils.isEmpty(hashval)) {
            return;
        }
        IMFileUpload uploadFile = uploadMaps.get(hashval);
        if (null != uploadFile) {
            uploadFile.reset();
        }
        uploadMaps.remove(hashval);

        if (connectMaps.containsKey(hashval)) {
            removeFileConnect(hashval);
        }
    }

    /**
     * 设置上传回调
     */
    public void setUploadProgressCallBack(IFileProgressCallBack listener) {
        // Adding the same listener twice keeps a single entry.
        if (!uploadCallBacks.contains(listener)) {
            uploadCallBacks.add(listener);
        }
    }

    /**
     * 移除上传回调
     */
    public void removeUploadProgressCallBack(IFileProgressCallBack listener) {
        if (uploadCallBacks.contains(listener)) {
            uploadCallBacks.remove(listener);
        }
    }


    /**
     * 断点续传开始
     */
    public void reStartUploadFile(XMessage message) {
        // Resets the message to sending and loading before it is retried. If other uploads are
        // waiting, the message is pushed to the head of the queue and waits for the next
        // UPLOADFILE signal. With an empty queue it starts at once on the calling thread.
        message.setStatus(IMConstants.Message.Status.STATUS_SENDING);//重新初始化状态
        message.setAttachStatus(ProgressState.LOADING.ordinal());
        synchronized (upLoadFileQueue) {
            if (upLoadFileQueue.size() > 0) {
                upLoadFileQueue.push(message);
                return;
            }
        }
        fileUpLoadFuc(message);
    }


    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that first
     * calls getFileSener, and queued messages go through fileUpLoadFuc on that thread.
     * fileUpLoadFuc sends UPLOADFILE after it rejects or defers a message or gets its query reply,
     * which moves the queue on by one.
     */
    private Handler fileUpLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case UPLOADFILE:
                    XMessage message;
                    synchronized (upLoadFileQueue) {
                        message = upLoadFileQueue.poll();
                    }
                    if (null != message) {
                        fileUpLoadFuc(message);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 普通文件上传
     */
    private void fileUpLoadFuc(final XMessage message) {
        // Checks run in this order. With no network, the message goes to the resend path. An empty
        // hash or a size of 0 or less fails it. A running upload of the same hash pushes it back
        // to the queue head. A conversation marked as quit fails it. Otherwise the server is
        // queried, and on result 0 the upload resumes from the server's uploaded count.
        if (message == null) {
            Logger.d("fileUpLoadFuc xmessage isnull ");
            return;
        }
        if (!NetUtils.isNetAvailable(IMManager.getManager().getAppContext())) {
            MessageManager.fireListenerReSend(message);//网络错误 缓存起来
            fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
            return;
        }
        final String hashval = message.getAttachId();//获取文件hashval值

        Logger.d("beging fileUpLoadFuc sendUploadRequest  name: " + message.getAttachName() + " filesize:" + message.getAttachSize() + " hashval:" + hashval);

        if (TextUtils.isEmpty(hashval) || message.getAttachSize() <= 0) {
            fireErrorListener(-1, message); //出错，直接返回错误
            fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
            return;
        }

        IMFileUpload uploader = uploadMaps.get(hashval);
        //两个相同的文件(同一个文件重复发送，则不重复上传)
        if (null != uploader && uploader.isUpLoading()) {
            synchronized (upLoadFileQueue) {
                upLoadFileQueue.push(message);
            }
            Logger.d("two same file two same file two same file two same file so return...");
            fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
            return;
        }
        Conversation conversation = MemoryCacheManager.getInstance().getConversation(message.getGroupId(), message.getGroupChatType());
        if (null != conversation && conversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
            //被踢，发送直接返回
            fireErrorListener(-1, message); //出错，直接返回错误
            fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
            return;
        }

        sendUploadRequest(message, new IMCallBack() {
            @Override
            public void Complete(int code, Object result) {
                if (result instanceof uploadInfo) {
                    uploadInfo info = (uploadInfo) result;
                    if (code == ReceiveType.UPLOADQUERY_RESULT) {
                        // Result 0 starts the upload at info.getUploaded(), for example 0 when the
                        // server holds nothing of the file. Any other result fails the message.
                        // The handler is signalled right after beginToUploadFile returns.
                        if (info.getResult() == 0) {
                            beginToUploadFile(message, info.getHashVal(), info.getUploaded());
                        } else {
                            Logger.eToServer("sendUploadRequest error code:" + ((uploadInfo) result).getResult() + " by msgid:" + message.getMsgId());
                            fireErrorListener(-1, message);
                        }
                        fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
                    }
                }
            }

            @Override
            public void Error(int errcode, Object obj) {
                removeFileConnect(message.getAttachId());
                // A message already set to PAUSE, as pauseUploadFile does, is not marked failed
                // here.
                if (message.getAttachStatus() != ProgressState.PAUSE.ordinal()) {
                    fireErrorListener(errcode, message);
                }
                fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
            }
        });

    }

    private void fireErrorListener(int code, XMessage message) {
        message.setAttachStatus(ProgressState.FAILED.ordinal());
        MessageManager.transferFailedState(message);
    }


    /**
     * 暂停文件上传
     */
    public int pauseUploadFile(XMessage message) {
        // Returns -1 for a null message or an empty hash, otherwise the PAUSE ordinal. It pauses
        // the uploader, removes the first queued message with the same hash, and drops the
        // uploader and connection. It then saves PAUSE and takes the message out of the resend
        // pool.
        if (null == message || TextUtils.isEmpty(message.getAttachId())) {
            return -1;
        }
        String hashval = message.getAttachId();
        Logger.d("pauseUploadFile hashval is :" + hashval);

        if (uploadMaps.containsKey(hashval)) {
            IMFileUpload u = uploadMaps.get(hashval);
            u.Pause();
        }

        // index counts positions up to the first match, so LinkedList.remove(int) removes that
        // exact entry. With no match, flag stays false and nothing is removed.
        int index = 0;
        boolean flag = false;
        synchronized (upLoadFileQueue) {
            for (XMessage msg : upLoadFileQueue) {
                if (msg.getAttachId().equals(hashval)) {
                    flag = true;
                    break;
                }
                index++;
            }

            if (flag) {
                upLoadFileQueue.remove(index);
                Logger.d("pauseUploadFile hashval remove index :" + index);
            }
        }

        removeFromUploadMaps(hashval);

        message.setAttachStatus(ProgressState.PAUSE.ordinal());
        DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.PAUSE.ordinal());
        DelaySend.getInstance().removeMessageFromPool(message.getMsgId());//暂停后就从重发队列中移除

        return ProgressState.PAUSE.ordinal();
    }


    /**
     * 同时发送多个文件（先写入库，再放入上传队列）
     */
    public void beginToUploadMoreFiles(final String groupid, final String sendName, final List<String> filePathList, final String extra, final int groupType, final int groupChatType) {
        // Returns at once for an empty group id; the rest runs on a background thread.
        // compressUploadFile turns each path into a file message that is hashed, saved and queued.
        // The handler is signalled when the queue size equals the number of paths; for example,
        // three paths added to an empty queue signal after the third.
        if (TextUtils.isEmpty(groupid)) {
            return;
        }

        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (null == filePathList) {
                    return;
                }
                int size = filePathList.size();
                for (String filepath : filePathList) {
                    XMessage message = XMessage.createSendMessage(6);//文件
                    message.setGroupId(groupid);
                    message.setGroupType(groupType);
                    message.setGroupChatType(groupChatType);
                    message.setExtra(TextUtils.isEmpty(extra) ? "" : extra);
                    message.setOriginalPath(filepath);
                    if (null != sendName) {
                        message.setSenderName(sendName);
                    }
                    compressUploadFile(message);
                    if (upLoadFileQueue.size() == size) {
                        fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
                    }
                }

            }
        });
    }

    /**
     * 发送文件
     */
    public void beginToUploadFileByUser(final List<FileParamBean> paramList, final String filePath) {
        // Sends one file to several conversations. Each FileParamBean supplies the group and
        // sender, and filePath is shared, so compressUploadFile hashes the same file once per
        // entry. The queue-size check works as in beginToUploadMoreFiles.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                int size = paramList.size();
                for (FileParamBean paramBean : paramList) {
                    XMessage message = XMessage.createSendMessage(6);//文件
                    message.setGroupId(paramBean.getGroupid());
                    message.setGroupType(paramBean.getGroupType());
                    message.setGroupChatType(paramBean.getGroupChatType());
                    message.setExtra(TextUtils.isEmpty(paramBean.getExtra()) ? "" : paramBean.getExtra());
                    message.setOriginalPath(filePath);
                    if (null != paramBean.getSendName()) {
                        message.setSenderName(paramBean.getSendName());
                    }
                    compressUploadFile(message);
                    if (upLoadFileQueue.size() == size) {
                        fileUpLoadHandler.sendEmptyMessage(UPLOADFILE);
                    }
                }
            }
        });

    }


    /**
     * 计算文件hashval并写入库，再放入上传队列
     */
    private void compressUploadFile(XMessage message) {
        // Fills in the attachment fields from the file on disk: hash from GetBigFileMD5.getMD5,
        // name, length, upload time and LOADING state. Status is -1, or -2 when the conversation
        // is marked as quit. A quit message is saved and passed to the change listeners but is
        // never queued.
        boolean isQuti = false;
        int origision = -1;

        File localFile = new File(message.getOriginalPath());
        String hashVal = GetBigFileMD5.getMD5(localFile);//获取文件的hashval值

        Logger.d("path: " + message.getOriginalPath() + "  GetBigFileMD5.getMD5 :" + hashVal);

        message.setAttachType(6);
        message.setAttachId(hashVal);
        message.setAttachName(localFile.getName());
        message.setAttachUrl("");//文件目前没有url
        message.setAttachSize((int) localFile.length());
        message.setAttachUploadTime(System.currentTimeMillis());
        message.setAttachStatus(ProgressState.LOADING.ordinal());

        Conversation conversation = MemoryCacheManager.getInstance().getConversation(message.getGroupId(), message.getGroupChatType());
        if (null != conversation && conversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
            origision = -2;
            isQuti = true;
        }
        message.setMsgSeqId(MessageManager.getSendCustomSeqID(message.getGroupId(), message.getGroupChatType()));
        message.setStatus(origision);

        DataBaseDao.get().saveOrUpdateMessage(message);//此处的引用一定要确保是同一个对象
        MessageManager.fireMessageChangeListener(message);

        if (isQuti) {
            return;
        }

        synchronized (upLoadFileQueue) {
            upLoadFileQueue.offer(message);//放入队列，准备依次上传
        }

    }

    /**
     * 保存消息并发送
     */
    private void msendIMMessage(final XMessage message) {
        // Called only from handlerUploadProgressState on code 2. It saves the message with its
        // SUCCESS attachment state, then sends it through SenderBaseUtil.
        DataBaseDao.get().saveOrUpdateMessage(message);
        SenderBaseUtil.sendIMMessage(message);
    }
    //==================================================================================[上传文件]======================================================================================================//

    //------------------------------------------------------------------------------[下载文件]--------------------------------------------------------------------------------------------------------//

    /**
     * 开始文件上传
     */
    public void beginUploadFile(String hashval, long uploaded, byte[] uploadData, IMCallBack listener) {
        // Sends one chunk. uploadData goes in as the file content, and uploaded goes into both the
        // contentLength field and the file length. No message is passed, so errors reach listener
        // with a null object, and a reply of type UPLOADFILE_RESULT reaches it as uploadInfo.
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_BEGIN_UPLOAD);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> keyvaluemap = new HashMap<String, Object>();
        keyvaluemap.put("hashValue", hashval);
        keyvaluemap.put("contentLength", uploaded);
        keyvaluemap.put("extra", "");
        data.setData(keyvaluemap);
        data.setFileContent(uploadData);
        data.setFileLength(uploaded);
        sendIMFileMessageByUpload(data, hashval, null, listener);
    }


    /**
     * Listeners for download progress, copy-on-write for the same reason as uploadCallBacks.
     */
    private List<IFileProgressCallBack> downloadCallBacks = new CopyOnWriteArrayList<IFileProgressCallBack>();

    public void setDownLoadProgressCallBack(IFileProgressCallBack listener) {
        if (!downloadCallBacks.contains(listener)) {
            downloadCallBacks.add(listener);
        }
    }

    public void removeDownLoadProgressCallBack(IFileProgressCallBack listener) {
        if (downloadCallBacks.contains(listener)) {
            downloadCallBacks.remove(listener);
        }
    }

    /**
     * 处理下载文件
     */
    public void beginToDownLoadFile(final XMessage message) {
        // Checks run in this order. A null message is ignored, and an empty hash fails with code
        // 4. Then LOADING is saved. A local file that exists with exactly the attachment size
        // counts as downloaded and reports code 2 without using the network. A hash already
        // downloading only records this message against it. Otherwise the server is queried, and
        // readyToDownLoadFile starts the transfer on result 0.
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getAttachId())) {
            handlerDownloadProgressState(4, 0, message);
            return;
        }

        message.setAttachStatus(ProgressState.LOADING.ordinal());
        DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.LOADING.ordinal());
        //如果该文件已下载 则直接成功
        if (!TextUtils.isEmpty(message.getAttachUrl())) {
            // File box path plus stored url is the same location readyToDownLoadFile writes to
            // when resuming.
            File f = new File(ImageUtil.getFileBoxPath() + message.getAttachUrl());
            if (f.exists() && f.length() == message.getAttachSize()) {
                handlerDownloadProgressState(2, 0, message);
                return;
            }
        }

        //相同文件正在下载，加入该文件的等待列表并记录文件名
        if (IMFileDownLoadMain.getInstance().isDownloading(message.getAttachId())) {
            // Adding the message to the running download's list lets that download's progress
            // reach it too. If no list exists, it is not added.
            List<XMessage> texts = downloadMaps.get(message.getAttachId());
            if (null != texts) {
                texts.add(message);
            }
            // The waiting message records the file name used by the running download, or else the
            // bare name from the attachment name, with any directory part stripped.
            String attachFileName = (null != texts && !texts.isEmpty()) ? texts.get(0).getAttachUrl() : null;
            if (TextUtils.isEmpty(attachFileName)) {
                attachFileName = localFileName(message.getAttachName());
            }
            message.setAttachUrl(attachFileName);
            DataBaseDao.get().updateAttachUrlByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), attachFileName);
            Logger.d("beginToDownLoadFile same hashval...return");
            return;
        }

        Logger.d("beginToDownLoadFile downloadfile hashval:" + message.getAttachId());
        downloadQuery(message.getAttachId(), new IMCallBack() {
            @Override
            public void Complete(int code, Object result) {
                if (code == ReceiveType.DOWNLOADQUERY_RESULT) {
                    uploadInfo upinfo = (uploadInfo) result;
                    // A non-zero result is passed as the progress value of code 4, so listeners
                    // see the server's result code.
                    if (upinfo.getResult() == 0) {
                        readyToDownLoadFile(upinfo, message);
                    } else {
                        Logger.eToServer("downloadQuery errorcode:" + upinfo.getResult() + " by msgid:" + message.getMsgId());
                        handlerDownloadProgressState(4, upinfo.getResult(), message);
                    }
                }
            }

            @Override
            public void Error(int errcode, Object obj) {
                // A failed or timed-out query closes the connection for the hash and reports code
                // 4, which does not trigger a resend.
                removeFileConnect(message.getAttachId());
                handlerDownloadProgressState(4, 0, message);
            }

        });
    }

    /**
     * 文件上传状态处理
     */

    private void handlerUploadProgressState(int code, int progress, XMessage message) {
        // Code 2 marks success, saves and sends the chat message, then drops the uploader and
        // connection. Code 3 saves PAUSE rather than FAILED, drops them too, and hands the message
        // to the resend path. Code 1 changes no state. All codes, including 1, are then passed to
        // each upload listener.
        if (code == 2) {
            message.setAttachStatus(ProgressState.SUCCESS.ordinal());
            msendIMMessage(message);
            removeFromUploadMaps(message.getAttachId());
        } else if (code == 3) {
            message.setAttachStatus(ProgressState.PAUSE.ordinal());
            DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.PAUSE.ordinal());
            removeFromUploadMaps(message.getAttachId());
            MessageManager.fireListenerReSend(message);
        }
        for (IFileProgressCallBack call : uploadCallBacks) {
            call.progress(code, progress, message);
        }
    }

    /**
     * 文件下载状态写入数据库
     */
    private void handlerDownloadProgressState(int code, int progress, XMessage message) {
        // Code 2 closes the connection, saves SUCCESS, clears the waiting list for the hash, and
        // restarts resending if the message was in the resend pool. Codes 3 and 4 close the
        // connection, save FAILED and clear the list; only code 3 also hands the message to the
        // resend path. Other codes change no state and only reach the listeners.
        if (code == 2) {
            removeFileConnect(message.getAttachId());
            message.setAttachStatus(ProgressState.SUCCESS.ordinal());
            DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.SUCCESS.ordinal());
            if (!TextUtils.isEmpty(message.getAttachId())) {
                // Removing the list does not stop the loop in readyToDownLoadFile that called
                // this, because that loop runs over a copy-on-write snapshot, so every waiting
                // message still gets the final code.
                downloadMaps.remove(message.getAttachId());//移除下载队列
            }
            if (DelaySend.getInstance().removeMessageFromPool(message.getMsgId())) {
                MessageSenderUtil.getInstance().beginReSendMessage();
            }
        } else if (code == 3 || code == 4) {
            removeFileConnect(message.getAttachId());
            message.setAttachStatus(ProgressState.FAILED.ordinal());
            DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.FAILED.ordinal());
            if (!TextUtils.isEmpty(message.getAttachId())) {
                downloadMaps.remove(message.getAttachId());//移除下载队列
            }
            if (code == 3) {
                MessageManager.fireListenerReSend(message);
            }
        }
        for (IFileProgressCallBack call : downloadCallBacks) {
            call.progress(code, progress, message);
        }
    }


    /**
     * 暂停文件下载
     */
    public int pauseDownLoadFile(XMessage message) {
        // Returns the FAILED ordinal for a null message or an empty hash, otherwise PAUSE. With
        // one waiting message, the whole download is paused and its connection and list are
        // dropped. With several, only this message's entry is removed and the download continues
        // for the others. Exceptions are logged, and PAUSE is still saved.
        if (null == message || TextUtils.isEmpty(message.getAttachId())) {
            return ProgressState.FAILED.ordinal();
        }
        String hashval = message.getAttachId();
        try {
            List<XMessage> texts = downloadMaps.get(hashval);
            if (null != texts && texts.size() > 0) {
                if (texts.size() == 1) {
                    IMFileDownLoadMain.getInstance().pauseDownload(hashval);//只有一个暂停就终止下载
                    removeFileConnect(hashval);
                    downloadMaps.remove(hashval);
                } else {
                    // Finds this message's position by message id. For example, with waiting ids
                    // [a, b, c] and message b, index stops at 1 and b is removed.
                    int index = 0;
                    for (XMessage m : texts) {
                        if (m.getMsgId().equals(message.getMsgId())) {
                            break;
                        }
                        index++;
                    }
                    texts.remove(index);
                }
            }
        } catch (Exception e) {
            Logger.e("pauseDownLoadFile exception  :", e);
        }
        message.setAttachStatus(ProgressState.PAUSE.ordinal());
        DataBaseDao.get().updateAttachStatusByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), ProgressState.PAUSE.ordinal());
        return ProgressState.PAUSE.ordinal();
    }


    //--------------------------------------下载队列（可能同一个文件需要同时下载）------------------------(hashval,"(msgid,fPath)")--------------------------//
    /**
     * (该队列中元素在下载结束移除，在暂停或者失败后移除)
     */
    private Map<String, List<XMessage>> downloadMaps = new ConcurrentHashMap<String, List<XMessage>>();//下载文件的connect hashval-List<XMessage>

    /**
     * Delegates directly to IMFileDownLoadMain for the hash.
     */
    public int getDownLoadFileState(String hashval) {
        return IMFileDownLoadMain.getInstance().getDownLoadFileState(hashval);
    }

    /**
     * 查询是否可以下载这个文件
     */
    public void downloadQuery(String hashval, IMCallBack listener) {
        // Builds the download query for the hash. Its DOWNLOADQUERY_RESULT reply is the uploadInfo
        // that beginToDownLoadFile passes to readyToDownLoadFile. No message is passed, so errors
        // reach listener with null.
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_DOWNLOAD_QUERY);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> keyvaluemap = new HashMap<String, Object>();
        keyvaluemap.put("hashValue", hashval);
        keyvaluemap.put("extra", "");
        data.setData(keyvaluemap);

        sendFileRequestByDownLoad(data, hashval, null, listener);
    }


    /**
     * 开始下载文件
     */
    public int readyToDownLoadFile(uploadInfo info, XMessage message) {

        // Picks the local path, registers the message as the first waiting entry for the hash,
        // starts the transfer and returns IMFileDownLoadMain's code. A new download uses the base
        // name of the server's file name, renamed with a counter if that name is taken, and saves
        // it as the attachment url. A message that already has a url resumes into that file. If
        // the download folder is null, the path stays empty.
        String saveLocalFilePath = "";
        File toFile = ImageUtil.getDownLoadFileBox();
        if (null != toFile) {
            if (TextUtils.isEmpty(message.getAttachUrl())) {
                String baseFileName = localFileName(info.getFileName());
                saveLocalFilePath = toFile.getAbsolutePath() + File.separator + baseFileName;
                // When a file of the same name already exists, one "(1)" suffix is added before
                // the extension. For example "report.pdf" becomes "report(1).pdf" and "notes"
                // becomes "notes(1)". Higher numbers are tried until an unused name is found.
                File tO = new File(saveLocalFilePath);//已存在同名文件时改名，避免下载文件覆盖它
                if (tO.exists()) {
                    String pix = "";
                    String fileName = baseFileName;
                    // The last dot splits name from extension, so "archive.tar.gz" keeps ".gz" and
                    // becomes "archive.tar(1).gz". A name whose only dot is its first character,
                    // such as ".cfg", gives an empty base and "(1).cfg".
                    int index = fileName.lastIndexOf(".");
                    if (index >= 0) {
                        pix = fileName.substring(index);
                        fileName = fileName.substring(0, index);
                    }
                    Logger.d("readyToDownLoadFile ... fName:" + fileName + " pix:" + pix);
                    int n = 1;
                    while (new File(toFile, fileName + "(" + n + ")" + pix).exists()) {
                        n++;
                    }
                    fileName = fileName + "(" + n + ")" + pix;
                    saveLocalFilePath = toFile.getAbsolutePath() + File.separator + fileName;//在改名字
                    message.setAttachUrl(fileName);//重新换一个url
                    DataBaseDao.get().updateAttachUrlByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), fileName);
                } else {
                    message.setAttachUrl(baseFileName);//原名即url
                    DataBaseDao.get().updateAttachUrlByMsgId(message.getGroupId(), message.getGroupChatType(), message.getMsgId(), baseFileName);
                }
            } else {//续传(路径就已经有了)
                saveLocalFilePath = ImageUtil.getFileBoxPath() + message.getAttachUrl();
            }
        }

        String hashval = info.getHashVal();

        Logger.d("downloadfile readyToDownLoadFile allsize:" + info.getFileSize() + " hashval:" + hashval + " savelocalpath:" + saveLocalFilePath);

        // Only the first message for a hash creates the list. A later call for the same hash keeps
        // the existing list and does not add its message here.
        if (!downloadMaps.containsKey(hashval)) {
            List<XMessage> texts = new CopyOnWriteArrayList<XMessage>();
            texts.add(message);
            downloadMaps.put(info.getHashVal(), texts);
        }

        return IMFileDownLoadMain.getInstance().startDownload(info, saveLocalFilePath, new IProgressCallBack() {
            @Override
            public void progress(int code, int progress, String hashal) {
                List<XMessage> texts = downloadMaps.get(hashal);
                if (null != texts) {
                    for (XMessage m : texts) {
                        if (TextUtils.equals(hashal, m.getAttachId())) {
                            handlerDownloadProgressState(code, progress, m);
                        }
                    }
                }
            }
        });
    }


    /**
     * 取文件名中的最后一段，不含目录部分
     */
    private static String localFileName(String name) {
        // Returns null for null, an empty string for "." or "..", and otherwise the part after the
        // last slash or backslash. For example, "docs\\sub/a.txt" gives "a.txt" and "a/b/" gives
        // "b".
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * 开始文件下载
     */
    public void beginDownload(String hashval, long from, long size, IMCallBack listener) {
        // Requests size bytes starting at byte from. A reply of type DOWNLOADFILE_RESULT reaches
        // listener as the raw RemoteData. Because the request goes through the synchronized
        // sendIMFileMessageByDownLoad, chunk requests from all downloads run one at a time.
        RemoteData data = new RemoteData();
        data.setType(SenderType.SEND_BEGIN_DOWNLOAD);
        data.setTraceid(Utils.getPBTraceId());
        Map<String, Object> keyvaluemap = new HashMap<String, Object>();
        keyvaluemap.put("hashValue", hashval);
        keyvaluemap.put("offset", from);
        keyvaluemap.put("limit", size);
        keyvaluemap.put("extra", "");
        data.setData(keyvaluemap);
        sendIMFileMessageByDownLoad(data, hashval, null, listener);
    }
    //==================================================================================[下载文件]======================================================================================================//

}
