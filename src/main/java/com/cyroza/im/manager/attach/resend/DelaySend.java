/*
 * Keeps messages waiting to be resent, keyed by message id, and gives each a five-minute deadline
 * on its own timer. putMessageInPool queues a message once; removeMessageFromPool cancels its
 * timer and drops it, and whichever side code calls first decides the outcome. If the deadline
 * passes first, the timer thread tells listeners of a resend failure and removes the entry. Every
 * method that reads or changes the map is synchronized on the single instance, and the timeout
 * task goes through the same lock.
 */
package com.cyroza.im.manager.attach.resend;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.manager.MessageManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class DelaySend {

    /**
     * Passed to Timer.schedule in milliseconds, so a node still queued after this long reports
     * failure code -1 and is removed.
     */
    public static final int MAXTIMEOUT = 300000; //5*1000*60 5min

    /**
     * The LinkedHashMap keeps insertion order, which getDelayNodeList keeps within each group it
     * returns.
     */
    private final HashMap<String, DelayNode> messageCache = new LinkedHashMap<String, DelayNode>();
    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private boolean isNetWarning = false;/*是否存在 网络异常*/

    private static DelaySend mInstance;

    /**
     * Lazily creates the one shared instance on the first call.
     */
    public static DelaySend getInstance() {
        if (mInstance == null) {
            mInstance = new DelaySend();
        }
        return mInstance;
    }

    private DelaySend() {
    }

    public void setNetWarning(boolean istate) {
        isNetWarning = istate;
    }

    public boolean getNetWarning() {
        return isNetWarning;
    }

    /*文件消息排在其他消息之后*/
    public synchronized List<DelayNode> getDelayNodeList() {
        // Splits nodes into non-attachments and attachments, then appends the attachments; for
        // queued text A, attachment B and text C the result is A, C, B.
        List<DelayNode> fileList = new ArrayList<DelayNode>();
        List<DelayNode> msgList = new ArrayList<DelayNode>();
        Iterator<Map.Entry<String, DelayNode>> iterator = messageCache
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DelayNode> entry = iterator.next();
            DelayNode cacheInfo = entry.getValue();
            if (cacheInfo.getMessageInfo().getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {
                fileList.add(cacheInfo);
            } else {
                msgList.add(cacheInfo);
            }
        }
        if (!fileList.isEmpty()) {
            msgList.addAll(fileList);
        }
        return msgList;
    }

    public synchronized void delReSendByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        if (messageCache.size() <= 0) {
            return;
        }

        // Ids are gathered first and removed in a second loop, because removing from the map while
        // iterating its values view would throw ConcurrentModificationException.
        ArrayList<String> ids = new ArrayList<String>();
        for (DelayNode node : messageCache.values()) {
            if (node == null) {
                continue;
            }
            XMessage msg = node.getMessageInfo();
            if (msg != null && TextUtils.equals(msg.getGroupId(), groupId)) {
                ids.add(msg.getMsgId());
            }
        }

        if (ids.size() <= 0) {
            return;
        }

        for (String id : ids) {
            messageCache.get(id).stopTimer();
            messageCache.remove(id);
        }
    }

    /*添加到重发队列 */
    public synchronized void putMessageInPool(XMessage message) {
        // An id that is already queued is ignored, so its existing timer keeps its original
        // deadline and does not restart.
        if (!messageCache.containsKey(message.getMsgId())) {
            DelayNode mn = createDelayNode(message);
            messageCache.put(message.getMsgId(), mn);
        }
    }

    /*创建重发节点*/
    private DelayNode createDelayNode(final XMessage message) {
        Logger.d("createDelayNode timer begin... msg id:" + message.getMsgId());
        DelayNode mn = new DelayNode();
        mn.setMessageInfo(message);
        mn.setMessageid(message.getMsgId());
        mn.setTimerTask(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread: listeners hear of the failure before the entry is
                // dropped, and removeMessageFromPool waits for this object's lock if another
                // synchronized call is in progress.
                MessageManager.fireListenerReSendFailure(-1, message);
                removeMessageFromPool(message.getMsgId());
                Logger.d("createDelayNode timer delay finish msgid:" + message.getMsgId());
            }
        }, MAXTIMEOUT);
        return mn;
    }

    /**
     * Returns true only when the id was queued; the timer is cancelled before removal so a pending
     * timeout does not fire afterwards.
     */
    public synchronized boolean removeMessageFromPool(String msgid) {
        boolean bRet = false;
        if (messageCache.containsKey(msgid)) {
            DelayNode node = messageCache.get(msgid);
            node.stopTimer();
            messageCache.remove(msgid);
            bRet = true;
            Logger.d("createDelayNode remove msgId:" + msgid);
        }
        return bRet;
    }

    /**
     * 清除文件类型的待重发消息,并通知重发失败
     */
    public synchronized void removeFileMessageFromPool() {
        // If a listener or message throws, the exception is caught and logged, and none of the ids
        // collected so far are removed because the second loop is never reached.
        try {
            List<String> ids = new ArrayList<String>();
            for (Map.Entry<String, DelayNode> entry : messageCache.entrySet()) {
                DelayNode node = entry.getValue();
                XMessage msg = node.getMessageInfo();
                // Attachments fail at once instead of waiting for MAXTIMEOUT, and their timers are
                // stopped so no second failure is reported later.
                if (msg.getMsgType() == IMConstants.Message.Type.TYPE_ATTACH) {
                    node.stopTimer();
                    MessageManager.fireListenerReSendFailure(-1, msg);
                    ids.add(msg.getMsgId());
                }

            }
            for (String id : ids) {
                messageCache.remove(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("removeFileMessageFromPool error:" + e.toString());
        }

    }

    public synchronized void clearCache() {
        messageCache.clear();
    }
}
