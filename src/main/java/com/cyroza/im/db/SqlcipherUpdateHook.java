package com.cyroza.im.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class SqlcipherUpdateHook implements SQLiteDatabaseHook {

    private String dbname;
    private Context context;

    public SqlcipherUpdateHook() {
        this.context = context;
        this.dbname = dbname;
    }

    /**
     * No work is needed before the key is set.
     */
    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        database.rawExecSQL("PRAGMA cipher_migrate;");
    }

}
