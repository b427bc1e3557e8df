/*
 * Tests the models on the shipped database: the task periods and the PeriodHelper that moves
 * through them, task and notice queries, and the date and time pickers, including a date picker
 * that survives rotation. Tests that touch the database start ActiveAndroid first.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.prisaro.garden.db.Notice;
import com.prisaro.garden.db.PeriodHelper;
import com.prisaro.garden.db.PeriodItem;
import com.prisaro.garden.db.Task;
import com.prisaro.garden.util.DatePickerFragment;
import com.prisaro.garden.util.TimePickerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The public calls of the models and helpers, on the shipped data. */
public class ModelTest extends AppTestCase {

    @Test
    public void periodsComeFromTheShippedTasksAndWrap() {
        ActiveAndroid.initialize(app);
        ArrayList<PeriodItem> periods = Task.getTasksPeriods();
        // 24 periods: each month is split into days 1-15 and 16 to the month's end.
        assertEquals(24, periods.size());
        assertEquals("01 - 15 January", periods.get(0).getPeriodName());
        // Index 3 is the second half of February, which ends on the 29th because 2016 is a leap
        // year.
        assertEquals("16 - 29 February", periods.get(3).getPeriodName());
        // day2016 months count from 0, so 11 is December.
        assertEquals(day2016(11, 16), periods.get(23).getStartDate());
        assertEquals(day2016(11, 31), periods.get(23).getEndDate());

        PeriodHelper helper = new PeriodHelper(periods);
        // Any year: only the month and day count, both ends inclusive.
        helper.setCurrentPeriodIndexByTimeInMillis(utc(2023, 0, 15, 23));
        // The first period's end is stored as 00:00 on 15 January, yet 23:00 on that day still
        // matches it.
        assertEquals("01 - 15 January", helper.getCurrentItem().getPeriodName());
        helper.setCurrentPeriodIndexByTimeInMillis(utc(2024, 1, 29, 12));
        // 29 February 2024 matches the last day of the second February period.
        assertEquals("16 - 29 February", helper.getCurrentItem().getPeriodName());
        helper.setCurrentPeriodIndexByTimeInMillis(utc(2025, 11, 31, 0));
        assertEquals("16 - 31 December", helper.getCurrentItem().getPeriodName());
        // From the last period, index 23, forward wraps to index 0.
        helper.forwardPeriod();
        assertEquals("01 - 15 January", helper.getCurrentItem().getPeriodName());
        // Two steps back from index 0 wrap to 23 and then reach 22, the first half of December.
        helper.backwardPeriod();
        helper.backwardPeriod();
        assertEquals("01 - 15 December", helper.getCurrentItem().getPeriodName());

        // A day that no period holds leaves the current one.
        PeriodHelper first = new PeriodHelper(new ArrayList<>(periods.subList(0, 2)));
        // Moves to index 1, so the unchanged index can be seen afterwards.
        first.forwardPeriod();
        // 1 June lies in neither January period.
        first.setCurrentPeriodIndexByTimeInMillis(utc(2024, 5, 1, 0));
        assertEquals("16 - 31 January", first.getCurrentItem().getPeriodName());
    }

    @Test
    public void taskQueriesAnswerOnTheShippedData() throws Exception {
        ActiveAndroid.initialize(app);
        long start = day2016(2, 1);
        List<String> march = shippedTasks(start);

        // shippedTasks(-1) skips the start filter and counts every INSERT line of the migration.
        assertEquals(shippedTasks(-1).size(), Task.getAllTasks().size());
        assertEquals(shippedTasks(-1).size(), Task.getAllTasksCount());
        // start is 1 March 2016; the count must equal the INSERT lines whose values begin with
        // that start.
        assertEquals(march.size(), Task.getTasksCountByStartDate(start));
        List<String> inside = new ArrayList<>();
        // The tasks returned for 15 March must be the ones starting 1 March, in file order;
        // toString gives the task text.
        for (Task task : Task.getAllTasks(day2016(2, 15))) {
            inside.add(task.toString());
        }
        assertEquals(march, inside);
        Cursor cursor = Task.fetchCursorForTasksInsidePeriod(start, day2016(2, 15));
        assertEquals(march.size(), cursor.getCount());
        cursor.close();
        cursor = Task.fetchCursorForAllTasks();
        assertEquals(shippedTasks(-1).size(), cursor.getCount());
        // CursorAdapter needs a _id column to bind this cursor.
        assertTrue(cursor.getColumnIndex("_id") >= 0);
        cursor.close();

        Task random = Task.getRandom();
        // Loading again by id returns the same row.
        assertEquals(random.task, Task.getById(random.getId()).task);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only completions in the current calendar year count, so last year gives 0 and this year
        // gives 1.
        random.complete_year = year - 1;
        random.save();
        assertEquals(0, Task.getCompletedTasksCount());
        random.complete_year = year;
        random.save();
        assertEquals(1, Task.getCompletedTasksCount());
    }

