/*
 * Process-wide registry and dispatcher for IM listeners, obtained through getInstance. Typed
 * message listeners are chosen by the integer types they registered, conversation listeners by a
 * classify filter, and message listeners by group id. A single offline-message listener is also
 * held. Conversation events are posted to the main thread, while typed and message events run on
 * the calling thread.
 */
package com.cyroza.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IConversationListener;
import com.cyroza.im.model.listener.IMMessageListener;
import com.cyroza.im.model.listener.IMOfflineMsgListener;
import com.cyroza.im.model.listener.OnMessageListener;
import com.cyroza.im.utils.im.DataBeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMListenerManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile IMListenerManager mInstance;
    private final Handler mMainHandler;
    /**
     * Maps each typed listener to the event types it accepts. Registering the same listener again
     * replaces its type list.
     */
    private final HashMap<OnMessageListener, List<Integer>> mIMListenerMap;

    private final List<IConversationListener> iConversationListenerList;

    private final List<IMMessageListener<XMessage>> imMessageListenerList;

    /**
     * Only one offline listener is held at a time. Setting a new one replaces the old.
     */
    private IMOfflineMsgListener offlineMsgListener;

    private IMListenerManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
        mIMListenerMap = new HashMap<>();
        iConversationListenerList = new ArrayList<>();
        imMessageListenerList = new ArrayList<>();
    }

    public static IMListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (IMListenerManager.class) {
                if (mInstance == null)
                    mInstance = new IMListenerManager();
            }
        }
        return mInstance;
    }

    /**
     * Passing no types stores an empty list, so the listener stays registered but matches no
     * event.
     */
    public void setIMListener(OnMessageListener onMessageListener,
                              Integer... types) {
        if (onMessageListener == null) {
            return;
        }
        if (types == null) {
            return;
        }

        mIMListenerMap.put(onMessageListener, Arrays.asList(types));
    }

    public void removeIMListener(OnMessageListener onMessageListener) {
        if (onMessageListener == null) {
            return;
        }

        if (mIMListenerMap.containsKey(onMessageListener)) {
            mIMListenerMap.remove(onMessageListener);
        }
    }

    /**
     * Calls every listener whose type list contains the given type. A listener can appear once at
     * most, since it is a map key.
     */
    public void fireIMListener(int type, Object obj) {
        if (mIMListenerMap.size() <= 0) {
            return;
        }

        Logger.e("fireIMListener type: " + type + " listener size: " + mIMListenerMap.size());

        for (Map.Entry<OnMessageListener, List<Integer>> entry : mIMListenerMap.entrySet()) {
            OnMessageListener key = entry.getKey();
            List<Integer> value = entry.getValue();
            Logger.e(" fireIMListener types : " + Arrays.toString(value.toArray()));
            // The int type is boxed for contains, so the match is by Integer equality with the
            // registered values.
            if (value.contains(type)) {
                key.onMessage(type, obj);
            }
        }
    }

    /**
     * Duplicate and null registrations are ignored, so each listener is notified once per event.
     */
    public void setConversationListener(IConversationListener listener) {

        if (listener == null) {
            return;
        }

        if (iConversationListenerList.contains(listener))
            return;

        iConversationListenerList.add(listener);
    }

    public void removeConversationListener(IConversationListener listener) {
        if (listener == null) {
            return;
        }

        if (iConversationListenerList.contains(listener))
            iConversationListenerList.remove(listener);
    }

    /**
     * Delivery happens later on the main looper, so the listener list is read at run time, not at
     * the moment of the call.
     */
    public void fireConversationChange(final Conversation conversation) {

        if (conversation == null) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                Logger.e("fireConversationChange size: " + iConversationListenerList.size());
                for (IConversationListener o : iConversationListenerList) {
                    if (o == null) {
                        continue;
                    }
                    Logger.e("fireConversationChange obj: " + o.toString() + " classify: "
                            + (o.getClassify() == null ? "null" : Arrays.toString(o.getClassify().toArray())));
                    // The classify is derived from the conversation's group chat type. A listener
                    // with a null classify receives every conversation, otherwise only
                    // conversations whose classify it contains.
                    byte processClassify = IMCommonUtils.getProcessClassify(conversation.getGroupChatType());
                    if (o.getClassify() == null) {
                        o.onConversationUpdate(conversation);
                    } else {
                        if (o.getClassify().contains(processClassify)) {
                            o.onConversationUpdate(conversation);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells every registered conversation listener, with no filtering, on the main thread.
     */
    public void fireAllConversationChange() {

        mMainHandler.post(new Runnable() {
            public void run() {
                for (IConversationListener o : iConversationListenerList) {
                    if (o == null) {
                        continue;
                    }

                    o.onAllConversationUpdate();
                }
            }
        });
    }

    public void setMessageListener(IMMessageListener<XMessage> messageListener) {
        if (messageListener == null) {
            return;
        }

        if (imMessageListenerList.contains(messageListener))
            return;

        imMessageListenerList.add(messageListener);
    }

    public void removeMessageListener(IMMessageListener<XMessage> messageListener) {
        if (messageListener == null) {
            return;
        }

        if (imMessageListenerList.contains(messageListener))
            imMessageListenerList.remove(messageListener);
    }

    /**
     * Delivery is decided per listener. A listener with an empty group id receives every message,
     * otherwise only messages from its group.
     */
    public void fireMessageListener(int type, XMessage message) {
        if (message == null) {
            return;
        }

        // Computed once per message. Messages the current user sent go to sendOutMessage, and all
        // others go to newMessageComing.
        final boolean msgIsSelf = IMManager.getManager().msgIsSelf(message);

        for (IMMessageListener<XMessage> listener : imMessageListenerList) {

            final String groupId = listener.getGroupId();
            boolean putNewMessage = false;
            if (!TextUtils.isEmpty(groupId)) {

                if (TextUtils.equals(groupId, message.getGroupId())) {
                    putNewMessage = true;
                }
            } else {
                putNewMessage = true;
            }

            if (putNewMessage) {
                if (msgIsSelf) {
                    listener.sendOutMessage(type, message);
                } else {
                    listener.newMessageComing(type, message);
                }
            }
        }
    }

    public void setIMOfflineMsgListener(IMOfflineMsgListener msgListener) {
        offlineMsgListener = msgListener;
    }

    public void removeIMOfflineMsgListener() {
        offlineMsgListener = null;
    }

    /**
     * Does nothing for a null or empty list or when no listener is set. Otherwise the same list
     * object is passed through three DataBeanUtils steps, then handed to the listener with 0.
     */
    public void fireOffLineMsgListener(final List<XMessage> offList) {
        if ((offList != null) && !offList.isEmpty() && offlineMsgListener != null) {
            DataBeanUtils.removeRepeatMessage(offList);
            DataBeanUtils.removeDeleteMessage(offList);
            DataBeanUtils.sortMessageList(offList);
            Logger.e("fireOffLineMsgListener msg size : " + offList.size());
            offlineMsgListener.onOfflineMsgLoadSuccess(offList, 0);
        }
    }
}
