/*
 * Mirrors CommonConversationDaoImpl for CusConversation rows. It is a lazily created singleton
 * that looks up each row by groupId, merges or overwrites fields through read-modify-write calls,
 * and moves the cinitseqid, creceiveseqid and creadseqid columns forward with guarded single
 * UPDATEs. Unlike that class, a quit changes only the quit flag, the read-seq update leaves the
 * mention flag alone, and clearGroupAltYou never touches the database. Errors are caught and
 * logged, and the method returns -1, null or an empty list instead.
 */
package com.cyroza.im.db.dao.conversation;

import android.text.TextUtils;

import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CusConversation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class CusConversationDaoImpl implements ConversationDaoWrapper<CusConversation> {

    private static final String TAG = "CusConversationDaoImpl";
    /**
     * volatile pairs with the double-checked lock in getInstance.
     */
    private volatile static CusConversationDaoImpl mInstance;

    private CusConversationDaoImpl() {
    }

    public static CusConversationDaoImpl getInstance() {
        if (null == mInstance) {
            synchronized (CusConversationDaoImpl.class) {
                if (null == mInstance) {
                    mInstance = new CusConversationDaoImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null return shows up in callers as a NullPointerException, which their catch logs.
     */
    private Dao<CusConversation, Long> getDao() {
        try {
            return DatabaseHelper.getHelper().getDao(CusConversation.class);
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
     */
    public CusConversation queryConversation(String groupId) {
        // null means no row matched or the query failed.
        CusConversation groupIdentity = null;
        try {
            groupIdentity = getDao().queryBuilder().where().eq("groupId", groupId).queryForFirst();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return groupIdentity;
    }


    public List<CusConversation> queryAll() {
        // A failure leaves this empty list as the result.
        List<CusConversation> groupIdentityList = new ArrayList<>();
        try {
            groupIdentityList = getDao().queryForAll();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return groupIdentityList;
    }

    /**
     * 插入一个会话
     */
    public int insertConversation(CusConversation conversationBean) {
        // -1 marks a failure.
        int result = -1;
        try {
            result = getDao().create(conversationBean);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return result;
    }

    /**
     * 更新一个会话
     */
    public int updateConversation(CusConversation conversationBean) {
        // The row is found by PK; -1 marks a failure.
        int result = -1;
        try {
            result = getDao().update(conversationBean);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return result;
    }

    /**
     * 更新退群状态
     */
    @Override
    public void updateConversationQuit(CusConversation groupIdentity) {
        try {
            // Inserts when the row is absent and skips when the flag is unchanged; otherwise only
            // isQuit is copied, and the mute state and sortOrder stay as stored.
            CusConversation saveGroupIdentity = queryConversation(groupIdentity.getGroupId());
            if (null == saveGroupIdentity) {
                insertConversation(groupIdentity);
            } else {
                if (saveGroupIdentity.getIsQuit() == groupIdentity.getIsQuit()) {
                    return;
                }
                saveGroupIdentity.setIsQuit(groupIdentity.getIsQuit());
                updateConversation(saveGroupIdentity);
            }
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * 批量更新群类型
     */
    public void batchUpdateGroupChatTypes(List<String> groupIds, final int groupType) {
        try {
            // One UPDATE covers every groupId in the list; errors are logged and nothing is
            // returned.
            UpdateBuilder<CusConversation, Long> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("groupChatType", groupType);
            Where<CusConversation, Long> where = updateBuilder.where();
            where.in("groupId", groupIds);
            updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * 更新会话时间戳
     */
    public int updateGroupInitSeqId(CusConversation gPK) {
        try {
            UpdateBuilder<CusConversation, Long> updateBuilder = getDao().updateBuilder();
            // Forward-only: with a stored cinitseqid of 10, an incoming 15 writes and returns 1,
            // an incoming 10 returns 0, and -1 marks an error.
            updateBuilder.updateColumnValue("cinitseqid", gPK.getInitseqid());
            Where<CusConversation, Long> where = updateBuilder.where();
            //这里的条件决定一个会话实体的属性是否能修改
            where.eq("groupId", gPK.getGroupId()).and().lt("cinitseqid", gPK.getInitseqid());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 更新接收序列号
     */
    public int updateGroupReceiveSeqId(CusConversation gPK) {
        try {
            UpdateBuilder<CusConversation, Long> updateBuilder = getDao().updateBuilder();
            // The same forward-only guard applies to creceiveseqid.
            updateBuilder.updateColumnValue("creceiveseqid", gPK.getReceiveseqid());
            Where<CusConversation, Long> where = updateBuilder.where();
            //这里的条件决定一个会话实体的属性是否能修改
            where.eq("groupId", gPK.getGroupId()).and().lt("creceiveseqid", gPK.getReceiveseqid());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 更新已读序列号
     */
    public int updateGroupReadSeqId(CusConversation gPK) {
        try {
            UpdateBuilder<CusConversation, Long> updateBuilder = getDao().updateBuilder();
            // Only creadseqid is written here, with the same guard.
            updateBuilder.updateColumnValue("creadseqid", gPK.getReadseqid());
            Where<CusConversation, Long> where = updateBuilder.where();
            where.eq("groupId", gPK.getGroupId()).and().lt("creadseqid", gPK.getReadseqid());
            return updateBuilder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }

    /**
     * 保存或者更新群会话
     */
    public void saveOrUpdateGroup(CusConversation groupIdentity) {
        CusConversation saveGroupIdentity = queryConversation(groupIdentity.getGroupId());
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
            groupIdentity.setInitseqid(saveGroupIdentity.getInitseqid() >= groupIdentity.getInitseqid() ?
                    saveGroupIdentity.getInitseqid() : groupIdentity.getInitseqid());
            // Keeps the larger readseqid, as the line above does for initseqid: stored 7 and
            // incoming 4 keeps 7.
            groupIdentity.setReadseqid(saveGroupIdentity.getReadseqid() >= groupIdentity.getReadseqid() ?
                    saveGroupIdentity.getReadseqid() : groupIdentity.getReadseqid());
            // Logs the merged value next to the stored one at error level on every merge.
            Logger.e("cusconversation saveOrUpdateGroup set readseqid:" + groupIdentity.getReadseqid()
                    + " g readseqid:" + saveGroupIdentity.getReadseqid());
            // The whole entity is written, so every other field takes the incoming value.
            updateConversation(groupIdentity);
        }
    }

    /**
     * 更新群序列号
     */
    public int updateGroupSeqID(CusConversation groupIdentity) {
        // Overwrites the four fields without a max check, so seq values can drop; returns 0 when
        // no row exists.
        CusConversation saveIdentity = queryConversation(groupIdentity.getGroupId());
        if (null == saveIdentity) {
            return 0;
        }
        saveIdentity.setInitseqid(groupIdentity.getInitseqid());
        saveIdentity.setReadseqid(groupIdentity.getReadseqid());
        saveIdentity.setSortOrder(groupIdentity.getSortOrder());
        saveIdentity.setIsShield(groupIdentity.getIsShield());
        return updateConversation(saveIdentity);
    }

    /**
     * 清空群@提醒
     */
    public int clearGroupAltYou(String groupId) {
        // Reports 0 rows without running any query.
        return 0;
    }

    /**
     * 免打扰
     */
    public CusConversation updateConversationShieldStatus(String groupId, int shield) {
        // Returns null when absent and skips the write when the mute flag already matches.
        CusConversation identity = queryConversation(groupId);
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
    public CusConversation updateConversationTop(String groupId, long sortOrder) {
        // Same pattern for sortOrder.
        CusConversation identity = queryConversation(groupId);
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
    public int clearConversationOrIsDel(CusConversation identity) {
        // Takes the stored PK and writes the caller's entity over the row; returns 0 when no row
        // exists.
        CusConversation saveIdentity = queryConversation(identity.getGroupId());
        if (null == saveIdentity) {
            return 0;
        }
        identity.setPK(saveIdentity.getPK());
        return updateConversation(identity);
    }

}
