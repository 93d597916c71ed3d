/*
 * ORMLite row of x_data holding three strings, key, value and type, each starting as "" and stored
 * exactly as the setters receive them.
 */
package com.cyroza.im.model.inner;

import com.cyroza.im.db.DateBaseField.XDataField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A key/value row of local state, by type (pending top/shield/read reports, pull times, flags).
 */
@DatabaseTable(tableName = "x_data")
public class XData extends IDColumn {

    @DatabaseField(columnName = XDataField.KEY)
    private String key = "";
    @DatabaseField(columnName = XDataField.VALUE)
    private String value = "";
    @DatabaseField(columnName = XDataField.TYPE)
    private String type = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
