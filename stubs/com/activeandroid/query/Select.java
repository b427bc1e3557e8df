// Small stand-in for the ActiveAndroid ORM, written for this app (only the members the app calls):
// builds a SELECT over one model's table and runs it, binding where() arguments as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class Select {

    private final String columns;
    private boolean distinct;
    private Class<? extends Model> type;
    private String where;
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    /** Selects all columns ("*"). */
    public Select() {
        this.columns = "*";
    }

    /** Selects the given columns or expressions, joined with ", ". */
    public Select(String... columns) {
        this.columns = String.join(", ", columns);
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause) {
        where = clause;
        return this;
    }

    /** The args fill the clause's '?' placeholders in order when the query runs (not via toSql()). */
    public Select where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            this.args.add(arg);
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** "SELECT [DISTINCT ]cols FROM table[ WHERE clause][ ORDER BY x]", placeholders left in place. */
    public String toSql() {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        sb.append(columns).append(" FROM ").append(Cache.getTableInfo(type).getTableName());
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        return sb.toString();
    }

    public <T extends Model> List<T> execute() {
        return query(toSql());
    }

    /** The first row as a model, or null if there is none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(toSql() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String sql) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery(sql, selectionArgs);
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = constructor.newInstance();
                model.loadFromCursor(cursor);
                result.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
