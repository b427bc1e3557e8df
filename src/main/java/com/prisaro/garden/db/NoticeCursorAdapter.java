/*
 * Binds rows of a notice cursor to notice_item views, showing each notice's text and its
 * locale-formatted date and time, with a delete button per row. The button carries the row Id as
 * its tag. A click re-reads that notice and asks for confirmation. On OK it deletes the notice,
 * drops its scheduled notification and then calls the optional deletion listener.
 */
package com.prisaro.garden.db;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.prisaro.garden.R;
import com.prisaro.garden.notif.SingleNotifyWorker;

import java.text.DateFormat;
import java.util.Calendar;

public class NoticeCursorAdapter extends CursorAdapter {

    public interface OnNoticeDeletedListener {
        void onNoticeDeleted();
    }

    /**
     * May stay null; deletion still works and reports to no one.
     */
    OnNoticeDeletedListener mOnNoticeDeletedCallback;

    public NoticeCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer and no auto-requery, so deleting a row does not by
        // itself refresh this adapter's cursor.
        super(context, cursor, 0);
    }

    public void setOnNoticeDeletedListener(OnNoticeDeletedListener pOnNoticeDeletedCallback) {
        mOnNoticeDeletedCallback = pOnNoticeDeletedCallback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        // Find fields to populate in inflated template
        final ImageButton itmBtnDelete = view.findViewById(R.id.btnNoticeDelete);
        // The tag is re-set on every bind, so a recycled view's button always refers to the row
        // last bound to it.
        itmBtnDelete.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));

        TextView itmTxtContent = view.findViewById(R.id.txtNoticeContent);

        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));

        itmTxtContent.setText(content);

        TextView itmTxtDate = view.findViewById(R.id.txtNoticeDateTime);
        long dateMillis = cursor.getLong(cursor.getColumnIndexOrThrow("datetime"));

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);

        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        // Date and time follow the device's format settings and are joined by a single space.
        itmTxtDate.setText(dateFormat.format(cal.getTime()) + " " + timeFormat.format(cal.getTime()));

        itmBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long id = (Long) v.getTag();
                final Notice notice = Notice.getById(id);

                // The prompt shows the notice text above the question; back and outside taps
                // cannot dismiss it, and Cancel changes nothing.
                new AlertDialog.Builder(context)
                        .setMessage(notice.content + "\n\n" + context.getString(R.string.notice_delete_confirm))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Deletes the row first, then cancels the notification scheduled under
                            // the same id, and only then tells the listener.
                            notice.delete();
                            // Remove scheduled notification on delete
                            SingleNotifyWorker.removeSingleNotification(context, id);
                            if (mOnNoticeDeletedCallback != null) {
                                mOnNoticeDeletedCallback.onNoticeDeleted();
                            }

                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                        .show();
            }
        });


    }
}
