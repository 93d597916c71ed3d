/*
 * Stores XDownLoadInfo records, one row per download thread of a URL, through an ORMLite Dao from
 * DatabaseHelper. Rows are matched by the pair of threadId and url. insertOrUpdate writes one
 * thread's record and updateInfo changes its completed size, while the url-based queries check
 * for, list or delete every thread record of one download. Each method catches any exception, logs
 * and prints it, and returns a fallback value instead of throwing.
 */
package com.cyroza.im.db.dao;

import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XDownLoadInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

class XDownLoadInfoDao {

    private static final String TAG = "XDownLoadInfoDao";

    /**
     * Returns null on failure, and the caller's try then catches the NullPointerException that
     * comes from using it.
     */
    private static Dao<XDownLoadInfo, Long> getDao() {
        try {
            return (Dao<XDownLoadInfo, Long>) DatabaseHelper.getHelper().getDao(XDownLoadInfo.class);
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
            return null;
        }
    }


    public static List<XDownLoadInfo> queryAll() {
        List<XDownLoadInfo> list = null;
        try {
            list = getDao().queryForAll();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return list;
    }

    public static boolean insertList(final List<XDownLoadInfo> dataList) {
        try {
            // The batch runs in one transaction, so one failing row rolls back every row and false
            // is returned. createOrUpdate chooses insert or update by each entity's primary key.
            Boolean isSuccess = TransactionManager.callInTransaction(getDao().getConnectionSource(),
                    new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            for (int i = 0; i < dataList.size(); i++) {
                                XDownLoadInfo data = dataList.get(i);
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


    public static int insertOrUpdate(final XDownLoadInfo xDownLoadInfo) {
        int result = 0;
        if (xDownLoadInfo == null) {
            return result;
        }
        try {
            QueryBuilder<XDownLoadInfo, Long> builder = getDao().queryBuilder();
            Where<XDownLoadInfo, Long> where = builder.where();
            where.eq("threadId", xDownLoadInfo.getThreadId()).and().eq("url", xDownLoadInfo.getUrl());
            XDownLoadInfo info = builder.queryForFirst();
            if (info != null) {
                // update
                xDownLoadInfo.setPK(info.getPK());
                result = getDao().update(xDownLoadInfo);
            } else {
                // insert
                int id = getDao().create(xDownLoadInfo);
                result = id;
            }
        } catch (Exception e) {
            // Overall, the method returns 0 for null input, -1 on failure and otherwise the
            // affected row count, normally 1.
            result = -1;
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }

    public static int updateInfo(int threadId, int completeSize, String url) {
        int result = 0;
        try {
            UpdateBuilder<XDownLoadInfo, Long> builder = getDao().updateBuilder();
            Where<XDownLoadInfo, Long> where = builder.where();
            // Only the completed-size column is set, and all other columns of the matched row keep
            // their values.
            builder.updateColumnValue("compeleteSize", completeSize);
            where.eq("threadId", threadId).and().eq("url", url);
            // Returns the number of rows changed for this threadId and url. It is 0 when none
            // matched and also on failure, because the catch does not set the result.
            result = builder.update();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isHasInfos(String urlstr) {
        try {
            QueryBuilder<XDownLoadInfo, Long> builder = getDao().queryBuilder();
            Where<XDownLoadInfo, Long> where = builder.where();
            // countOf counts the rows with this url, so true means at least one thread record
            // exists; a failure also reports false.
            long count = where.eq("url", urlstr).countOf();
            return (count > 0);
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return false;
    }

    public static List<XDownLoadInfo> listDownLoadInfo(String urlstr) {
        List<XDownLoadInfo> list = null;
        try {
            QueryBuilder<XDownLoadInfo, Long> builder = getDao().queryBuilder();
            Where<XDownLoadInfo, Long> where = builder.where();
            // Returns null on failure but an empty list when nothing matches, so callers can tell
            // the two cases apart.
            list = where.eq("url", urlstr).query();
        } catch (Exception e) {
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return list;
    }

    public static int deleteByUrl(String urlstr) {
        int result = 0;
        try {
            DeleteBuilder<XDownLoadInfo, Long> builder = getDao().deleteBuilder();
            Where<XDownLoadInfo, Long> where = builder.where();
            where.eq("url", urlstr);
            // Removes the record of every thread for the url and returns how many rows were
            // deleted, or -1 on failure.
            result = builder.delete();
        } catch (Exception e) {
            result = -1;
            Logger.d(TAG, e);
            e.printStackTrace();
        }
        return result;
    }
}
