/*
 * Tests notices end to end through TabActivityMain: adding through DialogNotice and its pickers,
 * listing, deleting after a confirm dialog, and the per-notice work named NOTICE_ID_ plus the id.
 * A last test runs SingleNotifyWorker with no activity and a freshly reset database helper.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.prisaro.garden.db.Notice;
import com.prisaro.garden.notif.SingleNotifyWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Adding and deleting notices, and a notice's notification. */
public class NoticesTest extends AppTestCase {

    /**
     * Set by each test from startMain, or from main again after recreate.
     */
    private TabActivityMain activity;

    private ListView list() {
        return activity.findViewById(R.id.lvNotices);
    }

    private String row(int i) {
        // Builds a fresh row view through the adapter, so it reads what the adapter would show at
        // index i.
        return ((TextView) list().getAdapter().getView(i, null, list())
                .findViewById(R.id.txtNoticeContent)).getText().toString();
    }

    /** Fills DialogNotice through its pickers and presses OK. */
    private void addNotice(String text, Calendar when) {
        // Opens DialogNotice, which is then found by its tag.
        activity.findViewById(R.id.btnAddNewNotice).performClick();
        idle();
        DialogNotice dialog = (DialogNotice) activity.getSupportFragmentManager().findFragmentByTag("dialogNotice");
        android.app.Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.edtNewNoticeContent)).setText(text);

        // The date button opens a DatePickerDialog; the wanted date is set on it before OK is
        // pressed.
        shown.findViewById(R.id.btnNoticeDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(
                when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        // The time is set the same way, through a TimePickerDialog.
        shown.findViewById(R.id.btnNoticeTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(
                when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        press(DialogInterface.BUTTON_POSITIVE);

        ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save and the list refresh run before the caller checks them.
        idle();
    }

    @Test
    public void addedNoticesAreStoredListedAndQueued() throws Exception {
        activity = startMain();
        // tomorrow and yesterday keep the current time of day, one day away from now.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        addNotice("Полить рассаду", tomorrow);
        addNotice("Купить семена", yesterday);

        // Only tomorrow's notice lies after now, so it is the first and only one returned.
        Notice future = Notice.getAllNoticesFrom(System.currentTimeMillis()).get(0);
        assertEquals("Полить рассаду", future.content);
        assertEquals(2, Notice.getAllNotices().size());
        assertEquals(2, list().getAdapter().getCount());
        // Rows are in time order, so yesterday's notice comes first.
        assertEquals("Купить семена", row(0));
        assertEquals("Полить рассаду", row(1));
        // A future notice gets its own unique work, still waiting to run.
        assertEquals(WorkInfo.State.ENQUEUED, work("NOTICE_ID_" + future.getId()).get(0).getState());
        long past = Notice.getAllNotices().get(1).getId();
        // A notice in the past gets no work at all.
        assertTrue(work("NOTICE_ID_" + past).isEmpty());

        // Rotated while the add dialog is open, OK still lists the new notice.
        activity.findViewById(R.id.btnAddNewNotice).performClick();
        idle();
        main.recreate();
        activity = main.get();
        // press reaches the restored dialog, which now adds to the new activity's list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void deletingANoticeAsksThenRemovesItAndItsWork() throws Exception {
        activity = startMain();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        addNotice("Обрезать малину", tomorrow);
        // This is the only notice, so it sits at index 0.
        long id = Notice.getAllNotices().get(0).getId();

        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnNoticeDelete).performClick();
        // Cancelling the confirm dialog keeps the notice.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list().getAdapter().getCount());

        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnNoticeDelete).performClick();
        // Confirming removes the row and cancels the notice's queued work.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(Notice.getById(id));
        assertEquals(0, list().getAdapter().getCount());
        // Cancelled work stays listed under its unique name, in state CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, work("NOTICE_ID_" + id).get(0).getState());
    }

    @Test
    public void noticeWorkerNotifiesWithoutAnyActivity() throws Exception {
        ActiveAndroid.initialize(app);
        Notice notice = new Notice();
        notice.content = "Укрыть розы";
        Calendar at = Calendar.getInstance();
        // A fixed 07:05, so the expected text is known.
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 5);
        notice.datetime = at.getTimeInMillis();
        notice.save();
        Notice deleted = new Notice();
        deleted.content = "Удалена";
        deleted.datetime = at.getTimeInMillis();
        deleted.save();
        // Saved and then deleted, so its id belongs to no row.
        deleted.delete();
        // A new process: nothing has opened the database yet.
        reset(Cache.class, "sHelper");

        // Both runs must succeed; a missing notice is not treated as a failure.
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(request(notice.getId())).getState());
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(request(deleted.getId())).getState());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids are 100 plus the notice id.
        Notification shown = shadowOf(nm).getNotification((int) (100 + notice.getId()));
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("[07:05] Укрыть розы", shown.extras.getString(Notification.EXTRA_TEXT));
        // The existing notice posted one notification, and the deleted one posted nothing.
        assertEquals(1, shadowOf(nm).size());
    }

    /**
     * A request that carries the notice id under SingleNotifyWorker.NOTICE_ID.
     */
    private static OneTimeWorkRequest request(long noticeId) {
        return new OneTimeWorkRequest.Builder(SingleNotifyWorker.class)
                .setInputData(new Data.Builder().putLong(SingleNotifyWorker.NOTICE_ID, noticeId).build())
                .build();
    }
}
