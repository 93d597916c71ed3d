/*
 * Reads and writes x_message rows through a lazily created singleton that fetches the ORMLite Dao
 * for XMessage from DatabaseHelper on each call. Most queries start from newestFirst, narrow the
 * rows with inGroup and then visible or unread, and page lists are flipped by oldestFirst before
 * they are returned. Each public method catches the database exception, logs it under TAG and
 * returns a fallback (null, 0, -1 or an empty list) instead of throwing, so callers cannot tell a
 * failure from an empty result. Updates pick rows by group id plus msgId, or by moving one status
 * value to another.
 */
package com.cyroza.im.db.dao.message;

import android.text.TextUtils;

import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.db.DateBaseField.XMessageField;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.IDColumn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The x_message table (all conversation kinds share it). Message status: -1 sending, 0 sent,
 * -2 send failed, -3 received and unread, -4 received and read. Lists for paging come oldest
 * first.
 */
public class CommonMessageDaoImpl implements MessageDaoWrapper {

    /**
     * Passed as the first argument of every Logger.e call in this class, so all of its database
     * errors are logged under the same name.
     */
    private static final String TAG = "CommonMessageDaoImpl";

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built object.
     */
    private static volatile CommonMessageDaoImpl mInstance;

    private CommonMessageDaoImpl() {
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CommonMessageDaoImpl getInstance() {
        if (mInstance == null) {
            synchronized (CommonMessageDaoImpl.class) {
                if (mInstance == null) {
                    mInstance = new CommonMessageDaoImpl();
                }
            }
        }
        return mInstance;
    }

    private Dao<XMessage, Long> getDao() throws SQLException {
        return DatabaseHelper.getHelper().getDao(XMessage.class);
    }

    /** A query ordered newest first. */
    private QueryBuilder<XMessage, Long> newestFirst() throws SQLException {
        // The sort is by send time, then sequence id, then primary id, all descending. Because the
        // primary id is unique, rows that tie on time and sequence still come in a fixed order,
        // which the offset paging in listMessagesByTime and listMessagesByTimeNoDelAndHide relies
        // on.
        QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
        builder.orderBy(XMessageField.SENDTIME, false).orderBy(XMessageField.MSGSEQID, false).orderBy(IDColumn.PRIMARY_ID, false);
        return builder;
    }

    /** The where clause of the query, starting with the group. */
    private static Where<XMessage, Long> inGroup(QueryBuilder<XMessage, Long> builder, String groupId) throws SQLException {
        // ORMLite keeps the Where on the builder, so callers may ignore the return value (as
        // getLastMessage does) or chain .and() onto it.
        return builder.where().eq(XMessageField.GROUPID, groupId);
    }

    /** Adds "not deleted and not hidden" to a where clause. */
    private static Where<XMessage, Long> visible(Where<XMessage, Long> where) throws SQLException {
        return where.and().eq(XMessageField.ISDELETE, false).and().eq(XMessageField.WHETHERHIDE, 0);
    }

    /**
     * Status -3 is "received and unread". The unread filter also applies visible, so hidden or
     * deleted unread rows are never counted.
     */
    private static Where<XMessage, Long> unread(Where<XMessage, Long> where) throws SQLException {
        return visible(where.and().eq(XMessageField.STATUS, -3));
    }

    /**
     * The list is reversed in place and the same object is returned. For example, send times [30,
     * 20, 10] become [10, 20, 30].
     */
    private static List<XMessage> oldestFirst(List<XMessage> newestFirst) {
        Collections.reverse(newestFirst);
        return newestFirst;
    }

    /**
     * This is the shared fallback for list queries. It returns a new, mutable, empty list after
     * logging.
     */
    private static List<XMessage> failed(SQLException e) {
        Logger.e(TAG, e);
        return new ArrayList<>();
    }

    @Override
    public XMessage getLastMessage(String groupId) {
        try {
            // Hidden and deleted rows are not filtered out here, unlike getLastUsefulMessage, so
            // the result can be a message the user no longer sees.
            QueryBuilder<XMessage, Long> builder = newestFirst();
            inGroup(builder, groupId);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public int insertMessage(XMessage message) {
        try {
            // Returns the number of rows created as reported by the Dao, or -1 when the insert
            // throws.
            return getDao().create(message);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return -1;
        }
    }

    /** Updates the stored row of the message's id (found by msgId when the message has no key). */
    @Override
    public int updateMessage(XMessage message) {
        try {
            // A PK of 0 means the caller does not know the row key. The row is found by group and
            // msgId, and its key is written into the caller's object before the update.
            if (message.getPK() == 0) {
                XMessage stored = queryMessage(message.getGroupId(), message.getMsgId());
                if (stored == null) {
                    // Returns 0 (no rows changed) when no stored row exists, which differs from
                    // the -1 returned for a database error.
                    return 0;
                }
                message.setPK(stored.getPK());
            }
            // Updates by primary key and writes every mapped column from the object, so any field
            // left unset on the message overwrites the stored value.
            return getDao().update(message);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return -1;
        }
    }

    @Override
    public void dropMessageByGroupId(String groupId) {
        try {
            // Every row of the group is removed, including rows that are hidden or flagged as
            // deleted.
            getDao().deleteBuilder().where().eq(XMessageField.GROUPID, groupId).delete();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public XMessage queryMessage(String gid, String msgId) {
        try {
            // When several rows share the group and msgId, only the first row the database returns
            // is used.
            return getDao().queryBuilder().where().eq(XMessageField.GROUPID, gid).and()
                    .eq(XMessageField.MSGID, msgId).queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Messages with a sequence id from endSeqId up to startSeqId, newest first, at most limit. */
    @Override
    public List<XMessage> listMessagesBySeqId(String groupId, long startSeqId, long endSeqId, long limit) {
        try {
            // BETWEEN is inclusive with endSeqId as the low bound. For example, start 100, end 80
            // and limit 10 give sequence ids 100 down to 91 when all of them exist. If endSeqId is
            // greater than startSeqId, no row matches. The result is not reversed.
            QueryBuilder<XMessage, Long> builder = newestFirst().limit(limit);
            inGroup(builder, groupId).and().between(XMessageField.MSGSEQID, endSeqId, startSeqId);
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /** The highest sequence id stored for the group and source (0 messages, 1 articles). */
    @Override
    public long getMaxSeqIdOfMessageTable(String groupId, int sourceType) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // Sorting only by sequence id, descending, makes the first row the maximum, and 0 is
            // returned when the group has no rows of that source type.
            builder.orderBy(XMessageField.MSGSEQID, false);
            builder.where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.SOURCE_TYPE, sourceType);
            XMessage max = builder.queryForFirst();
            return max == null ? 0 : max.getMsgSeqId();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    @Override
    public long getUnReadMsgCount(String gid) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // countOf counts the rows that match the where clause, so the result is the number of
            // visible, unread rows in the group.
            unread(builder.where().eq(XMessageField.GROUPID, gid));
            return builder.countOf();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    @Override
    public List<XMessage> listMessagesSameSeqId(String gid, long sequence) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // Several rows can share one sequence id. They come back newest first and are not
            // reversed.
            inGroup(builder, gid).and().eq(XMessageField.MSGSEQID, sequence);
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /** Sending messages become failed, and loading attachments failed. */
    @Override
    public void updateAllSendingMessageToFailed() {
        try {
            UpdateBuilder<XMessage, Long> sending = getDao().updateBuilder();
            // Two separate UPDATE statements run across every group. The first changes sending
            // (-1) to failed (-2). The second compares the enum ordinals, LOADING (1) and FAILED
            // (3), so reordering ProgressState would change what these stored values mean.
            sending.updateColumnValue(XMessageField.STATUS, -2).where().eq(XMessageField.STATUS, -1);
            sending.update();
            UpdateBuilder<XMessage, Long> loading = getDao().updateBuilder();
            loading.updateColumnValue(XMessageField.ATTACHSTATUS, ProgressState.FAILED.ordinal())
                    .where().eq(XMessageField.ATTACHSTATUS, ProgressState.LOADING.ordinal());
            loading.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /** The message sent just before this one in its group. */
    @Override
    public XMessage getPreMessage(XMessage message) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // The comparison is strictly earlier, so a message sent at the same millisecond as the
            // given one is never returned. Among earlier rows, newestFirst picks the latest.
            inGroup(builder, message.getGroupId()).and().lt(XMessageField.SENDTIME, message.getSendTime());
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @Override
    public List<XMessage> listMessagesByStatus(String gid, int nFlag) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // The status filter ignores the hidden and deleted flags, so rows of any visibility
            // with that status are listed.
            inGroup(builder, gid).and().eq(XMessageField.STATUS, nFlag);
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public void updateExtraByMsgId(String groupId, String msgId, String extra) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            // SelectArg binds the text as a query parameter rather than pasting it into the SQL,
            // so quotes inside extra do not break the statement.
            builder.updateColumnValue(XMessageField.EXTRA, new SelectArg(extra))
                    .where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.MSGID, msgId);
            builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /** Visible messages whose text holds the keyword (in one group, or in all when the id is empty). */
    private Where<XMessage, Long> keyWord(QueryBuilder<XMessage, Long> builder, String groupId, String keyWord) throws SQLException {
        // The keyword is wrapped in % for a substring match and bound as a parameter. A % or _
        // inside the keyword still works as a LIKE wildcard, and an empty keyword matches every
        // non-null body.
        Where<XMessage, Long> where = builder.where().like(XMessageField.MSGBODY, new SelectArg("%" + keyWord + "%"));
        // A null or empty group id leaves out the group condition, so the search covers every
        // group.
        if (!TextUtils.isEmpty(groupId)) {
            where.and().eq(XMessageField.GROUPID, groupId);
        }
        return visible(where);
    }

    @Override
    public List<XMessage> listMessagesByKeyWord(String groupId, String keyWord) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // Rows are ordered by send time only, so messages sent at the same time come in no
            // fixed order.
            builder.orderBy(XMessageField.SENDTIME, false);
            keyWord(builder, groupId, keyWord);
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public List<XMessage> getMessageListBeforeSendTimeByKeyWord(String groupId, String keyWord, long startIndex, long pageSize) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // Offset/limit paging: for example, startIndex 20 and pageSize 20 return the 21st to
            // 40th newest matches.
            builder.orderBy(XMessageField.SENDTIME, false).offset(startIndex).limit(pageSize);
            keyWord(builder, groupId, keyWord);
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public long getCountByKeyWord(String gid, String keyWord) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // Uses the same where clause as the two keyword lists, so the count equals the size of
            // listMessagesByKeyWord for the same arguments.
            keyWord(builder, gid, keyWord);
            return builder.countOf();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    @Override
    public List<XMessage> listMessagesByMsgType(String gid, int msgType) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            visible(inGroup(builder, gid).and().eq(XMessageField.MSGTYPE, msgType));
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public List<XMessage> listMessagesByMsgType(String gid, int msgType, long startTime, long endTime) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // Math.min and Math.max let the two times be passed in either order. Both bounds are
            // inclusive, so (500, 200) selects send times 200 to 500.
            visible(inGroup(builder, gid).and().eq(XMessageField.MSGTYPE, msgType).and()
                    .between(XMessageField.SENDTIME, Math.min(startTime, endTime), Math.max(startTime, endTime)));
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public void updateAttachUrlByMsgId(String groupId, String msgId, String url) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            builder.updateColumnValue(XMessageField.ATTACHURL, new SelectArg(url))
                    .where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.MSGID, msgId);
            builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void updateAttachStatusByMsgId(String groupId, String msgId, int status) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            builder.updateColumnValue(XMessageField.ATTACHSTATUS, status)
                    .where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.MSGID, msgId);
            builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /** The @ state of the newest unread message that has one; 0 when none has. */
    @Override
    public int queryUnreadAltStatus(String gid) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // Only unread, visible rows with an @ state above 0 are considered, and newestFirst
            // makes the first row the latest of them.
            unread(inGroup(builder, gid).and().gt(XMessageField.ALTSTATUS, 0));
            XMessage message = builder.queryForFirst();
            return message == null ? 0 : message.getAltStatus();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return 0;
        }
    }

    @Override
    public XMessage getFirstUnReadMessage(String gid) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // The order is ascending, so the first row is the oldest unread visible message.
            builder.orderBy(XMessageField.SENDTIME, true);
            unread(builder.where().eq(XMessageField.GROUPID, gid));
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Unread count by group id, for every group that has unread messages. */
    @Override
    public Map<String, Long> mapAllUnReadCount() {
        Map<String, Long> counts = new HashMap<>();
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // Selects the group id and COUNT(*) per group, then reads the raw string rows: row[0]
            // is the group id and row[1] is its count, parsed to long.
            builder.selectRaw(XMessageField.GROUPID, "COUNT(*)").groupBy(XMessageField.GROUPID);
            // Rows without a group id are left out, so the map never has a null key.
            unread(builder.where().isNotNull(XMessageField.GROUPID));
            // Try-with-resources closes the raw results. Counts are put into the map row by row,
            // so a failure partway returns the entries read so far, because the outer catch takes
            // any Exception, including a parse failure.
            try (GenericRawResults<String[]> rows = builder.queryRaw()) {
                for (String[] row : rows) {
                    counts.put(row[0], Long.parseLong(row[1]));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return counts;
    }

    @Override
    public XMessage getLastUsefulMessage(String gid) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // Visible rows only: the newest message that is neither deleted nor hidden.
            visible(inGroup(builder, gid));
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** The messages sent at or after the time, oldest first. */
    @Override
    public List<XMessage> listLastAllByTime(String groupId, long time) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // The bound is inclusive (ge), and the result is flipped to oldest first.
            inGroup(builder, groupId).and().ge(XMessageField.SENDTIME, time);
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public XMessage getMaxTimeByPid(long parentId) {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            // The lookup is by parent id alone, with no group filter, and the latest send time
            // wins.
            builder.orderBy(XMessageField.SENDTIME, false);
            builder.where().eq(XMessageField.P_ID, parentId);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** The visible messages (of the given types, if any) sent between the two times, oldest first. */
    @Override
    public List<XMessage> getMessageListBeforeSendTime(String gid, long sendTime, long earliestTime, int... msgTypes) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            Where<XMessage, Long> where = visible(inGroup(builder, gid).and().between(XMessageField.SENDTIME,
                    Math.min(sendTime, earliestTime), Math.max(sendTime, earliestTime)));
            // A null or empty type list adds no type condition, so every visible message in the
            // time range is returned.
            if (msgTypes != null && msgTypes.length > 0) {
                where.and().in(XMessageField.MSGTYPE, boxed(msgTypes));
            }
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /**
     * Boxes the ints so that in() receives a collection of values rather than one array object.
     */
    private static List<Integer> boxed(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    @Override
    public List<XMessage> getMessageListByGroupIdAndMessageTyes(String groupId, int[] messages) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // A null array makes boxed throw NullPointerException out of this method, because only
            // SQLException is caught.
            visible(inGroup(builder, groupId).and().in(XMessageField.MSGTYPE, boxed(messages)));
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /** Up to limit messages of the type that are not failed sends, sent before the condition message if one is given. */
    @Override
    public List<XMessage> listMessageByTypeNoFailed(String groupId, int groupChatType, int msgType, int limit, XMessage condition) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst().limit((long) limit);
            // Status -2 (send failed) is excluded, but every other status is kept.
            Where<XMessage, Long> where = visible(inGroup(builder, groupId).and().eq(XMessageField.MSGTYPE, msgType)
                    .and().ne(XMessageField.STATUS, -2));
            // When a condition message is given, only rows sent strictly before it are taken, so
            // the limit yields the page that ends just before that message.
            if (condition != null) {
                where.and().lt(XMessageField.SENDTIME, condition.getSendTime());
            }
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public void sendAllReadByGroupId(String gid) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            // Every unread (-3) row in the group becomes read (-4), whatever its hidden or deleted
            // flags.
            builder.updateColumnValue(XMessageField.STATUS, -4)
                    .where().eq(XMessageField.GROUPID, gid).and().eq(XMessageField.STATUS, -3);
            builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /** The messages sent at exactly this time, in the order the page query walks them. */
    @Override
    public List<XMessage> listMessagesSameTime(String gid, long time) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            inGroup(builder, gid).and().eq(XMessageField.SENDTIME, time);
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /** Received unread messages up to the read sequence id become read. */
    @Override
    public int updateReadStatusByReadSeqId(String groupId, int readStatus, long readSeqId) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            // The bound is inclusive. With readSeqId 50, unread rows with sequence ids up to and
            // including 50 become read (-4), and the number of changed rows is returned, or -1 on
            // error.
            builder.updateColumnValue(XMessageField.STATUS, -4)
                    .where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.STATUS, -3)
                    .and().le(XMessageField.MSGSEQID, readSeqId);
            return builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return -1;
        }
    }

    @Override
    public void batchUpdateGroupChatTypes(List<String> groups, int type) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            // One UPDATE sets the chat type on every row whose group id is in the list.
            builder.updateColumnValue(XMessageField.GROUPCHATTYPE, type).where().in(XMessageField.GROUPID, groups);
            builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /** The newest customer-service message (chat types 3000-3999). */
    @Override
    public XMessage getCustomerMaxTimeByType() {
        try {
            QueryBuilder<XMessage, Long> builder = getDao().queryBuilder();
            builder.orderBy(XMessageField.SENDTIME, false);
            // BETWEEN is inclusive and there is no group filter, so the newest row of any group
            // with a chat type from 3000 to 3999 is returned.
            builder.where().between(XMessageField.GROUPCHATTYPE, 3000, 3999);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * All messages (hidden and deleted too) sent from startTime back to endTime, skipping the
     * first offset rows at startTime; oldest first.
     */
    @Override
    public List<XMessage> listMessagesByTime(String gid, long startTime, long endTime, long offset) {
        try {
            // SQLite accepts OFFSET only as part of a LIMIT clause, so Long.MAX_VALUE supplies a
            // limit that never cuts rows. For example, startTime 1000, endTime 900 and offset 2
            // take rows sent from 900 to 1000, newest first, skip the two newest and return the
            // rest oldest first.
            QueryBuilder<XMessage, Long> builder = newestFirst().offset(offset).limit(Long.MAX_VALUE);
            inGroup(builder, gid).and().le(XMessageField.SENDTIME, startTime).and().ge(XMessageField.SENDTIME, endTime);
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public List<XMessage> listMessagesBySeqIdUp(String gid, long seqId) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // The comparison is strictly greater, so the row holding seqId itself is left out.
            inGroup(builder, gid).and().gt(XMessageField.MSGSEQID, seqId);
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public int updateMessageAttachIsRead(String groupId, String msgId, boolean isReadTrue) {
        try {
            UpdateBuilder<XMessage, Long> builder = getDao().updateBuilder();
            // Sets the attachment-read flag on the row that matches the group and msgId, and
            // returns the number of rows changed, or -1 on error.
            builder.updateColumnValue(XMessageField.ATTACHISREAD, isReadTrue)
                    .where().eq(XMessageField.GROUPID, groupId).and().eq(XMessageField.MSGID, msgId);
            return builder.update();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            return -1;
        }
    }

    /**
     * A page of visible messages sent at or before startTime, skipping the first offset rows
     * (those at startTime already shown); oldest first.
     */
    @Override
    public List<XMessage> listMessagesByTimeNoDelAndHide(String gid, long startTime, long offset, long limit) {
        try {
            // For example, startTime 1000, offset 3 and limit 20 take visible rows sent at or
            // before 1000, newest first, skip 3, keep 20 and then return them oldest first.
            QueryBuilder<XMessage, Long> builder = newestFirst().offset(offset).limit(limit);
            visible(inGroup(builder, gid).and().le(XMessageField.SENDTIME, startTime));
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public List<XMessage> listMessagesBySeqIdNoDelAndHide(String gid, long startSeqId, long endSeqId, long limit) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst().limit(limit);
            // Same inclusive sequence range as listMessagesBySeqId, but only visible rows, and the
            // result stays newest first.
            visible(inGroup(builder, gid).and().between(XMessageField.MSGSEQID, endSeqId, startSeqId));
            return builder.query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    @Override
    public List<XMessage> listMessagesByIds(String groupId, List<String> msgs) {
        try {
            QueryBuilder<XMessage, Long> builder = newestFirst();
            // Rows come back in newest-first order and are then flipped, not in the order of the
            // ids in the list.
            inGroup(builder, groupId).and().in(XMessageField.MSGID, msgs);
            return oldestFirst(builder.query());
        } catch (SQLException e) {
            return failed(e);
        }
    }
}
