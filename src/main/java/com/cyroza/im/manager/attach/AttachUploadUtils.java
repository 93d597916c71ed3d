/*
 * Uploads a message's attachment on one background looper thread. On a successful server reply it
 * rewrites the message's attachment fields, stores the message and sends it on. uploadAttach
 * queues the message as a handler message, and the looper thread then runs uploadXMessage.
 * uploadXMessage calls MsgBusiness.toUpLoadFile and forwards progress to any listener that
 * ImageCache holds under the attachment path. A non-empty reply goes to handlerAttachResult, which
 * parses the JSON, saves the message and sends it remotely. An empty reply or a failed transfer
 * fires a resend notification instead, and a non-zero reply code or a parse error marks the
 * attachment FAILED.
 */
package com.cyroza.im.manager.attach;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MessageManager;
import com.cyroza.im.manager.MessageSenderUtil;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.HttpListener;

import java.util.Map;

public class AttachUploadUtils {

    /**
     * Looper thread that owns the upload queue; it is created in the constructor and recreated by
     * uploadAttach if it is ever null.
     */
    private UploadLoadHandlerThread uploadHandlerThread;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile AttachUploadUtils mInstance;

    private AttachUploadUtils() {
        uploadHandlerThread = new UploadLoadHandlerThread("UploadLoadHandlerThread");
    }

