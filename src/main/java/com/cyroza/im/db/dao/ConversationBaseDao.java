package com.cyroza.im.db.dao;

import android.text.TextUtils;

import com.cyroza.im.db.dao.conversation.CommonConversationDaoImpl;
import com.cyroza.im.db.dao.conversation.ConversationDaoWrapper;
import com.cyroza.im.db.dao.conversation.CusConversationDaoImpl;
import com.cyroza.im.db.dao.conversation.NotSupportConversationDaoImpl;
import com.cyroza.im.db.dao.conversation.SubConversationDaoImpl;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;

import java.util.List;

/**
 * 业务自支持的SQL Dao
 */
class ConversationBaseDao {
    /**
     * Lazily created, process-wide instance; the double-checked lock below guards its creation.
     */
    private static ConversationBaseDao mInstance;

    private ConversationBaseDao() {
    }

    /**
     * Double-checked locking: only the first callers contend for the class lock, later calls
     * return the cached instance. The field is not volatile, so the lock is what orders creation.
     */
    public static ConversationBaseDao getInstance() {
        if (mInstance == null) {
            synchronized (ConversationBaseDao.class) {
                if (mInstance == null) {
                    mInstance = new ConversationBaseDao();
                }
            }
        }
        return mInstance;
    }


    /**
     * 根据groupChatType获取对应的SQL调用实例
     *
     * @param groupChatType group chat type
     * @return the instance of conversation dao wrapper
     */
    private ConversationDaoWrapper getConversationDaoWrapper(int groupChatType) {

        // The raw groupChatType is reduced to a classify byte first, so every type in one classify
        // shares a dao implementation.
        byte processClassify = IMCommonUtils.getProcessClassify(groupChatType);

        return getConversationDaoWrapperByClassify(processClassify);
    }

    /**
     * 根据groupChatType的分类获取对应的SQL调用实例
     *
     * @param processClassify the process classify of groupChatType
     * @return the instance of conversation dao wrapper
     */
    private ConversationDaoWrapper getConversationDaoWrapperByClassify(byte processClassify) {
        // Classify 0 and 2 share the common dao, 3 and 4 have their own. Any other value logs an
        // error and returns the not-support dao rather than null, so callers never get a null
        // wrapper.
        switch (processClassify) {
            case 0:
            case 2:
                return CommonConversationDaoImpl.getInstance();
            case 3:
                return CusConversationDaoImpl.getInstance();
            case 4:
                return SubConversationDaoImpl.getInstance();
            default:
                Logger.e("groupChatType is not support");
                return NotSupportConversationDaoImpl.getInstance();
        }
    }

    /**
     * 根据分类查询会话实体，并附上最后一条有效消息
     *
     * @param groupId     the group id
     * @param classify 对应GroupChatType的分类
     * @return the conversation entity
     */
    Conversation queryConversation(String groupId, byte classify) {

        // This takes a classify byte directly, unlike most methods here, which derive it from the
        // entity's groupChatType.
        ConversationDaoWrapper wrapper = getConversationDaoWrapperByClassify(classify);

        Conversation entity = wrapper.queryConversation(groupId);

        if (entity == null) {
            return null;
        }

        // The last message is looked up with the stored entity's groupId and type, not the
        // arguments, so it matches the row actually found.
        XMessage lastMessage = XMessageBaseDao.getLastUsefulMessage(entity.getGroupId(), entity.getGroupChatType());

        // When no useful message exists, any lastMessage already on the entity is left unchanged.
        if (lastMessage != null) {
            entity.setLastMessage(lastMessage);
        }

        return entity;
    }

    /**
     * 根据分类批量查询会话实体
     *
     * @return the conversation entity list
     */
    List<Conversation> queryAll(byte classify) {

        ConversationDaoWrapper wrapper = getConversationDaoWrapperByClassify(classify);

        return wrapper.queryAll();
    }

