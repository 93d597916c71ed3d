package com.cyroza.im.manager.cache;

import com.cyroza.im.model.entity.Conversation;

import java.util.List;

/**
 * Defines what a per-type conversation cache offers: storing, finding and listing conversations by
 * group id, changing drafts, pin order, shield and quit state, advancing read, received and init
 * sequence numbers, and resetting the cache or its sending messages.
 */
interface ConversationBaseCache<T extends Conversation> {
    boolean isGetFromDB();

    void setIsGetFromDB(boolean fromDB);

    void putToCache(T conversation);

    void setDraftMsgCache(String groupid, String draft);

    boolean updateCacheReadSeqIdAndAlt(T conver);

    boolean updateCacheReceiveSeqId(T conver);

    boolean updateCacheInitSeqId(T conver);

    boolean updateQuitCache(T conver);

    void setTopCache(String groupid, long sortOrder);

    void setMsgBlockedCache(String groupid, int isShield);

    T clearOrIsDel(String groupid, boolean isDelete);

    void clearConversationCache();

    boolean updateAllSendingMessageToFail();

    List<T> getConversationCacheList();

    T getConversationCache(String groupid);
}
