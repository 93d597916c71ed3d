/*
 * Common contract for the conversation DAOs, where T is the Conversation subtype handled and every
 * lookup or update is keyed by groupId. The implementations in this package either keep one row
 * per group or, for an unsupported type, do nothing.
 */
package com.cyroza.im.db.dao.conversation;

import com.cyroza.im.model.entity.Conversation;

import java.util.List;

/**
 * 抽象 Dao
 */

public interface ConversationDaoWrapper<T extends Conversation> {
    T queryConversation(String groupId);

    List<T> queryAll();

    int insertConversation(T conversation);

    int updateConversation(T conversation);

    void batchUpdateGroupChatTypes(List<String> groupIds, int groupType);

    void updateConversationQuit(T groupIdentity);

    int updateGroupReceiveSeqId(T gPK);

    int updateGroupInitSeqId(T gPK);

    int updateGroupReadSeqId(T gPK);

    void saveOrUpdateGroup(T groupIdentity);

    int updateGroupSeqID(T groupIdentity);

    int clearGroupAltYou(String groupId);

    T updateConversationShieldStatus(String groupId, int shield);

    T updateConversationTop(String groupId, long sortOrder);

    int clearConversationOrIsDel(T identity);
}
