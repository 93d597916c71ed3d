package com.cyroza.im.manager.cache;

import android.text.TextUtils;

import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.IMListenerManager;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory conversations and unread counts of the app process. Each conversation kind has its
 * cache, chosen by the classify of the group chat type (0 common, 3 customer, 4 subscription);
 * unread counts are read from the database once and then kept up to date here.
 */
public class MemoryCacheManager {

    private static final byte[] ALL_CLASSIFIES = {0, 3, 4};

    private static volatile MemoryCacheManager instance;

    /** Unread count by "classify:groupId". */
    private final Map<String, Long> unReadNums = new ConcurrentHashMap<>();

    public static MemoryCacheManager getInstance() {
        if (instance == null) {
            synchronized (MemoryCacheManager.class) {
                if (instance == null) {
                    instance = new MemoryCacheManager();
                }
            }
        }
        return instance;
    }

    private MemoryCacheManager() {
    }

    /** The cache of a classify; null for one the SDK does not handle. */
    @SuppressWarnings("rawtypes")
    private BaseConversationCacheImpl cache(byte classify) {
        switch (classify) {
            case 0:
                return CommonConversationCacheImpl.getInstance();
            case 3:
                return CusConversationCacheImpl.getInstance();
            case 4:
                return SubConversationCacheImpl.getInstance();
            default:
                return null;
        }
    }

    @SuppressWarnings("rawtypes")
    private BaseConversationCacheImpl cacheOf(int groupChatType) {
        return cache(IMCommonUtils.getProcessClassify(groupChatType));
    }

    public Conversation getConversation(String groupId, int groupChatType) {
        BaseConversationCacheImpl<?> cache = cacheOf(groupChatType);
        return cache == null ? null : cache.getConversationCache(groupId);
    }

    /** The conversations of the given classifies (all kinds when none is given), pinned first, newest first. */
    public List<Conversation> getConversationList(byte... classifies) {
        if (classifies == null || classifies.length == 0) {
            classifies = ALL_CLASSIFIES;
        }
        List<Conversation> list = new ArrayList<>();
        for (byte classify : classifies) {
            BaseConversationCacheImpl<?> cache = cache(classify);
            if (cache != null) {
                list.addAll(cache.getConversationCacheList());
            }
        }
        return IMCommonUtils.sortConversation(list);
    }

    public List<Conversation> getAllClassifyConversationList() {
        return getConversationList(ALL_CLASSIFIES);
    }

    public void fireAllConversationChange() {
        IMListenerManager.getInstance().fireAllConversationChange();
    }

    /** Puts the conversation into its cache and tells the conversation listeners. */
    public void fireConversationChangeListener(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        BaseConversationCacheImpl<Conversation> cache = cacheFor(conversation);
        if (cache != null) {
            cache.putToCache(conversation);
        }
        IMListenerManager.getInstance().fireConversationChange(conversation);
    }

