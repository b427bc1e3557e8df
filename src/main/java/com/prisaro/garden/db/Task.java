/*
 * Maps the TASKS table, where each task spans a start and end date and records the year it was
 * last completed, and offers static queries over it. Rows can be read as models, as raw cursors
 * with an _id column for adapters, or as distinct start/end pairs turned into PeriodItem objects.
 * Counts of all tasks, completed tasks and tasks with a given start are also provided.
 */
package com.prisaro.garden.db;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

@Table(name = "TASKS")
public class Task extends Model {

    private static final String TAG = "Task";

    @Column(name = "start_date")
    public Long start_date;

    @Column(name = "end_date")
    public Long end_date;

    /**
     * A task counts as done only when this equals the current calendar year, so completions from
     * earlier years no longer count.
     */
    @Column(name = "complete_year")
    public int complete_year;

    @Column(name = "task")
    public String task;

    // Make sure to have a default constructor for every ActiveAndroid model
    public Task() {
        super();
    }

    public static Task getRandom() {
        // Ordering by SQLite's RANDOM() and taking a single row yields one arbitrary task.
        return new Select().from(Task.class).orderBy("RANDOM()").executeSingle();
    }

    public static Task getById(long id) {
        return new Select()
                .from(Task.class)
                .where("Id = ?", id)
                .executeSingle();
    }

    public static ArrayList<Task> getAllTasks() {
        List<Task> items = new Select().from(Task.class).execute();
        ArrayList<Task> wrapper = new ArrayList<>(items.size());
        wrapper.addAll(items);
        return wrapper;
    }

    /**
     * Both bounds are inclusive: a task with start 100 and end 200 is returned for dateCurrent
     * 100, 150 or 200.
     */
    public static ArrayList<Task> getAllTasks(long dateCurrent) {
        List<Task> items = new Select().from(Task.class)
                .where("start_date <= ? AND end_date >= ? ", dateCurrent, dateCurrent)
                .execute();
        ArrayList<Task> wrapper = new ArrayList<>(items.size());
        wrapper.addAll(items);
        return wrapper;
    }

    @Override
    public String toString() {
        return task;
    }

    public static ArrayList<PeriodItem> getTasksPeriods() {
        ArrayList<PeriodItem> results = new ArrayList<>();

        // DISTINCT gives one period per start/end pair, even when many tasks share it.
        String sql = new Select("start_date", "end_date")
                .distinct()
                .from(Task.class)
                .toSql();

        Timber.d(sql);

        Cursor c = Cache.openDatabase().rawQuery(sql, null);

        try {
            while (c.moveToNext()) {
                long start = c.getLong(0);
                long end = c.getLong(1);
                results.add(new PeriodItem(start, end));
            }
        } finally {
            // Closing in finally releases the cursor even if building a PeriodItem throws.
            c.close();
        }
        return results;
    }

    public static Cursor fetchCursorForAllTasks() {

        String table = Cache.getTableInfo(Task.class).getTableName();

        String sql = new Select(table + ".*, " + table + ".Id as _id")
                .from(Task.class)
                .toSql();

        return Cache.openDatabase().rawQuery(sql, null);
    }

    /**
     * The two placeholders are filled from the string selection arguments, matching only tasks
     * whose start and end equal the given values exactly.
     */
    public static Cursor fetchCursorForTasksInsidePeriod(long pStartDate, long pEndDate) {

        String table = Cache.getTableInfo(Task.class).getTableName();

        String sql = new Select(table + ".*, " + table + ".Id as _id")
                .from(Task.class)
                .where("start_date = ? AND end_date = ? ")
                .toSql();

        Timber.d(sql + " " + pStartDate + " " + pEndDate);

        return Cache.openDatabase()
                .rawQuery(sql, new String[]{String.valueOf(pStartDate), String.valueOf(pEndDate)});
    }

    public static int getCompletedTasksCount() {
        // Uses the device's current year, the same value the task list writes into complete_year
        // when a box is checked.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        List<Task> results = new Select()
                .from(Task.class)
                .where("complete_year = ?", currentYear)
                .execute();

        return results.size();
    }

    /**
     * Each count loads the matching rows as models and returns the size of that list.
     */
    public static int getAllTasksCount() {
        List<Task> results = new Select()
                .from(Task.class)
                .execute();

        return results.size();
    }

    public static int getTasksCountByStartDate(long startDate) {
        List<Task> results = new Select()
                .from(Task.class)
                .where("start_date = ?", startDate)
                .execute();

        return results.size();
    }
}
