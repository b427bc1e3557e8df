/*
 * Covers the Tasks tab, whose label names the current half-month period and whose list must match
 * the shipped tasks for that period. The test walks the periods forward through the year-end wrap
 * and back, and ticks and unticks a task through a confirmation dialog, checking complete_year in
 * the database. The statistics tab must count only this year's ticks. Each test starts the main
 * activity into the shared field that the helpers read.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prisaro.garden.db.Task;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The Tasks tab, browsing periods, ticking tasks, statistics. */
public class TasksTest extends AppTestCase {

    private TabActivityMain activity;

    /**
     * The label of the period now shown, read from the activity that startMain set.
     */
    private String label() {
        return ((TextView) activity.findViewById(R.id.currentPeriod)).getText().toString();
    }

    private List<String> shown() {
        ListView list = activity.findViewById(R.id.lvTasks);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(checkBox(i).getText().toString());
        }
        return texts;
    }

    /**
     * Builds the row anew with no view to reuse, so the checkbox reflects the adapter's data and
     * not a stale view.
     */
    private CheckBox checkBox(int row) {
        ListView list = activity.findViewById(R.id.lvTasks);
        return list.getAdapter().getView(row, null, list).findViewById(R.id.chkTask);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsTheTasksOfTodaysPeriod() throws Exception {
        activity = startMain();

        // A month splits at day 15: on 20 April the label is "16 - 30 April", where
        // getActualMaximum supplies the month's last day.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int month = today.get(Calendar.MONTH);
        boolean firstHalf = today.get(Calendar.DAY_OF_MONTH) <= 15;
        String name = new SimpleDateFormat("MMMM").format(today.getTime());
        assertEquals(firstHalf ? "01 - 15 " + name
                : "16 - " + today.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + name, label());
        // The list must equal the shipped tasks of the period that starts on day 1 or day 16 of
        // this month.
        assertEquals(shippedTasks(day2016(month, firstHalf ? 1 : 16)), shown());
    }

    @Test
    public void nextAndPreviousWalkAllPeriodsAndWrap() throws Exception {
        activity = startMain();
        String start = label();
        List<String> labels = new ArrayList<>();
        // Twelve months of two halves each give 24 periods, so 24 clicks on next must bring the
        // label back to its start.
        for (int i = 0; i < 24; i++) {
            labels.add(label());
            click(R.id.nextPeriod);
            // Stepping past the second half of December must give the first half of January, and
            // previous must step back across the same boundary.
            if (label().equals("01 - 15 January")) {
                assertEquals("16 - 31 December", labels.get(labels.size() - 1));
                assertEquals(shippedTasks(day2016(0, 1)), shown());
                click(R.id.prevPeriod);
                assertEquals("16 - 31 December", label());
                assertEquals(shippedTasks(day2016(11, 16)), shown());
                click(R.id.nextPeriod);
            }
        }
        assertEquals(start, label());
        assertEquals(24, labels.stream().distinct().count());
        // February's second half must end on the 29th, whatever the current year is.
        assertTrue(labels.contains("16 - 29 February"));
    }

    @Test
    public void tickAndUntickAskFirst() {
        activity = startMain();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        CheckBox box = checkBox(0);
        // The checkbox tag holds the task's row id, which is used to reload the task after each
        // answer.
        long id = (Long) box.getTag();

        box.performClick();
        // Cancelling the tick keeps the box unticked and leaves complete_year at 0.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(box.isChecked());
        assertEquals(0, Task.getById(id).complete_year);

        box.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(box.isChecked());
        assertEquals(year, Task.getById(id).complete_year);

        // Unticking also asks first, and cancelling keeps both the tick and the stored year.
        box.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(box.isChecked());
        assertEquals(year, Task.getById(id).complete_year);

        box.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Task.getById(id).complete_year);

        // A checked row view reused for an unticked task shows it unticked
        box.setChecked(true);
        ListView list = activity.findViewById(R.id.lvTasks);
        assertFalse(((CheckBox) list.getAdapter().getView(1, (View) box.getParent(), list).findViewById(R.id.chkTask)).isChecked());
    }

    @Test
    public void statisticsCountThisYearsTicks() throws Exception {
        activity = startMain();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<Task> tasks = Task.getAllTasks();
        // Two ticks fall in this year and one in last year, so only two may be counted.
        int[] years = {year, year, year - 1};
        for (int i = 0; i < years.length; i++) {
            tasks.get(i).complete_year = years[i];
            tasks.get(i).save();
        }

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        idle();

        int all = shippedTasks(-1).size();
        assertEquals(activity.getString(R.string.complete_n_from_n, 2, all),
                ((TextView) activity.findViewById(R.id.txtProgressText)).getText().toString());
        // The percentage is 2 of all tasks, rounded: with 40 tasks, 200/40 gives 5.
        int percent = Math.round(200f / all);
        assertEquals(percent, ((ProgressBar) activity.findViewById(R.id.prgStat)).getProgress());
        assertEquals(percent + "%", ((TextView) activity.findViewById(R.id.txtProgress)).getText().toString());

        // Made visible before its view exists, the tab shows the numbers once it has one
        TabFragmentStat early = new TabFragmentStat();
        early.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(early, null).commitNow();
        assertEquals(percent + "%", early.txtProgress.getText().toString());
    }
}
