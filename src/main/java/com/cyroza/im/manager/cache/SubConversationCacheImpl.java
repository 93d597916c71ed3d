package com.cyroza.im.manager.cache;

import android.text.TextUtils;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.SubConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for subscription conversations; database lookups use conversation type 4.
 */
class SubConversationCacheImpl extends BaseConversationCacheImpl<SubConversation> {


    private static SubConversationCacheImpl mInstance;

    public static SubConversationCacheImpl getInstance() {
        if (mInstance == null) {
            synchronized (SubConversationCacheImpl.class) {
                if (mInstance == null) {
                    mInstance = new SubConversationCacheImpl();
                }
            }
        }
        return mInstance;
    }

    private SubConversationCacheImpl() {
    }


    /*更新缓存readseqid*/
    @Override
    public boolean updateCacheReadSeqIdAndAlt(SubConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            SubConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }

            boolean isChange = false;
            // message and article read seq ids each only grow
            if (conversation.getReadMsgSeqId() < conver.getReadMsgSeqId()) {
                isChange = true;
                conversation.setReadMsgSeqId(conver.getReadMsgSeqId());
            }
            if (conversation.getReadArtSeqId() < conver.getReadArtSeqId()) {
                isChange = true;
                conversation.setReadArtSeqId(conver.getReadArtSeqId());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }


    @Override
    public boolean updateCacheReceiveSeqId(SubConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            SubConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            if (conversation.getReceivedMsgSeqId() < conver.getReceivedMsgSeqId()) {
                isChange = true;
                conversation.setReceivedMsgSeqId(conver.getReceivedMsgSeqId());
            }
            if (conversation.getReceivedArtSeqId() < conver.getReceivedArtSeqId()) {
                isChange = true;
                conversation.setReceivedArtSeqId(conver.getReceivedArtSeqId());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public boolean updateCacheInitSeqId(SubConversation conver) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (conver == null) {
                return false;
            }
            SubConversation conversation = getConversationCache(conver.getGroupId());
            if (conversation == null) {
                return false;
            }
            boolean isChange = false;
            if (conversation.getInitMsgSeqId() < conver.getInitMsgSeqId()) {
                isChange = true;
                conversation.setInitMsgSeqId(conver.getInitMsgSeqId());
            }
            if (conversation.getInitArtSeqId() < conver.getInitArtSeqId()) {
                isChange = true;
                conversation.setInitArtSeqId(conver.getInitArtSeqId());
            }
            if (isChange) {
                putToCache(conversation);
            }
            return isChange;
        }
    }

    @Override
    public List<SubConversation> getConversationCacheList() {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (!PreferenceCache.getInstance().isInitUserInfo()) {
                return new ArrayList<>();
            }
            // The database is loaded only on the first call after creation or after
            // clearConversationCache.
            if (!isGetFromDB()) {
                List<SubConversation> conversations = DataBaseDao.get().getAllSubConversations();
                for (SubConversation conversation : conversations) {
                    putToCache(conversation);
                }
                setIsGetFromDB(true);
                Logger.e("getCacheConversationCacheList from db size1: " + conversations.size());
            }
            ArrayList<SubConversation> conversations = new ArrayList<>();
            for (SubConversation cacheConversation : mapGroupList.values()) {
                if (cacheConversation.getIsDel() == IMConstants.Conversation.Del.NotDel) {
                    conversations.add(cacheConversation);
                }
            }
            Logger.e("getConversationList result : " + conversations.size());
            return conversations;
        }
    }

    @Override
    public SubConversation getConversationCache(String groupid) {
        synchronized (LOCK_COMMON_CONVERSATION) {
            if (TextUtils.isEmpty(groupid)) {
                return null;
            }
            SubConversation cacheConversation = mapGroupList.get(groupid);
            // On a miss, reads the database with type 3 and caches the result if one is found.
            if (cacheConversation == null) {
                cacheConversation = (SubConversation) DataBaseDao.get().getConversation(groupid, (byte) 4);
                if (cacheConversation != null) {
                    putToCache(cacheConversation);
                }
            }
            return cacheConversation;

        }
    }
}
