package com.cyroza.im.db.encrypt;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * ORMLite open helper whose create and upgrade callbacks get SQLCipher's database type. The
 * database underneath is Android's SQLite, reached through ORMLite's Android connection source
 * (the SQLCipher stand-in hands on to it; the password is not applied, as nothing switches
 * encryption on).
 */
public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    private final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, String password,
                                   android.database.sqlite.SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = useOpeningDatabase(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            release(connection);
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection connection = useOpeningDatabase(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            release(connection);
        }
    }

    /**
     * While the database is being opened, getWritableDatabase may not be called again: the
     * callbacks' statements go through a connection on the database being opened.
     */
    private DatabaseConnection useOpeningDatabase(android.database.sqlite.SQLiteDatabase db) {
        if (connectionSource.getSpecialConnection(null) != null) {
            return null;
        }
        DatabaseConnection connection = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException("could not use the database being opened", e);
        }
        return connection;
    }

    private void release(DatabaseConnection connection) {
        if (connection != null) {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(connectionSource, clazz);
        @SuppressWarnings("unchecked")
        D castDao = (D) dao;
        return castDao;
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
