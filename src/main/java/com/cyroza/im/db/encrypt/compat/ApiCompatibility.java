package com.cyroza.im.db.encrypt.compat;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用于兼容不同版本Android的API. 
 */
public interface ApiCompatibility {
    /**
     * 执行查询. 当需要配合CancellationHook的实现，那么查询时候必须使用该方法. 
     */
    Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs, CancellationHook hook);
    
    /**
     * 创建一个CancellationHook.
     */
    CancellationHook createCancellationHook();
    
    /**
     * A hook to support cancelling SQL statements.
     */
    interface CancellationHook {
        /** Requests cancellation */
        void cancel();
    }
}
