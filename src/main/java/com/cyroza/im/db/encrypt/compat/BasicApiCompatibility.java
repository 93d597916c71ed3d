package com.cyroza.im.db.encrypt.compat;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Basic compatibility API without cancellation support.
 */
public class BasicApiCompatibility implements ApiCompatibility {
    /**
     * Queries cannot be cancelled here, so the hook may be null, which is what
     * createCancellationHook returns.
     */
    @Override
    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs,
            CancellationHook cancellationHook) {
        // cancellationHook is ignored.
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public CancellationHook createCancellationHook() {
        // always null.
        return null;
    }
}
