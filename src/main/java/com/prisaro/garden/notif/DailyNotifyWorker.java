/*
 * Runs once a day at the user's alert time and posts a new-tasks notification when any task starts
 * today. scheduleDailyNotification enqueues a one-shot WorkManager job named DAILY_NOTICES,
 * delayed until the next occurrence of the stored HH:mm time. doWork registers the channel, opens
 * the database, counts today's tasks and notifies through NotificationHelper. It then calls
 * scheduleDailyNotification again, so the chain of one-shot jobs repeats daily, and the REPLACE
 * policy keeps a single pending job under that name.
 */
package com.prisaro.garden.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.activeandroid.ActiveAndroid;
import com.prisaro.garden.Const;
import com.prisaro.garden.R;
import com.prisaro.garden.db.PeriodItem;
import com.prisaro.garden.db.Task;
import com.prisaro.garden.util.TimePickerFragment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DailyNotifyWorker extends Worker {

    /**
     * Notification id for the daily alert; being fixed, each day's alert replaces the one still
     * shown, and it is also the request code of the tap intent in NotificationHelper.
     */
    private static final int NEW_WEEKLY_TASKS = 12;
    Context context;

    private static final String CHANNEL_ID = "garden_daily_channel";

    public DailyNotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Parses the stored "HH:mm" preference, 09:00 when unset, into hour and minute; non-numeric
     * parts make the parsing throw.
     */
    public static void scheduleDailyNotification(Context context) {

        // Schedule daily task
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String alert_time_s = prefs.getString(Const.PREF_ALERT_TIME, "09:00");

        final int hour = TimePickerFragment.getHour(alert_time_s);
        final int minute = TimePickerFragment.getMinute(alert_time_s);

        final Calendar currentTime = Calendar.getInstance();
        final Calendar initialTime = Calendar.getInstance();

        initialTime.set(Calendar.HOUR_OF_DAY, hour);
        initialTime.set(Calendar.MINUTE, minute);
        initialTime.set(Calendar.SECOND, 0);
        initialTime.set(Calendar.MILLISECOND, 0);

        // A time already passed today moves to tomorrow: at 10:30 with alert 09:00 the delay is
        // 22.5 h, 81,000,000 ms, while at 08:00 it is 3,600,000 ms.
        if (initialTime.before(currentTime)) {
            initialTime.add(Calendar.HOUR_OF_DAY, 24);
        }

        long initialDelayMillis = initialTime.getTimeInMillis() - currentTime.getTimeInMillis();

        Timber.d("enqueueUniqueWork DAILY_NOTICES initialDelayMillis=%d", initialDelayMillis);
        WorkManager.getInstance(context)
                .enqueueUniqueWork("DAILY_NOTICES", ExistingWorkPolicy.REPLACE,
                        new OneTimeWorkRequest.Builder(DailyNotifyWorker.class)
                                .addTag("DAILY_NOTICES")
                               .setInitialDelay(initialDelayMillis, TimeUnit.MILLISECONDS)
                                .build()
                );
    }

    /**
     * Registers, on API 26+, the channel that doNotify posts to under CHANNEL_ID; doWork runs it
     * before any notification, as a post to an unregistered channel is not shown there.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String alarm_type = this.context.getString(R.string.pref_alerts_about) + " " + this.context.getString(R.string.pref_alert_weekly_tasks);
            final Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            final int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, alarm_type, importance);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setSound(alertSound, audioAttributes);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        createNotificationChannel();

        // ActiveAndroid must be set up before Task is queried, as WorkManager may have started the
        // process for this job alone.
        ActiveAndroid.initialize(context);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Alerts stay on unless the user has turned this preference off.
        boolean alert_weekly_tasks = prefs.getBoolean(Const.PREF_ALERT_WEEKLY_TASKS, true);

        // UTC
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.YEAR, PeriodItem.CONST_YEAR);

        final int newTasksCount = Task.getTasksCountByStartDate(cal.getTimeInMillis());

        Timber.d("alert_weekly_tasks=%b newTasksCount=%d", alert_weekly_tasks, newTasksCount);
        if (alert_weekly_tasks && newTasksCount > 0) {
            NotificationHelper.doNotify(R.mipmap.ic_launcher,
                    this.context.getString(R.string.new_tasks),
                    this.context.getString(R.string.app_name),
                    this.context.getString(R.string.new_tasks),
                    NEW_WEEKLY_TASKS,
                    CHANNEL_ID,
                    this.context);
        }

        // Scheduling the next run here is what makes the one-shot job repeat; it happens whether
        // or not a notification was posted.
        scheduleDailyNotification(context);

        return Result.success();

    }
}
