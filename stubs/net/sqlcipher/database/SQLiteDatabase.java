package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's database class. SQLCipher's native library has no build for this
 * machine, so this one hands every call on to Android's own SQLite (no encryption: the app never
 * switches it on). Only the members the app calls, plus the constructor the open helper uses to
 * wrap Android's database.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /** Runs a statement that may return rows (PRAGMA ...), reading and dropping them. */
    public void rawExecSQL(String sql) {
        try (android.database.Cursor cursor = database.rawQuery(sql, null)) {
            cursor.moveToFirst();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new RowCursor(database.rawQuery(sql, selectionArgs));
    }

    private static final class RowCursor extends CursorWrapper implements Cursor {
        RowCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
