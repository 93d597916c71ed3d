/*
 * Provides lookup, list loading and sequence-number updates for CusConversation on top of the
 * shared base cache. A miss in the map loads one database row of type byte 0x03, logs its read and
 * receive sequence ids and caches it. The list call loads every row once per isGetFromDB cycle and
 * returns only entries not marked deleted. Each update method only moves its sequence number
 * forward, saves the change in place and returns whether the cached object changed, all under the
 * base class lock.
 */
package com.cyroza.im.manager.cache;

import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CusConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike CommonConversationCacheImpl, this class is public, so code outside the package can reach
 * it directly.
 */
public class CusConversationCacheImpl extends BaseConversationCacheImpl<CusConversation> {


    private static CusConversationCacheImpl mInstance;

    /**
     * Creates the single instance on first use, checking again inside the class lock so two racing
     * threads do not both build one.
     */
    public static CusConversationCacheImpl getInstance() {
        if (mInstance == null) {
            synchronized (CusConversationCacheImpl.class) {
                if (mInstance == null) {
                    mInstance = new CusConversationCacheImpl();
                }
            }
        }
        return mInstance;
    }

    private CusConversationCacheImpl() {
    }


    /*更新缓存readseqid*/
    @Override
    public boolean updateCacheReadSeqIdAndAlt(CusConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            CusConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }

            boolean isChange = false;
            Logger.e("cusconversation updateCacheReadSeqIdAndAlt cache readseqid:" + conversation.getReadseqid()
                    + " conver readseqid:" + conver.getReadseqid() +
                    " isChange: " + (conversation.getReadseqid() < conver.getReadseqid()));
            // Only readseqid is handled here, with no mention flag; with a cached 10, an incoming
            // 8 leaves 10 and an incoming 12 gives 12.
            if (conversation.getReadseqid() < conver.getReadseqid()) {
                isChange = true;
                conversation.setReadseqid(conver.getReadseqid());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }


    @Override
    public boolean updateCacheReceiveSeqId(CusConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            CusConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            // The receive sequence only increases; an equal or smaller value returns false and
            // leaves the cache unchanged.
            if (conversation.getReceiveseqid() < conver.getReceiveseqid()) {
                isChange = true;
                conversation.setReceiveseqid(conver.getReceiveseqid());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public boolean updateCacheInitSeqId(CusConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            CusConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            // The init sequence only increases, in the same way as the receive sequence above.
            if (conversation.getInitseqid() < conver.getInitseqid()) {
                isChange = true;
                conversation.setInitseqid(conver.getInitseqid());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public List<CusConversation> getConversationCacheList() {
        synchronized (LOCK_COMMON_CONVERSATION) {
            // Before user info is initialised this returns an empty list without touching the
            // database or the flag, so a later call still loads.
            if (!PreferenceCache.getInstance().isInitUserInfo()) {
                return new ArrayList<>();
            }
            if (!isGetFromDB()) {
                // Runs once per load cycle; database rows replace same-group entries already in
                // the map, including changes made only in memory.
                List<CusConversation> conversations = DataBaseDao.get().getAllCusConversations();
                for (CusConversation conversation : conversations) {
                    putToCache(conversation);
                }
                setIsGetFromDB(true);
                Logger.e("getCacheConversationCacheList from db size1: " + conversations.size());
            }
            // Entries marked deleted stay cached but are left out; the returned elements are the
            // cached objects themselves.
            ArrayList<CusConversation> conversations = new ArrayList<>();
            for (CusConversation cacheConversation : mapGroupList.values()) {
                if (cacheConversation.getIsDel() == IMConstants.Conversation.Del.NotDel) {
                    conversations.add(cacheConversation);
                }
            }
            Logger.e("getConversationList result : " + conversations.size());
            return conversations;
        }
    }

    @Override
    public CusConversation getConversationCache(String groupid) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return null;
            }
            CusConversation cacheConversation = mapGroupList.get(groupid);
            if (cacheConversation == null) {
                // A miss reads one row with type byte 0x03 and caches it; a null result is not
                // cached, so later misses query the database again.
                cacheConversation = (CusConversation) DataBaseDao.get().getConversation(groupid, (byte) 3);
                if (cacheConversation != null) {
                    Logger.e("cusconversation readseqid:" + cacheConversation.getReadseqid() + "  receiveseqid:" + cacheConversation.getReceiveseqid());
                    putToCache(cacheConversation);
                }
            }
            return cacheConversation;

        }
    }
}