    /**
     * 插入会话实体
     *
     * @param entity conversation entity
     * @return the insert result, <code>0</code> if the entity is null
     */
    int insertConversation(Conversation entity) {
        // A null entity returns 0 before any dao lookup. The other entity methods below have no
        // such check and will throw on null.
        if (entity == null) {
            return 0;
        }
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        return wrapper.insertConversation(entity);
    }

    /**
     * 更新会话实体
     *
     * @param entity conversation entity
     * @return the update result
     */
    int updateConversation(Conversation entity) {
        // The dao is chosen from the entity's current groupChatType. An entity whose type changed
        // classify is routed to the new classify's dao.
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        return wrapper.updateConversation(entity);
    }

    /**
     * 更新退出讨论组的状态
     *
     * @param entity conversation
     */
    void updateConversationQuit(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.updateConversationQuit(entity);
    }

    /**
     * 批量刷新会话实体的groupChatType（注意：这几个group groupChatType的要保持一致，不一致将导致脏数据）
     *
     * @param groupIds      待更新的会话实体groupId list
     * @param groupChatType 用于批量更新的groupChatType
     */
    void batchUpdateGroupChatTypes(List<String> groupIds, int groupChatType) {
        // The dao is chosen from the new groupChatType, so all groupIds must already belong to
        // that classify. Mixed ids would be written through the wrong dao.
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(groupChatType);

        wrapper.batchUpdateGroupChatTypes(groupIds, groupChatType);
    }

    /**
     * 更新会话实体的InitSeqId
     *
     * @param entity conversation
     */
    void updateGroupInitSeqId(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.updateGroupInitSeqId(entity);
    }

    /**
     * 更新会话实体的ReceiveSeqId
     *
     * @param entity conversation
     */
    void updateGroupReceiveSeqId(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.updateGroupReceiveSeqId(entity);
    }

    /**
     * 更新会话实体的ReadSeqId
     *
     * @param entity conversation
     */
    void updateGroupReadSeqId(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.updateGroupReadSeqId(entity);
    }


    /**
     * 如果会话实体存在就更新，否则就插入
     *
     * @param entity conversation
     */
    void saveOrUpdateGroup(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.saveOrUpdateGroup(entity);
    }

    /**
     * 更新群组的seqId
     *
     * @param entity conversation
     */
    void updateGroupSeqID(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        wrapper.updateGroupSeqID(entity);
    }

    /**
     * 清除会话实体的未读提示
     * @param groupId groupId
     * @param groupChatType groupChatType
     * @return affected row number, <code>0</code> if groupId is empty
     */
    int clearGroupAltYou(String groupId, int groupChatType) {
        // An empty or null groupId returns 0 without touching the database.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(groupChatType);

        return wrapper.clearGroupAltYou(groupId);
    }

    /**
     * 刷新会话实体的屏蔽状态
     * @param groupId       groupId
     * @param groupChatType groupChatType
     * @param isShield      屏蔽状态
     */
    void updateConversationShieldStatus(String groupId, int groupChatType, int isShield) {

        ConversationDaoWrapper wrapper = getConversationDaoWrapper(groupChatType);

        wrapper.updateConversationShieldStatus(groupId, isShield);
    }

    /**
     * 刷新会话实体的置顶状态
     *
     * @param groupId       groupId
     * @param groupChatType groupChatType
     * @param isTop         置顶状态
     */
    void updateConversationTop(String groupId, int groupChatType, long isTop) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(groupChatType);

        wrapper.updateConversationTop(groupId, isTop);

    }

    /**
     * 清除会话实体或标记为已删除
     *
     * @param entity conversation
     * @return affected row number
     */
    int clearConversationOrIsDel(Conversation entity) {
        ConversationDaoWrapper wrapper = getConversationDaoWrapper(entity.getGroupChatType());

        return wrapper.clearConversationOrIsDel(entity);
    }
}
