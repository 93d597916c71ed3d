/*
 * Provides lookup, list loading and sequence-number updates for CommonConversation on top of the
 * shared base cache. A lookup reads the map first and, on a miss, loads one database row of type
 * byte 0 and caches it. The list call loads every row once per isGetFromDB cycle and returns only
 * entries not marked deleted. The three update methods only move read, received and init sequence
 * numbers forward, and each returns whether the cached object changed, all under the same lock as
 * the base class.
 */
package com.cyroza.im.manager.cache;

import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;

import java.util.ArrayList;
import java.util.List;

class CommonConversationCacheImpl extends BaseConversationCacheImpl<CommonConversation> {
    private static final String TAG = "CommonConversationCacheImpl";
    private static CommonConversationCacheImpl mInstance;

    /**
     * Creates the single instance on first use, checking again inside the class lock so two
     * threads racing past the first check do not both construct one.
     */
    public static CommonConversationCacheImpl getInstance() {
        if (mInstance == null) {
            synchronized (CommonConversationCacheImpl.class) {
                if (mInstance == null) {
                    mInstance = new CommonConversationCacheImpl();
                }
            }
        }
        return mInstance;
    }

    private CommonConversationCacheImpl() {
    }

    /*更新缓存readseqid 和 @信息*/
    @Override
    public boolean updateCacheReadSeqIdAndAlt(CommonConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            // The lookup may load the row from the database, so an update for a group that is only
            // stored there still applies.
            CommonConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }

            boolean isChange = false;
            Logger.e("CommonConversation updateCacheReadSeqIdAndAlt cache readseqid:" + conversation.getReadSeq()
                    + " conver readseqid:" + conver.getReadSeq() +
                    " isChange: " + (conversation.getReadSeq() < conver.getReadSeq()));
            // AltYou is copied whenever it differs, in either direction, while readSeq only moves
            // forward: with a cached 10, an incoming 8 leaves 10 and an incoming 12 gives 12.
            if (conversation.getAltYou() != conver.getAltYou()) {
                isChange = true;
                conversation.setAltYou(conver.getAltYou());
            }
            if (conversation.getReadSeq() < conver.getReadSeq()) {
                isChange = true;
                conversation.setReadSeq(conver.getReadSeq());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public boolean updateCacheReceiveSeqId(CommonConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            CommonConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            // The received sequence only increases; an equal or smaller incoming value leaves the
            // cache as it is and returns false.
            if (conversation.getReceivedSeqId() < conver.getReceivedSeqId()) {
                isChange = true;
                conversation.setReceivedSeqId(conver.getReceivedSeqId());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public boolean updateCacheInitSeqId(CommonConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            CommonConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            // The init sequence only increases, in the same way as the received sequence above.
            if (conversation.getInitSeq() < conver.getInitSeq()) {
                isChange = true;
                conversation.setInitSeq(conver.getInitSeq());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public List<CommonConversation> getConversationCacheList() {
        synchronized (LOCK_COMMON_CONVERSATION) {
            // Before user info is initialised this returns an empty list without touching the
            // database or the flag, so a later call still performs the load.
            if (!PreferenceCache.getInstance().isInitUserInfo()) {
                return new ArrayList<>();
            }
            if (!isGetFromDB()) {
                // Runs once per load cycle; database rows replace any entries for the same group
                // already in the map, including changes made only in memory.
                List<CommonConversation> conversations = DataBaseDao.get().getAllCommonConversations();
                for (CommonConversation conversation : conversations) {
                    putToCache(conversation);
                }
                setIsGetFromDB(true);
                Logger.e("getCacheConversationCacheList from db size1: " + conversations.size());
            }
            // Entries marked deleted stay cached but are left out; the list is new, but its
            // elements are the cached objects, so changing one changes the cache.
            ArrayList<CommonConversation> conversations = new ArrayList<>();
            for (CommonConversation cacheConversation : mapGroupList.values()) {
                if (cacheConversation.getIsDel() == IMConstants.Conversation.Del.NotDel) {
                    conversations.add(cacheConversation);
                }
            }
            Logger.e("getConversationList result : " + conversations.size());
            return conversations;
        }
    }

    @Override
    public CommonConversation getConversationCache(String groupid) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return null;
            }
            CommonConversation cacheConversation = mapGroupList.get(groupid);
            if (cacheConversation == null) {
                // A miss reads one row with type byte 0 and caches it; when the database returns
                // null nothing is cached, so every later miss queries the database again.
                cacheConversation = (CommonConversation) DataBaseDao.get().getConversation(groupid, (byte) 0);
                if (cacheConversation != null) {
                    putToCache(cacheConversation);
                }
            }
            return cacheConversation;
        }
    }
}