    public void fireConversationListChangeListener(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            fireConversationChangeListener(conversation);
        }
    }

    /** false makes every cache reload from the database on its next listing. */
    public void setIsCacheGetFromDB(boolean fromDB) {
        for (byte classify : ALL_CLASSIFIES) {
            cache(classify).setIsGetFromDB(fromDB);
        }
    }

    public void clearConversationCache() {
        for (byte classify : ALL_CLASSIFIES) {
            cache(classify).clearConversationCache();
        }
        unReadNums.clear();
    }

    public Conversation clearConversationOrIsDel(String groupId, int groupChatType, boolean isDelete) {
        BaseConversationCacheImpl<?> cache = cacheOf(groupChatType);
        return cache == null ? null : cache.clearOrIsDel(groupId, isDelete);
    }

    private static String unReadKey(String groupId, int groupChatType) {
        return IMCommonUtils.getProcessClassify(groupChatType) + ":" + groupId;
    }

    public void clearUnReadNums(String groupId, int groupChatType) {
        if (!TextUtils.isEmpty(groupId)) {
            unReadNums.put(unReadKey(groupId, groupChatType), 0L);
        }
    }

    /**
     * Counts a new unread message (or, with subSubtractNum, one read). A group not counted yet
     * reads its count from the database, which already holds the change.
     */
    public void addUnReadNum(String groupId, int groupChatType, int num) {
        changeUnReadNum(groupId, groupChatType, num);
    }

    public void subSubtractNum(String groupId, int groupChatType, int num) {
        changeUnReadNum(groupId, groupChatType, -num);
    }

    private void changeUnReadNum(String groupId, int groupChatType, int change) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        String key = unReadKey(groupId, groupChatType);
        if (unReadNums.computeIfPresent(key, (k, count) -> Math.max(0, count + change)) == null) {
            refreshUnReadNum(groupId, groupChatType);
        }
    }

    /** Reads the group's unread count from the database again. */
    public void refreshUnReadNum(String groupId, int groupChatType) {
        if (!TextUtils.isEmpty(groupId)) {
            unReadNums.put(unReadKey(groupId, groupChatType), DataBaseDao.get().getUnReadMsgCount(groupId, groupChatType));
        }
    }

    /** Reads every group's unread count from the database again. */
    public void refreshAllReadNum() {
        unReadNums.clear();
        for (byte classify : ALL_CLASSIFIES) {
            Map<String, Long> counts = DataBaseDao.get().mapUnReadMsgCountByGrpIdList(classify);
            if (counts != null) {
                for (Map.Entry<String, Long> count : counts.entrySet()) {
                    unReadNums.put(classify + ":" + count.getKey(), count.getValue());
                }
            }
        }
    }

    public long getUnReadMsgCount(String groupId, int groupChatType) {
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        String key = unReadKey(groupId, groupChatType);
        Long count = unReadNums.get(key);
        if (count == null) {
            count = DataBaseDao.get().getUnReadMsgCount(groupId, groupChatType);
            unReadNums.put(key, count);
        }
        return count;
    }

    public void setTopConversation(String groupId, int groupChatType, long sortOrder) {
        BaseConversationCacheImpl<?> cache = cacheOf(groupChatType);
        if (cache != null) {
            cache.setTopCache(groupId, sortOrder);
            IMListenerManager.getInstance().fireConversationChange(cache.getConversationCache(groupId));
        }
    }

    public void setConversationQuit(Conversation conversation) {
        BaseConversationCacheImpl<Conversation> cache = cacheFor(conversation);
        if (cache != null) {
            cache.updateQuitCache(conversation);
        }
    }

    public void setMsgBlockedConversation(String groupId, int groupChatType, int isShield) {
        BaseConversationCacheImpl<?> cache = cacheOf(groupChatType);
        if (cache != null) {
            cache.setMsgBlockedCache(groupId, isShield);
            IMListenerManager.getInstance().fireConversationChange(cache.getConversationCache(groupId));
        }
    }

    public void setConversationDraftMsg(String groupId, int groupChatType, String draft) {
        BaseConversationCacheImpl<?> cache = cacheOf(groupChatType);
        if (cache != null) {
            cache.setDraftMsgCache(groupId, draft);
            IMListenerManager.getInstance().fireConversationChange(cache.getConversationCache(groupId));
        }
    }

    /** Marks the sending last messages of all cached conversations as failed. */
    public boolean updateAllSendingMessageToFail() {
        boolean update = false;
        for (byte classify : ALL_CLASSIFIES) {
            update |= cache(classify).updateAllSendingMessageToFail();
        }
        return update;
    }

    /** The cache that holds conversations of this one's class. */
    @SuppressWarnings("unchecked")
    private BaseConversationCacheImpl<Conversation> cacheFor(Conversation conversation) {
        if (conversation instanceof CommonConversation) {
            return cache((byte) 0);
        } else if (conversation instanceof CusConversation) {
            return cache((byte) 3);
        } else if (conversation instanceof SubConversation) {
            return cache((byte) 4);
        }
        return null;
    }

    /** A new read sequence id: the cached conversation takes it and its unread count is read again. */
    public boolean updateConversationReadSeqId(Conversation conversation) {
        BaseConversationCacheImpl<Conversation> cache = cacheFor(conversation);
        if (cache == null) {
            return false;
        }
        boolean changed = cache.updateCacheReadSeqIdAndAlt(conversation);
        refreshUnReadNum(conversation.getGroupId(), conversation.getGroupChatType());
        return changed;
    }

    public boolean updateConversationReceiveSeqId(Conversation conversation) {
        BaseConversationCacheImpl<Conversation> cache = cacheFor(conversation);
        return cache != null && cache.updateCacheReceiveSeqId(conversation);
    }

    public boolean updateConversationInitSeqId(Conversation conversation) {
        BaseConversationCacheImpl<Conversation> cache = cacheFor(conversation);
        return cache != null && cache.updateCacheInitSeqId(conversation);
    }
}
