// Small stand-in for the ActiveAndroid ORM, written for this app (only the members the app calls):
// base class of the models; one instance is one row of its @Table, keyed by the "Id" column.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    /** The row id, or null before the first save. */
    public final Long getId() {
        return mId;
    }

    /** Inserts the row and takes its id or, once the model has an id, updates that row. */
    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : info.getFields()) {
                Object value = f.get(this);
                if (value == null) {
                    values.putNull(TableInfo.columnName(f));
                } else {
                    values.put(TableInfo.columnName(f), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase().insertOrThrow(info.getTableName(), null, values);
        } else {
            Cache.openDatabase().update(info.getTableName(), values, TableInfo.ID_COLUMN + " = ?",
                    new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        Cache.openDatabase().delete(Cache.getTableInfo(getClass()).getTableName(),
                TableInfo.ID_COLUMN + " = ?", new String[]{String.valueOf(mId)});
    }

    /** Fills the id and the @Column fields from the cursor's row, by column name (used by Select). */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_COLUMN));
        try {
            for (Field f : Cache.getTableInfo(getClass()).getFields()) {
                int i = cursor.getColumnIndexOrThrow(TableInfo.columnName(f));
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(this, cursor.getString(i));
                } else if (t == int.class) {
                    f.set(this, cursor.getInt(i));
                } else {
                    f.set(this, cursor.isNull(i) ? null : cursor.getLong(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
