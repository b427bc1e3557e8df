/*
 * Tests three behaviours of TabActivityMain. It asks for the notification permission and creates
 * the notification channel only once the permission is held. Back first returns to tab 0 and then
 * needs a second press within a short window, and the exit menu item ends the process.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.prisaro.garden.notif.SingleNotifyWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/** The notification permission, back and exit. */
public class PermissionBackTest extends AppTestCase {

    /**
     * Messages logged through Timber during this test, gathered by the tree planted below.
     */
    private final List<String> log = new ArrayList<>();

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void theNotificationPermissionIsAskedAndItsAnswerHandled() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
        TabActivityMain activity = startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Without the permission, the channel is not created yet.
        assertNull(notifications().getNotificationChannel(SingleNotifyWorker.CHANNEL_ID));

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Each answer leaves its own log message.
        assertTrue(log.contains("OnNotificationsPermissionDenied"));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(log.contains("OnNotificationsPermissionAllowed"));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A second start with the permission held asks nothing and creates the channel.
        TabActivityMain granted = startMain();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertNotNull(notifications().getNotificationChannel(SingleNotifyWorker.CHANNEL_ID));
    }

    @Test
    public void backGoesToTheFirstTabThenLeavesOnASecondPress() {
        TabActivityMain activity = startMain();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tab 2 is away from the first tab, so the first back press only moves the pager.
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // On tab 0 the first back press only shows a toast.
        assertEquals(app.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Two seconds pass, so the next press counts as a new first press and shows the toast
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press follows the last toast at once, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        TabActivityMain activity = startMain();
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status, so the test JVM
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // All other checks pass, so the test can put the old manager back.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(activity).clickMenuItem(R.id.action_exit));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // finish ran before the exit call was stopped.
        assertTrue(activity.isFinishing());
    }
}