    public static AttachUploadUtils getInstance() {
        if (null == mInstance) {
            synchronized (AttachUploadUtils.class) {
                // The second null check runs under the lock, so two threads that both saw null
                // still create only one instance.
                if (null == mInstance) {
                    mInstance = new AttachUploadUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized so concurrent callers cannot both see a null thread and create two of them; a
     * null message is logged and dropped.
     */
    public synchronized void uploadAttach(XMessage message) {
        if (message == null) {
            Logger.d("uploadXMessage uploadAttach error message is null ");
            return;
        }

        if (null == uploadHandlerThread) {
            uploadHandlerThread = new UploadLoadHandlerThread("UploadLoadHandlerThread");
        }
        Logger.e("uploadXMessage uploadAttach groupId : " + message.getGroupId() + " msgId : " + message.getMsgId() + " type : " + message.getGroupType()
                + " MsgFuncTag: " + message.getMsgFuncTag());
        // Only queues the message; uploadXMessage later runs on the looper thread, one queued
        // message at a time, in the order queued.
        uploadHandlerThread.uploadAttach(message);
    }

    /**
     * Runs on the looper thread. When the attachment path is empty it returns with no callback, so
     * the message gets neither a resend nor a FAILED state.
     */
    private void uploadXMessage(final XMessage message) {
        if (null == message) {
            return;
        }

        Logger.e("uploadXMessage groupId : " + message.getGroupId() + " msgId : " + message.getMsgId() + " type : " + message.getGroupType()
                + " MsgFuncTag: " + message.getMsgFuncTag());
        // Before upload, attachUrl holds the local compressed file path; after a successful reply,
        // handlerAttachResult overwrites it with the name returned by the server.
        String compressFilePath = message.getAttachUrl();
        if(TextUtils.isEmpty(compressFilePath)){
            Logger.d("uploadXMessage error  compressFilePath is null");
            return;
        }
        // Looked up once, before the transfer, by the same path that callers pass to
        // addImageProgressListener; it is null when no caller registered one.
        final HttpListener imageListener = ImageCache.getInstance().getImageProgressListener(compressFilePath);
        MsgBusiness.getInstance().toUpLoadFile(IMManager.getManager().getAppContext(), message, new HttpListener() {
            @Override
            public void transferred(long currentSize, long totalSize) {
                if (imageListener != null) {
                    imageListener.transferred(currentSize, totalSize);
                }
            }

            @Override
            public void transferFinished(int statusCode, String respContent, String logInfo) {
                if (imageListener != null) {
                    imageListener.transferFinished(statusCode, respContent, logInfo);
                }
                // Status is set to SUCCESS before the reply body is checked; handlerAttachResult
                // later overwrites it with FAILED on a non-zero code or an exception.
                message.setAttachStatus(ProgressState.SUCCESS.ordinal());
                ImageCache.getInstance().removeImageProgressListener(logInfo);

                // An empty body is handled like a transport failure: the message goes to the
                // resend notification and is not parsed.
                if (!TextUtils.isEmpty(respContent)) {
                    handlerAttachResult(message, respContent);
                } else {
                    MessageManager.fireListenerReSend(message);
                }
            }

            @Override
            public void transferFailed(int statusCode, String httpLogInfo) {
                MessageManager.fireListenerReSend(message);
            }
        });

    }

    /**
     * Expects a reply of the form {"code":..,"data":{..}}. Only code 0 with no exception reaches
     * the save-and-send path and returns early; every other route falls through to the FAILED
     * state at the end.
     */
    private void handlerAttachResult(final XMessage message, String respContent) {
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(respContent)) {
            return;
        }
        try {
            Logger.d("sendIMMessageAttachFile upload after get result:" + respContent);
            JSONObject resultData = JSON.parseObject(respContent);
            int reCode = resultData.getIntValue("code");
            if (reCode == 0) {
                JSONObject data = resultData.getJSONObject("data");
                int type = message.getMsgType();
                // Message types not listed keep their attachUrl and attachName; only the upload
                // time and the optional extra update below still apply to them.
                switch (type) {
                    case 3:
                    case 5:
                        // The suffix comes from the original path. For example, "/sdcard/a.PNG"
                        // gives "png", then ".png", and attachName becomes attachId + ".png".
                        String oPath = message.getOriginalPath();
                        String suffix = "";
                        if (!TextUtils.isEmpty(oPath)) {
                            int index = oPath.lastIndexOf(".");
                            if (index != -1) {
                                suffix = oPath.substring(index + 1).toLowerCase();
                                // Only these lower-cased image extensions are kept; any other
                                // extension, such as "heic", clears the suffix.
                                if (suffix.equals("jpeg") || suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpg") || suffix.equals("bmp") || suffix.equals("tif")
                                        || suffix.equals("webp")) {
                                    suffix = "." + suffix;
                                } else {
                                    suffix = "";
                                }
                            }
                        }
                        String imgSmallName = data.getString("imgSmallName");
                        // A path with no dot, an empty path or an unlisted extension all fall back
                        // to ".jpg".
                        if (TextUtils.isEmpty(suffix)) {
                            suffix = ".jpg";
                        }
                        message.setAttachUrl(imgSmallName);
                        message.setAttachName(message.getAttachId() + suffix);
                        break;
                    case 2:
                        String voiceName = data.getString("voiceName");
                        message.setAttachUrl(voiceName);
                        // The voice attachment name always gets the upper-case ".AMR" suffix.
                        message.setAttachName(message.getAttachId() + ".AMR");
                        break;
                    case 4:
                        String vedioName = data.getString("vedioName");
                        // Only that exact substring is replaced, so "abc_img.jpg" becomes
                        // "abc_vedio.mp4"; a name without it is stored unchanged.
                        vedioName = vedioName.replace("_img.jpg", "_vedio.mp4");
                        message.setAttachUrl(vedioName);
                        message.setAttachName(message.getAttachId() + ".mp4");
                        break;
                }
                long uploadTime = data.getLongValue("uploadTime");
                message.setAttachUploadTime(uploadTime);
                // Applies only to this combination of group type, chat type and TYPE_IMAGE. It
                // copies the attachment id and the server image path into the extra JSON, and only
                // when the extra parses to a non-null map.
                if (message.getGroupType() == 1 && message.getGroupChatType() == 3000 && message.getMsgType() == IMConstants.Message.Type.TYPE_IMAGE) {
                    Map<String, Object> msgExtra = JSON.parseObject(message.getExtra());
                    if (null != msgExtra) {
                        msgExtra.put("attachmentId", message.getAttachId());
                        msgExtra.put("fileName", IMManager.getManager().getServerImagePath(message, 1));
                        message.setExtra(JSON.toJSONString(msgExtra));
                    }
                }
                // Saved before sending, so the stored row already carries the server URL, the
                // attachment name and the upload time.
                DataBaseDao.get().saveOrUpdateMessage(message);
                MessageSenderUtil.getInstance().sendRemoteMessage(message, false);
                return;
            } else {
                Logger.eToServer("sendIMMessageAttachFile upload after get result:" + respContent);
            }
        } catch (Exception e) {
            Logger.e(" exception e: ", e);
        }
        // Reached on a non-zero reply code or on any exception thrown while parsing or handling
        // the reply.
        message.setAttachStatus(ProgressState.FAILED.ordinal());
        MessageManager.transferFailedState(message);

    }


    private class UploadLoadHandlerThread extends HandlerThread {
        private static final int ATTACH_UPLOAD_WHAT = 1;
        private Handler uploadHandler;

        public UploadLoadHandlerThread(String name) {
            this(name, 5);
        }

        public UploadLoadHandlerThread(String name, int priority) {
            super(name, priority);
            // Starting the thread in the constructor gives getLooper() in uploadAttach a running
            // thread, so it can wait for and return that thread's looper.
            start();
        }

        public synchronized void uploadAttach(XMessage xMessage) {
            if (null == xMessage) {
                return;
            }
            // The handler is created lazily on the first call and bound to this thread's looper,
            // so handleMessage runs off the caller's thread; the synchronized method keeps it to a
            // single instance.
            if (null == uploadHandler) {
                uploadHandler = new Handler(getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (null == msg) {
                            return;
                        }
                        // Only ATTACH_UPLOAD_WHAT is handled, and only when obj is an XMessage;
                        // any other message is silently ignored.
                        switch (msg.what) {
                            case ATTACH_UPLOAD_WHAT:
                                if (null == msg.obj) {
                                    return;
                                }
                                if (msg.obj instanceof XMessage) {
                                    XMessage uploadmessage = (XMessage) msg.obj;
                                    uploadXMessage(uploadmessage);
                                }
                                break;
                        }
                    }
                };
            }
            // obtainMessage takes a Message from the pool with its target already set to
            // uploadHandler, so sendMessage delivers it to handleMessage above.
            Message message = uploadHandler.obtainMessage();
            message.what = ATTACH_UPLOAD_WHAT;
            message.obj = xMessage;
            uploadHandler.sendMessage(message);
        }
    }
}
