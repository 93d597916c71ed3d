/*
 * Static helpers that read and write XData rows through an ORMLite Dao obtained from
 * DatabaseHelper, with rows looked up by a key and a type column. Every method fetches the Dao
 * again on each call. Each one catches any exception, logs it and turns it into a fallback return
 * of 0, null, false or -1, depending on the method, so callers see failures only through those
 * values. A null Dao from getDao shows up as a NullPointerException inside the caller's own try
 * and ends in the same fallback.
 */
package com.cyroza.im.db.dao;

import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

class XDataDao {

    private static final String TAG = "XDataDao";

    /**
     * Returns null rather than throwing when the helper cannot supply the Dao, and callers rely on
     * their own catch to absorb the resulting NullPointerException.
     */
    private static Dao<XData, Long> getDao() {
        try {
            return (Dao<XData, Long>) DatabaseHelper.getHelper().getDao(XData.class);
        } catch (Exception e) {
            Logger.d(TAG, e);
            return null;
        }
    }


    public static long insertData(final XData xData) {
        try {
            // ORMLite's create returns the number of rows inserted, so a successful insert yields
            // 1 here and a failure yields 0.
            int id = getDao().create(xData);

            return id;
        } catch (Exception e) {
            Logger.d(TAG, e);
            return 0;
        }
    }

    public static List<XData> queryAll() {
        List<XData> list = null;
        try {
            list = getDao().queryForAll();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return list;
    }

    public static boolean insertList(final List<XData> dataList) {
        try {
            // All rows are written in one transaction: if any createOrUpdate throws, the whole
            // batch rolls back and false is returned, while an empty list commits nothing and
            // returns true.
            Boolean isSuccess = TransactionManager.callInTransaction(getDao().getConnectionSource(),
                    new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            for (int i = 0; i < dataList.size(); i++) {
                                XData data = dataList.get(i);
                                // createOrUpdate inserts or updates by the entity's id, so sending
                                // an XData that is already stored overwrites that row instead of
                                // adding a second one.
                                getDao().createOrUpdate(data);
                            }
                            return true;
                        }
                    });
            return isSuccess;
        } catch (Exception e) {
            Logger.d(TAG, e);
            return false;
        }
    }

    public static long updateData(XData xData) {
        try {
            // Matches the row by its id and returns the updated row count, which is 0 both when
            // nothing matched and on failure.
            int id = getDao().update(xData);
            return id;
        } catch (Exception e) {
            Logger.d(TAG, e);
            return 0;
        }
    }

    public static List<XData> listXData(String type, List<String> keyList) {
        try {
            List<XData> xDatas = getDao().queryBuilder().where().in("key", keyList).and().eq("type", type).query();
            return xDatas;
        } catch (Exception e) {
            Logger.d(TAG, e);
            return null;
        }
    }

    public static XData getData(String key, String type) {
        try {
            // queryForFirst yields null when no row has this key and type, the same value returned
            // on failure.
            XData xDatas = getDao().queryBuilder().where().eq("key", key).and().eq("type", type).queryForFirst();
            return xDatas;
        } catch (Exception e) {
            Logger.d(TAG, e);
            return null;
        }
    }

    public static List<XData> listXDataListByType(String type) {
        List<XData> xDatas = null;
        try {
            xDatas = getDao().queryBuilder().where().eq("type", type).query();
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return xDatas;
    }

    public static int deleteXDataListByType(String type) {
        // The result stays 0 after a successful delete, whatever the number of rows removed, and
        // only a failure changes it to -1.
        int result = 0;
        try {
            DeleteBuilder<XData, Long> builder = getDao().deleteBuilder();
            Where<XData, Long> where = builder.where();
            where.eq("type", type);
            builder.delete();
        } catch (Exception e) {
            result = -1;
            Logger.d(TAG, e);
        }
        return result;
    }

    public static int deleteXDataListByTypeAndKey(String type, String key) {
        int result = 0;
        try {
            DeleteBuilder<XData, Long> builder = getDao().deleteBuilder();
            Where<XData, Long> where = builder.where();
            where.eq("type", type).and().eq("key", key);
            builder.delete();
        } catch (Exception e) {
            result = -1;
            Logger.d(TAG, e);
        }
        return result;
    }
}
