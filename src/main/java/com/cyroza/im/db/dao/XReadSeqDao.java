/*
 * Stores XReportSeq rows through an ORMLite Dao from DatabaseHelper, with each row looked up by a
 * groupId and an integer type. Callers insert rows one at a time or in a batch, fetch one row by
 * groupId and type, list all rows of a type, and delete rows of a type for one groupId, several
 * groupIds or all of them. Every method catches and logs any exception and returns 0, null or
 * false, so a failure can look the same as an empty result.
 */
package com.cyroza.im.db.dao;

import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XReportSeq;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;
import java.util.concurrent.Callable;

class XReadSeqDao {

    private static final String TAG = "XReadSeqDao";

    /**
     * Returns null when the helper cannot supply the Dao, and the callers' own catch then handles
     * the resulting NullPointerException.
     */
    private static Dao<XReportSeq, Long> getDao() {
        try {
            return (Dao<XReportSeq, Long>) DatabaseHelper.getHelper().getDao(XReportSeq.class);
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
            return null;
        }
    }


    public static long insertReadSeq(XReportSeq readSeq) {
        try {
            // create returns the inserted row count, so the long is normally 1 on success and 0 on
            // failure.
            int id = getDao().create(readSeq);
            return id;
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
            return 0L;
        }
    }

    public static List<XReportSeq> queryAll() {
        List<XReportSeq> list = null;
        try {
            list = getDao().queryForAll();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return list;
    }

    public static boolean insertList(final List<XReportSeq> dataList) {
        try {
            // One transaction covers the whole list: any failing createOrUpdate rolls back all
            // rows and yields false, and an empty list returns true.
            Boolean isSuccess = TransactionManager.callInTransaction(getDao().getConnectionSource(),
                    new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            for (int i = 0; i < dataList.size(); i++) {
                                XReportSeq data = dataList.get(i);
                                getDao().createOrUpdate(data);
                            }
                            return true;
                        }
                    });
            return isSuccess;
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
            return false;
        }
    }


    public static long updateReadSeq(XReportSeq readSeq) {
        int result = 0;
        try {
            // The update matches on the entity's id, so 0 means either that no row matched or that
            // the call failed.
            result = getDao().update(readSeq);
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }


    public static XReportSeq getReadSeq(String groupId, int type) {
        XReportSeq seq = null;
        try {
            // Returns the first matching row, or null when none exists or the query fails.
            seq = getDao().queryBuilder().where().eq("groupId", groupId).and().eq("type", type).queryForFirst();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return seq;
    }

    public static long deleteReadSeqById(int type, List<String> groupList) {
        long  result = 0;
        try {
            DeleteBuilder<XReportSeq, Long> builder = getDao().deleteBuilder();
            // Combines an IN over the given groupIds with the type, so only rows matching both are
            // deleted. The deleted count is returned, and 0 on failure.
            result = builder.where().in("groupId", groupList).and().eq("type", type).
                    delete();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }

    public static long deleteReadSeqById(int type, String groupId) {
        long  result = 0;
        try {
            DeleteBuilder<XReportSeq, Long> builder = getDao().deleteBuilder();
            // Single-group form of the overload above, deleting the rows for one groupId and type.
            result = builder.where().eq("groupId", groupId).and().eq("type", type).
                    delete();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }

    public static long deleteReadSeq(int type) {
        long  result = 0;
        try {
            DeleteBuilder<XReportSeq, Long> builder = getDao().deleteBuilder();
            // Deletes every row of this type, whatever its groupId.
            result = builder.where().eq("type", type).
                    delete();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }

    public static List<XReportSeq> getReadSeqList(int type) {
        List<XReportSeq> list = null;
        try {
            // Null appears only on failure, and a type with no rows gives an empty list.
            list = getDao().queryBuilder().where().eq("type", type).query();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return list;
    }

}
