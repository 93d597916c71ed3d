/*
 * A do-nothing implementation for conversation types with no table of their own. Every method
 * leaves storage untouched; the query, mute and top methods return null and the count methods
 * return 0. It implements the raw interface, so any Conversation subtype is accepted.
 */
package com.cyroza.im.db.dao.conversation;

import com.cyroza.im.model.entity.Conversation;

import java.util.List;

/**
 * 不支持的会话类型
 */

public class NotSupportConversationDaoImpl implements ConversationDaoWrapper {
    /**
     * volatile together with the locked recheck in getInstance gives all callers one shared
     * instance.
     */
    private volatile static NotSupportConversationDaoImpl mInstance;

    private NotSupportConversationDaoImpl() {
    }

    public static NotSupportConversationDaoImpl getInstance() {
        if (null == mInstance) {
            synchronized (NotSupportConversationDaoImpl.class) {
                if (null == mInstance) {
                    mInstance = new NotSupportConversationDaoImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public Conversation queryConversation(String groupId) {
        // null here reads the same as a missing row in the other DAOs.
        return null;
    }

    @Override
    public List queryAll() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public int insertConversation(Conversation conversation) {
        // Reports 0 rows and stores nothing.
        return 0;
    }

    @Override
    public int updateConversation(Conversation conversation) {
        return 0;
    }

    @Override
    public void batchUpdateGroupChatTypes(List groupIds, int groupType) {

    }

    @Override
    public void updateConversationQuit(Conversation groupIdentity) {

    }

    @Override
    public int updateGroupReceiveSeqId(Conversation gPK) {
        return 0;
    }

    @Override
    public int updateGroupInitSeqId(Conversation gPK) {
        return 0;
    }

    @Override
    public int updateGroupReadSeqId(Conversation gPK) {
        return 0;
    }

    @Override
    public void saveOrUpdateGroup(Conversation groupIdentity) {

    }


    @Override
    public int updateGroupSeqID(Conversation groupIdentity) {
        return 0;
    }


    @Override
    public int clearGroupAltYou(String groupId) {
        // 0 reads as no rows cleared.
        return 0;
    }

    @Override
    public Conversation updateConversationShieldStatus(String groupId, int shield) {
        return null;
    }

    @Override
    public Conversation updateConversationTop(String groupId, long sortOrder) {
        return null;
    }

    @Override
    public int clearConversationOrIsDel(Conversation identity) {
        return 0;
    }
}
