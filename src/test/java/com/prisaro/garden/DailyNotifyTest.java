/*
 * Tests the daily worker: a task starting today gives notification 12 unless the weekly-tasks
 * preference is off. Each run leaves the next DAILY_NOTICES run queued.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.activeandroid.ActiveAndroid;
import com.prisaro.garden.db.Task;
import com.prisaro.garden.notif.DailyNotifyWorker;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The daily new-tasks notification. */
public class DailyNotifyTest extends AppTestCase {

    /**
     * Runs the worker once to the end and returns notification 12, or null if none was posted; the
     * ENQUEUED check shows the worker queued its next run.
     */
    private Notification runDaily() throws Exception {
        WorkInfo info = runWork(new OneTimeWorkRequest.Builder(DailyNotifyWorker.class).build());
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(WorkInfo.State.ENQUEUED, work("DAILY_NOTICES").get(0).getState());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(12);
    }

    @Test
    public void notifiesOfTasksStartingTodayAndQueuesTheNextRun() throws Exception {
        ActiveAndroid.initialize(app);
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Task task = new Task();
        task.task = "Посадить чеснок";
        // Shipped dates sit in 2016, so today's month and day are moved to that year; because 2016
        // is a leap year, 29 February also works.
        task.start_date = day2016(today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        task.end_date = task.start_date;
        task.save();

        // commit writes at once, so the worker sees false when it runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alert_weekly_tasks", false).commit();
        assertNull(runDaily());
        assertTrue(work("DAILY_NOTICES").size() > 0);

        // Removing the key lets the preference default apply, and a notification is then expected.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("alert_weekly_tasks").commit();
        Notification shown = runDaily();
        assertEquals(app.getString(R.string.new_tasks), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("garden_daily_channel", shown.getChannelId());
    }
}
