/*
 * Posts a one-time reminder for a stored Notice at its datetime. scheduleSingleNotification
 * enqueues a one-shot WorkManager job named "NOTICE_ID_" plus the notice id, passing the id as
 * input data, and removeSingleNotification cancels by that same name, while scheduling a notice
 * again replaces its pending job. When the job runs, doWork registers the channel, opens the
 * database, reloads the Notice and posts its time and text through NotificationHelper.
 */
package com.prisaro.garden.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.activeandroid.ActiveAndroid;
import com.prisaro.garden.R;
import com.prisaro.garden.db.Notice;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SingleNotifyWorker extends Worker {

    public final static String CHANNEL_ID = "garden_single_channel";
    public static final String NOTICE_ID = "noticeId";
    /**
     * Offset added to the notice id to form the notification id, so each notice has its own
     * notification; for positive ids the result exceeds 100 and never equals the daily worker's id
     * 12.
     */
    public static int FUTURE_NOTICE = 100;
    Context context;

    public SingleNotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    public static void removeSingleNotification(Context context, long noticeId) {
        WorkManager.getInstance(context).cancelUniqueWork("NOTICE_ID_" + noticeId);
    }

    public static void scheduleSingleNotification(Context context, long noticeId) {
        // Schedule daily task
        final Notice notice = Notice.getById(noticeId);
        // A notice whose time has already passed is skipped and nothing is enqueued.
        if (notice.datetime > System.currentTimeMillis()) {

            final long notificationTimeout = (notice.datetime - System.currentTimeMillis());

            final Data.Builder inputData = new Data.Builder();
            inputData.putLong(NOTICE_ID, noticeId);

            // The delay goes from milliseconds to whole minutes, rounding down, so the job can run
            // up to a minute early: 150,000 ms becomes 2 minutes and fires 30 s before the notice
            // time, and anything under 60,000 ms gives a delay of 0.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("NOTICE_ID_" + noticeId, ExistingWorkPolicy.REPLACE,
                            new OneTimeWorkRequest.Builder(SingleNotifyWorker.class)
                                    .addTag("NOTICE_ID_" + noticeId)
                                    .setInputData(inputData.build())
                                    .setInitialDelay(notificationTimeout / (1000 * 60), TimeUnit.MINUTES)
                                    .build()
                    );
        } else {
            Timber.d("Omit old notification in past");
        }
    }

    /**
     * Registers, on API 26+, the channel that doWork posts to; doWork calls it first, before any
     * notification is built.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String alarmType = context.getString(R.string.pref_alerts_about) + " " + context.getString(R.string.pref_alert_future_notice);
            final Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            final int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, alarmType, importance);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setSound(alertSound, audioAttributes);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        createNotificationChannel(this.context);

        // WorkManager can start this worker without any activity having run.
        ActiveAndroid.initialize(context);

        // A missing id reads as 0; when getById returns null, nothing is posted and the work still
        // reports success.
        final long noticeId = this.getInputData().getLong(NOTICE_ID, 0);
        final Notice notice = Notice.getById(noticeId);
        if (notice != null) {
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(notice.datetime);
            // %tR formats the local time as 24-hour HH:MM, so a notice at 14:05 with content
            // "Water roses" becomes "[14:05] Water roses", used as both ticker and text.
            final String fullText = String.format("[%tR] %s", cal, notice.content);

            NotificationHelper.doNotify(R.mipmap.ic_launcher,
                    fullText,
                    this.context.getString(R.string.app_name),
                    fullText,
                    (int) (FUTURE_NOTICE + noticeId),
                    CHANNEL_ID,
                    this.context);

        }

        return Result.success();

    }
}
