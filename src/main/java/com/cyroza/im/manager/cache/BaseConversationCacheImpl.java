package com.cyroza.im.manager.cache;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.utils.im.DataBeanUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps conversations in memory keyed by group id and applies small state changes to them: drafts,
 * quit, pin order, shield, clearing and marking sending messages as failed. Each mutator runs in a
 * synchronized block on LOCK_COMMON_CONVERSATION, fetches the entry through the subclass's
 * getConversationCache, changes that object in place and stores it back with putToCache.
 * Subclasses provide lookup, list loading and sequence updates, and they use isGetFromDB to record
 * whether the full list has already been loaded from the database. clearConversationCache empties
 * the map and resets that flag, so the next list call reloads.
 */
abstract class BaseConversationCacheImpl<T extends Conversation> implements ConversationBaseCache<T> {

    /**
     * Becomes true once a subclass has loaded every conversation from the database into
     * mapGroupList.
     */
    protected boolean isGetFromDB = false;
    protected final ConcurrentHashMap<String, T> mapGroupList = new ConcurrentHashMap<>();
    /**
     * Each subclass instance locks on its own simple class name string; the blocks nest, since
     * every mutator calls putToCache and getConversationCache while already holding it, which
     * Java's reentrant monitors allow.
     */
    protected final String LOCK_COMMON_CONVERSATION = getClass().getSimpleName();

    @Override
    public boolean isGetFromDB() {
        return isGetFromDB;
    }

    @Override
    public void setIsGetFromDB(boolean getFromDB) {
        isGetFromDB = getFromDB;
    }

    @Override
    public void putToCache(T conversation) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            // ConcurrentHashMap rejects null keys and values, so null conversations and empty
            // group ids are dropped here without any change.
            if (conversation == null) {
                return;
            }
            if (TextUtils.isEmpty(conversation.getGroupId())) {
                return;
            }
            Logger.e("putToCache group id : " + conversation.getGroupId() + " last message :" +
                    (conversation.getLastMessage() == null ? "" : conversation.getLastMessage()));

            // Replaces any earlier entry for the same group id, so the last object stored for a
            // group is the one later lookups return.
            mapGroupList.put(conversation.getGroupId(), conversation);
        }
    }

    @Override
    public void setDraftMsgCache(String groupid, String draft) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return;
            }
            T converCache = getConversationCache(groupid);
            if (converCache == null) {
                return;
            }
            // A null or empty draft clears both text and time; otherwise the time comes from
            // IMManager's server clock.
            if (TextUtils.isEmpty(draft)) {
                converCache.setMsgDraft("");
                converCache.setDraftTime(0);
            } else {
                converCache.setMsgDraft(draft);
                converCache.setDraftTime(IMManager.getManager().getIMServerCurTime());
            }
            // converCache is already the cached object, so this put stores the same reference
            // again under its group id.
            putToCache(converCache);
        }
    }

    /*更新会话 是否已退出*/
    @Override
    public boolean updateQuitCache(T conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            // Returns true when the quit state differs or the group was not cached; quitting also
            // sets the conversation back to not shielded and its sort order to 0.
            boolean isChange = false;
            T conversation = getConversationCache(conver.getGroupId());
            if (conversation != null) {
                if (conversation.getIsQuit() != conver.getIsQuit()) {
                    conversation.setIsQuit(conver.getIsQuit());
                    isChange = true;
                    if (conver.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
                        conversation.setIsShield(IMConstants.Conversation.Shield.NotShield);
                        conversation.setSortOrder(0);
                    }
                }
            } else {
                // A group with no cached entry is stored as given, so conver itself becomes the
                // cached object.
                conversation = conver;
                isChange = true;
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    //设置 指定会话置顶
    @Override
    public void setTopCache(String groupid, long sortOrder) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return;
            }
            T conversation = getConversationCache(groupid);
            if (conversation == null) {
                return;

            }
            conversation.setSortOrder(sortOrder);
            putToCache(conversation);
        }
    }

    //设置 指定会话消息是否提示
    @Override
    public void setMsgBlockedCache(String groupid, int isShield) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return;
            }
            T conversation = getConversationCache(groupid);
            if (conversation == null) {
                return;
            }
            // Stored back only when the value actually changes.
            if (conversation.getIsShield() != isShield) {
                conversation.setIsShield(isShield);
                putToCache(conversation);
            }
        }
    }

    /**
     * 清除/隐藏 指定会话
     *
     * @param groupid
     * @param isDelete true 清除 false 隐藏
     * @return BaseConversation
     */
    @Override
    public T clearOrIsDel(String groupid, boolean isDelete) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return null;
            }
            // conversation may be null here; whatever DataBeanUtils.clearConversation returns is
            // stored and returned, and putToCache ignores a null.
            T conversation = getConversationCache(groupid);
            T bean = DataBeanUtils.clearConversation(conversation, isDelete);
            putToCache(bean);
            return bean;
        }
    }

    @Override
    public void clearConversationCache() {
        synchronized (LOCK_COMMON_CONVERSATION) {
            mapGroupList.clear();
            // Resetting the flag makes the next getConversationCacheList reload every row from the
            // database.
            setIsGetFromDB(false);
            Logger.e("clearConversationCache clear ");
        }
    }

    /*使所有发送状态的消息 变为 发送失败*/
    @Override
    public boolean updateAllSendingMessageToFail() {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (mapGroupList.size() <= 0) {
                return false;
            }
            // Only each conversation's cached last message is changed in place, with nothing
            // written to the database here, so the result tells the caller whether any status was
            // changed.
            boolean update = false;
            Collection<T> conversations = mapGroupList.values();
            for (T conver : conversations) {
                XMessage lastMessage = conver.getLastMessage();
                if (lastMessage != null && lastMessage.getStatus() == IMConstants.Message.Status.STATUS_SENDING) {
                    lastMessage.setStatus(IMConstants.Message.Status.STATUS_FAILURE);
                    update = true;
                }
            }
            return update;
        }
    }
}
