/*
 * Opens the app's encrypted SQLite database through an OrmLite helper and keeps one shared
 * instance per process in a static field. getHelper builds that instance lazily from the static
 * name and encryption flag, and changeDb replaces it with a helper for another database. Tables
 * are built from entity classes in onCreate. onUpgrade brings an existing database up to
 * DB_VERSION with raw ALTER TABLE statements whose column names come from DateBaseField. Callers
 * then obtain DAOs through getDao on the current instance.
 */
package com.cyroza.im.db;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.im.db.encrypt.OrmLiteSqliteOpenHelper;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XData;
import com.cyroza.im.model.inner.XDownLoadInfo;
import com.cyroza.im.model.inner.XReportSeq;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Schema version given to the parent helper; raising it makes onUpgrade run with this value as
     * newVersion, so each new value needs its own if (newVersion == N) block below.
     */
    private static final int DB_VERSION = 9;
    /**
     * Shared by getHelper and changeDb; dbName and isEncrypt are read only when a new helper is
     * constructed.
     */
    private static DatabaseHelper instance;
    private static String dbName;
    private static boolean isEncrypt;

    public static DatabaseHelper getHelper() {
        synchronized (DatabaseHelper.class){
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        // If changeDb has never run, dbName is still null, so the helper falls
                        // back to "user.db" with isEncrypt at its default of false.
                        if (TextUtils.isEmpty(dbName)){
                            dbName = "user.db" ;
                            Logger.e("db not init this is a temp db");
                        }
                        // The application context comes from IMManager, so the manager must be set
                        // up before the first call.
                        instance = new DatabaseHelper(IMManager.getManager().getAppContext(), dbName,  isEncrypt, DB_VERSION);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Private, so only getHelper and changeDb create helpers; the flag picks which of two
     * passphrase strings the parent receives, and no cursor factory is passed.
     */
    private DatabaseHelper(Context context, String databaseName, boolean isEncrypt, int databaseVersion) {
        super(context, databaseName, isEncrypt ? "password" : "", null /* SQLiteDatabase.CursorFactory*/, databaseVersion);
    }

    /**
     * All seven createTable calls share one try block, so the first SQLException is logged and the
     * tables after it in the list are skipped in that call.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Logger.d("tag  database onCreate");
        try {
            TableUtils.createTable(connectionSource, SubConversation.class);
            TableUtils.createTable(connectionSource, CommonConversation.class);
            TableUtils.createTable(connectionSource, XData.class);
            TableUtils.createTable(connectionSource, XReportSeq.class);
            TableUtils.createTable(connectionSource, XDownLoadInfo.class);
            TableUtils.createTable(connectionSource, XMessage.class);
            TableUtils.createTable(connectionSource, CusConversation.class);
        } catch (SQLException e) {
            Logger.e("onCreate ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.d("tag database upgrade");
        // Equal versions or a downgrade skip every migration step.
        if (newVersion > oldVersion) {
            // apply each version step from the newest down to oldVersion + 1
            while (newVersion > oldVersion) {
                // Worked example: oldVersion 6 and newVersion 9 run the blocks for 9, then 8, then
                // 7, and stop when newVersion reaches 6; because newer steps run first, no step
                // may rely on a column that a lower-numbered step adds in the same upgrade.
                if(newVersion == 2) {
                    // Every added column carries a default, so existing rows get 0 or '' instead
                    // of NULL.
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.MSGFUNCTAG + " integer default 0");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.HasMessageConversationField.MSGFUNCTAG + " integer default 0");
                    //清除空草稿的草稿时间
                    sqLiteDatabase.execSQL("update x_conversation set " + DateBaseField.XConversationField.DRAFTTIME + " = 0 where " + DateBaseField.XConversationField.DRAFTTIME + " > 0 and " + DateBaseField.XConversationField.MSGDRAFT + " is ''");
                }
                if(newVersion == 3) {
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.PUSHSTATUS + " integer default 0");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.PUSHDATASTR + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.REDENVELOPESMSG + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.REDENVELNOTICEMSG + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.MSGPROPERTY + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.MSGTEMPLETTYPE + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.ERRORMSGCODE + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.ALTSTATUS + " integer default 0");
                }
                if(newVersion == 4) {
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.HasMessageConversationField.MSGPROPERTY + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.HasMessageConversationField.MSGTEMPLETTYPE + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.HasMessageConversationField.ERRORMSGCODE + " TEXT default ''");
                }
                if(newVersion == 5){
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.ATTACHDESCRIBE + " TEXT default ''");
                }
                if(newVersion == 6) {
                    // The constants come from different field classes, but only their string
                    // values reach the SQL, so those values must match the real column names.
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.CommonConversationField.RECEIVEDSEQID + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.XConversationField.GROUPCHATTYPE + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.GROUPCHATTYPE + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.XConversationField.PULLTYPE + " INTEGER default 0");
                }
                if(newVersion == 7) {
                    sqLiteDatabase.execSQL("alter table x_read_seq add column " + DateBaseField.XReadSeqField.GROUPCHATTYPE + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_read_seq add column " + DateBaseField.XReadSeqField.FIRSTEXTRASEQID + " INTEGER default 0");
                }
                if(newVersion == 8){
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.SOURCE_TYPE + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.P_ID + " INTEGER default 0");
                    sqLiteDatabase.execSQL("alter table x_conversation add column " + DateBaseField.XMessageField.P_ID + " INTEGER default 0");

                    // Only createTable sits inside a try; an error thrown by execSQL above is not
                    // caught here and leaves onUpgrade.
                    try {
                        TableUtils.createTable(connectionSource, SubConversation.class);
                    } catch (SQLException e) {
                        Logger.e("onUpgrade ", e);
                    }
                }
                if(newVersion == 9){
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.RECEIVEUIDS + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.CHANNELID + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.PLATFORMID + " TEXT default ''");
                    sqLiteDatabase.execSQL("alter table x_message add column " + DateBaseField.XMessageField.SHOPID + " TEXT default ''");

                    try {
                        // CusConversation is also created in onCreate, so a fresh database and an
                        // upgraded one end up with the same table.
                        TableUtils.createTable(connectionSource, CusConversation.class);
                    } catch (SQLException e) {
                        Logger.e("onUpgrade ", e);
                    }
                }

                // Counting down drives the loop toward oldVersion, one version step per pass.
                newVersion--;
            }
        }
    }

    /**
     * 获取Dao对象
     */
    @Override
    public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
            throws SQLException {
        // Synchronized on the helper instance, so concurrent DAO lookups on one helper run one at
        // a time.
        return super.getDao(clazz);
    }

    /**
     * Being static synchronized, this locks the same class monitor as getHelper, so a swap can't
     * interleave with lazy creation; it always builds a new helper, even for the same name, and
     * references taken before the call still point to the old helper.
     */
    public static synchronized void changeDb(String _dbName, boolean pIsEncrypt) {
        isEncrypt = pIsEncrypt;
        dbName = _dbName;
        Logger.d("changeDb isEncrypt ："+isEncrypt);
        instance = new DatabaseHelper(IMManager.getManager().getAppContext(),
                dbName,  isEncrypt, DB_VERSION);
    }
}
