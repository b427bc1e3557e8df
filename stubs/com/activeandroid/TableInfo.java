// Small stand-in for the ActiveAndroid ORM, written for this app (only the members the app calls):
// the table name and @Column fields of one model class, read by reflection.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

    /** The key column of every table. */
    static final String ID_COLUMN = "Id";

    private final String tableName;
    private final List<Field> fields = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        tableName = type.getAnnotation(Table.class).name();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    List<Field> getFields() {
        return fields;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(tableName)
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sb.append(", ").append(columnName(f)).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        return sb.append(')').toString();
    }
}
