package com.cyroza.im.model.inner;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class IDColumn implements Serializable {

    public static final String PRIMARY_ID = "_id";

    @DatabaseField(generatedId = true, columnName = PRIMARY_ID)
    private long _id;

    public long getPK() {
        return _id;
    }

    public void setPK(long _id) {
        this._id = _id;
    }
}
