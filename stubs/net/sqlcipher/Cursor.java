package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (its native library can't load here): an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