    @Test
    public void noticeQueriesKeepTimeOrder() {
        ActiveAndroid.initialize(app);
        // Saved out of time order, so the checks below prove sorting rather than insertion order.
        long[] times = {3000L, 1000L, 2000L};
        for (long time : times) {
            Notice notice = new Notice();
            notice.content = "n" + time;
            notice.datetime = time;
            notice.save();
        }
        assertEquals(3, Notice.getAllNotices().size());
        // 1000 itself is left out, and later times come newest first.
        assertEquals("[n3000, n2000]", Notice.getAllNoticesFrom(1000L).toString());
        Cursor cursor = Notice.fetchCursorForAllNotices();
        List<String> order = new ArrayList<>();
        while (cursor.moveToNext()) {
            order.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        }
        cursor.close();
        // The cursor lists all notices oldest first.
        assertEquals("[n1000, n2000, n3000]", order.toString());
        assertNotNull(Notice.getById(Notice.getAllNotices().get(0).getId()));
    }

    @Test
    public void pickersParseAndOpenOnTheirArguments() {
        assertEquals(2024, DatePickerFragment.getYear("2024-03-09"));
        // The month comes back as written, 3 for March, with no shift to a 0-based month.
        assertEquals(3, DatePickerFragment.getMonth("2024-03-09"));
        assertEquals(9, DatePickerFragment.getDate("2024-03-09"));
        assertEquals(9, TimePickerFragment.getHour("09:30"));
        assertEquals(30, TimePickerFragment.getMinute("09:30"));
        // Without a colon the split yields one part, so reading the minute part runs past the
        // array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> TimePickerFragment.getMinute("0930"));
        // A non-numeric year fails when it is parsed.
        assertThrows(NumberFormatException.class, () -> DatePickerFragment.getYear("x-1-1"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePickerFragment date = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", 2024);
        // DatePickerDialog months count from 0, so 2 opens March and is read back as 2.
        args.putInt("month", 2);
        args.putInt("day", 9);
        date.setArguments(args);
        date.show(host.getSupportFragmentManager(), "date");
        idle();
        DatePickerDialog dialog = (DatePickerDialog) date.getDialog();
        assertEquals(2024, shadowOf(dialog).getYear());
        assertEquals(2, shadowOf(dialog).getMonthOfYear());
        assertEquals(9, shadowOf(dialog).getDayOfMonth());

        // Recreated after rotation, the picker hands the chosen date to its host.
        ActivityController<DateHost> controller = Robolectric.buildActivity(DateHost.class).setup();
        date = new DatePickerFragment();
        date.setArguments(args);
        date.show(controller.get().getSupportFragmentManager(), "date");
        idle();
        // Recreating destroys the first DateHost, and the fragment manager restores the tagged
        // picker into the new one.
        controller.recreate();
        idle();
        // Fetched again by tag, because the old reference belongs to the destroyed activity.
        date = (DatePickerFragment) controller.get().getSupportFragmentManager().findFragmentByTag("date");
        ((DatePickerDialog) date.getDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The month arrives 0-based, so 9 March 2024 reads 2024-2-9.
        assertEquals("2024-2-9", controller.get().chosen);
    }

    /**
     * Host that records the date it receives as year-month-day text.
     */
    public static class DateHost extends FragmentActivity implements DatePickerDialog.OnDateSetListener {
        String chosen;

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            chosen = year + "-" + month + "-" + day;
        }
    }
}
