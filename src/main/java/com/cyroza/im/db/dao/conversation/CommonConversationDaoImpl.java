/*
 * Keeps one CommonConversation row per groupId through an ORMLite Dao fetched from DatabaseHelper
 * on each call, and is reached through a lazily created singleton. The read-modify-write methods
 * (quit, mute, top order, seq merge, clear) call queryConversation first and then
 * insertConversation or updateConversation, which writes the whole entity by its PK. The seq
 * methods instead issue a single UPDATE guarded by a less-than test, so they can only raise
 * initSeq, receivedSeqId or readSeq. Database errors are caught and logged rather than thrown, and
 * the method returns -1, null or an empty list instead.
 */
package com.cyroza.im.db.dao.conversation;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class CommonConversationDaoImpl implements ConversationDaoWrapper<CommonConversation> {

    private static final String TAG = "CommonConversationDaoImpl";
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private volatile static CommonConversationDaoImpl mInstance;

    private CommonConversationDaoImpl() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both passed it from each building one.
     */
    public static CommonConversationDaoImpl getInstance() {
        if (null == mInstance) {
            synchronized (CommonConversationDaoImpl.class) {
                if (null == mInstance) {
                    mInstance = new CommonConversationDaoImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null return makes the caller's next call throw a NullPointerException inside its own try,
     * so the caller logs it and returns its default.
     */
    private Dao<CommonConversation, Long> getDao() {
        try {
            return DatabaseHelper.getHelper().getDao(CommonConversation.class);
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 每个群对应一个会话
     *
     * @param groupId 群Id
     * @return 群对应会话
     */
    public CommonConversation queryConversation(String groupId) {
        // null means either no row has this groupId or the query failed.
        CommonConversation groupIdentity = null;
        try {
            groupIdentity = getDao().queryBuilder().where().eq("groupId", groupId).queryForFirst();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return groupIdentity;
    }


    public List<CommonConversation> queryAll() {
        // Starting with an empty list means a failure returns an empty list rather than null.
        List<CommonConversation> groupIdentityList = new ArrayList<>();
        try {
            groupIdentityList = getDao().queryForAll();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return groupIdentityList;
    }

    /**
     * 插入一个会话
     *
     * @param conversation 会话
     */
    public int insertConversation(CommonConversation conversation) {
        // -1 marks a failure; otherwise this holds the row count ORMLite reports for the insert.
        int result = -1;
        try {
            result = getDao().create(conversation);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return result;
    }

    /**
     * 更新一个会话
     *
     * @param conversation 群会话
     */
    public int updateConversation(CommonConversation conversation) {
        // update finds the row by the entity's PK, so the entity must carry the stored PK; -1
        // marks a failure.
        int result = -1;
        try {
            result = getDao().update(conversation);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return result;
    }

    /**
     * 更新退群状态
     *
     * @param groupIdentity 群会话
     */
    @Override
    public void updateConversationQuit(CommonConversation groupIdentity) {
        try {
            // When a row exists, only its quit flag changes and the other incoming fields are
            // ignored; when none exists, the whole incoming entity is inserted as is.
            CommonConversation saveGroupIdentity = queryConversation(groupIdentity.getGroupId());
            if (null == saveGroupIdentity) {
                insertConversation(groupIdentity);
            } else {
                //两种状态相等时，则无需更新
                if (groupIdentity.getIsQuit() == saveGroupIdentity.getIsQuit()) {
                    return;
                }
                saveGroupIdentity.setIsQuit(groupIdentity.getIsQuit());
                // Leaving also resets mute to NotShield and sets sortOrder back to 0, clearing any
                // top order set by updateConversationTop.
                if (groupIdentity.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
                    saveGroupIdentity.setIsShield(IMConstants.Conversation.Shield.NotShield);
                    saveGroupIdentity.setSortOrder(0);
                }
                updateConversation(saveGroupIdentity);
            }
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * 批量更新群类型
     *
     * @param groupIds  通过群IDs
     * @param groupType 群类型
     */
    public void batchUpdateGroupChatTypes(List<String> groupIds, final int groupType) {
        try {
            // One UPDATE sets groupChatType on every row whose groupId is in the list; the row
            // count is discarded.
            UpdateBuilder<CommonConversation, Long> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("groupChatType", groupType);
            Where<CommonConversation, Long> where = updateBuilder.where();
            where.in("groupId", groupIds);
            updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * 更新会话时间戳
     *
     * @param gPK 计算聊天列表中时间戳排序
     */
    public int updateGroupInitSeqId(CommonConversation gPK) {
        try {
            UpdateBuilder<CommonConversation, Long> updateBuilder = getDao().updateBuilder();
            // The lt condition makes this write forward-only: with a stored initSeq of 10, an
            // incoming 15 updates the row and returns 1, while 8 or 10 matches nothing and returns
            // 0; -1 means an error.
            updateBuilder.updateColumnValue("initSeq", gPK.getInitSeq());
            Where<CommonConversation, Long> where = updateBuilder.where();
            //这里的条件决定一个会话实体的属性是否能修改
            where.eq("groupId", gPK.getGroupId()).and().lt("initSeq", gPK.getInitSeq());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 更新接收序列号
     *
     * @param gPK 计算聊天列表中时间戳排序
     */
    public int updateGroupReceiveSeqId(CommonConversation gPK) {
        try {
            UpdateBuilder<CommonConversation, Long> updateBuilder = getDao().updateBuilder();
            // receivedSeqId follows the same forward-only rule as initSeq.
            updateBuilder.updateColumnValue("receivedSeqId", gPK.getReceivedSeqId());
            Where<CommonConversation, Long> where = updateBuilder.where();
            //这里的条件决定一个会话实体的属性是否能修改
            where.eq("groupId", gPK.getGroupId()).and().lt("receivedSeqId", gPK.getReceivedSeqId());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 更新已读序列号
     *
     * @param gPK 计算聊天列表中时间戳排序
     */
    public int updateGroupReadSeqId(CommonConversation gPK) {
        try {
            UpdateBuilder<CommonConversation, Long> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("readSeq", gPK.getReadSeq());
            // altYou is written only together with a larger readSeq, so when readSeq does not
            // advance the new altYou is not stored either.
            updateBuilder.updateColumnValue("altYou", gPK.getAltYou());
            Where<CommonConversation, Long> where = updateBuilder.where();
            where.eq("groupId", gPK.getGroupId()).and().lt("readSeq", gPK.getReadSeq());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 保存或者更新群会话
     *
     * @param groupIdentity 群会话
     */
    public void saveOrUpdateGroup(CommonConversation groupIdentity) {
        CommonConversation saveGroupIdentity = queryConversation(groupIdentity.getGroupId());
        // The stored PK is copied onto the incoming entity so that the update targets the existing
        // row.
        if (null == saveGroupIdentity) {
            insertConversation(groupIdentity);
        } else {
            //已经持久化的记录，防止再次insert时出错
            groupIdentity.setPK(saveGroupIdentity.getPK());
            //如果请求的群信息未携带群名，则用持久化的群名来填充
            if (TextUtils.isEmpty(groupIdentity.getGroupName())) {
                groupIdentity.setGroupName(saveGroupIdentity.getGroupName());
            }
            //如果最后一条聊天记录比本地库更新,则更新
            groupIdentity.setInitSeq(saveGroupIdentity.getInitSeq() >= groupIdentity.getInitSeq() ?
                    saveGroupIdentity.getInitSeq() : groupIdentity.getInitSeq());
            // Like initSeq on the line above, readSeq keeps the larger of the stored and incoming
            // values: stored 5 and incoming 9 gives 9, while stored initSeq 20 and incoming 12
            // keeps 20.
            groupIdentity.setReadSeq(saveGroupIdentity.getReadSeq() >= groupIdentity.getReadSeq() ?
                    saveGroupIdentity.getReadSeq() : groupIdentity.getReadSeq());
            // Every other column takes the incoming value, receivedSeqId included, because update
            // writes the whole entity.
            updateConversation(groupIdentity);
        }
    }

    /**
     * 更新群序列号
     *
     * @param groupIdentity 群会话
     */
    public int updateGroupSeqID(CommonConversation groupIdentity) {
        // Unlike saveOrUpdateGroup, this copies initSeq and readSeq without comparing them, so
        // they can move backward; it returns 0 when no row exists.
        CommonConversation saveIdentity = queryConversation(groupIdentity.getGroupId());
        if (null == saveIdentity) {
            return 0;
        }
        saveIdentity.setInitSeq(groupIdentity.getInitSeq());
        saveIdentity.setReadSeq(groupIdentity.getReadSeq());
        saveIdentity.setSortOrder(groupIdentity.getSortOrder());
        saveIdentity.setIsShield(groupIdentity.getIsShield());
        return updateConversation(saveIdentity);
    }

    /**
     * 清空群@提醒
     *
     * @param groupId 通过群ID
     * @return int
     */
    public int clearGroupAltYou(String groupId) {
        try {
            UpdateBuilder<CommonConversation, Long> updateBuilder = getDao().updateBuilder();
            // This clears the flag on every row with this groupId with no further condition, and
            // returns the updated row count or -1 on an error.
            updateBuilder.updateColumnValue("altYou", 0);
            Where<CommonConversation, Long> where = updateBuilder.where();
            where.eq("groupId", groupId);
            int result = updateBuilder.update();
            return result;
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 免打扰
     */
    public CommonConversation updateConversationShieldStatus(String groupId, int shield) {
        // Returns null when no row exists and skips the write when the mute flag already matches.
        CommonConversation identity = queryConversation(groupId);
        if (identity == null) {
            return null;
        }
        if (identity.getIsShield() == shield) {
            return identity;
        }
        identity.setIsShield(shield);
        updateConversation(identity);
        return identity;
    }

    /**
     * 置顶
     */
    public CommonConversation updateConversationTop(String groupId, long sortOrder) {
        // Same pattern as the mute update, applied to sortOrder.
        CommonConversation identity = queryConversation(groupId);
        if (identity == null) {
            return null;
        }
        if (identity.getSortOrder() == sortOrder) {
            return identity;
        }
        identity.setSortOrder(sortOrder);
        updateConversation(identity);
        return identity;
    }

    /**
     * 清空聊天记录
     */
    public int clearConversationOrIsDel(CommonConversation identity) {
        // After taking the stored PK, the caller's whole entity is written over the row, so any
        // field the caller left unset is stored as it stands; 0 means no stored row.
        CommonConversation saveIdentity = queryConversation(identity.getGroupId());
        if (null == saveIdentity) {
            return 0;
        }
        identity.setPK(saveIdentity.getPK());
        return updateConversation(identity);
    }

}
