/*
 * Maps the NOTICES table to an ActiveAndroid model holding a timestamp and a text. Its static
 * queries return one row by Id, all rows, rows after a given time, or a raw cursor ordered by time
 * for list adapters.
 */
package com.prisaro.garden.db;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "NOTICES")
public class Notice extends Model {

    private static final String TAG = "Notice";

    @Column(name = "datetime")
    public Long datetime;

    @Column(name = "content")
    public String content;

    // Make sure to have a default constructor for every ActiveAndroid model
    public Notice() {
        super();
    }

    public static Notice getById(long id) {
        return new Select()
                .from(Notice.class)
                .where("Id = ?", id)
                .executeSingle();
    }

    public static List<Notice> getAllNotices() {
        return new Select().from(Notice.class).execute();
    }

    /**
     * The comparison is strict, so a notice whose datetime equals from is left out.
     */
    public static List<Notice> getAllNoticesFrom(long from) {
        return new Select().from(Notice.class)
                .where("datetime > ?", from)
                .execute();
    }

    @Override
    public String toString() {
        return content;
    }

    public static Cursor fetchCursorForAllNotices() {


        String table = Cache.getTableInfo(Notice.class).getTableName();

        // Adds the row Id again under the alias _id, because CursorAdapter needs an _id column;
        // ordering by datetime is ascending.
        String sql = new Select(table + ".*, " + table + ".Id as _id")
                .from(Notice.class)
                .orderBy("datetime")
                .toSql();

        return Cache.openDatabase().rawQuery(sql, null);
    }
}
