package com.prisaro.garden.notif;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prisaro.garden.TabActivityMain;

public class NotificationHelper {

    /**
     * Posts on the channel channelId, which the caller registers first. A later call with the same
     * notificationID replaces the shown notification.
     */
    public static void doNotify(final int iconDrawable, final String tickerText,
                         final String notificationTitle,
                         final String notificationText, final int notificationID, final String channelId,
                         final Context context) {

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 
        // The PendingIntent to launch our activity if the user selects
        // this notifications and pass noty id
        final Intent notificationIntent = new Intent(context, TabActivityMain.class);
        // TabActivityMain receives the notification id as the "notyId" extra.
        notificationIntent.putExtra("notyId", notificationID);

        // Android 12 and later reject a PendingIntent with no explicit mutability flag.
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_IMMUTABLE : 0;

        final Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The request code is the notification id, so each notification keeps its own "notyId".
        final PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(iconDrawable)
                .setTicker(tickerText)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setWhen(System.currentTimeMillis())
                .setSound(alertSound);

        // Send the notifications.
        mNM.notify(notificationID, builder.build());
    }
}
