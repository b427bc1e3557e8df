/*
 * Builds a dialog for creating a dated notice: a text field plus date and time buttons that open
 * pickers editing one shared Calendar. The Calendar starts at the current moment and each picker
 * changes only its own fields, so date and time can be set in any order. On OK the text and
 * calendar millis are saved as a Notice, a one-off notification is scheduled for its id, and an
 * optional listener is told. The layout and the pickers use a Holo light themed context, and a
 * cloned inflater is used on some Samsung devices.
 */
package com.prisaro.garden;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.prisaro.garden.db.Notice;
import com.prisaro.garden.notif.SingleNotifyWorker;

import java.text.DateFormat;
import java.util.Calendar;

import timber.log.Timber;

public class DialogNotice extends DialogFragment implements View.OnClickListener {

    public interface OnNoticeCreatedDialogListener {
        public void OnNoticeCreated();
    }

    OnNoticeCreatedDialogListener mNoticeCreatedCallback;
    /**
     * Holds the chosen moment; it is created in onCreateDialog and read by both pickers, both
     * button labels and the OK handler.
     */
    Calendar calendar;

    private EditText edtNewNoticeContent;
    private Button btnNoticeTime;
    private Button btnNoticeDate;

    ContextThemeWrapper themedContext;

    /**
     * You will call back on Notice creation using the given callback
     * @param callback the callback to be notified on Notice creation
     */
    public void setOnNoticeCreatedListener(OnNoticeCreatedDialogListener callback) {
        this.mNoticeCreatedCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);

        AlertDialog.Builder builder;
        // Assigned before updateTimeButton runs, since the time format below is taken from this
        // context.
        themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        builder = new AlertDialog.Builder(themedContext);

        // On Samsung devices with API 21–22, the activity inflater is cloned into the themed
        // context so the dialog layout is inflated with the Holo theme.
        LayoutInflater inflater = isBrokenSamsungDevice() ? getActivity().getLayoutInflater().cloneInContext(themedContext) : getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_notice, null);

        edtNewNoticeContent = view.findViewById(R.id.edtNewNoticeContent);

        calendar = Calendar.getInstance();

        btnNoticeTime = view.findViewById(R.id.btnNoticeTime);
        btnNoticeDate = view.findViewById(R.id.btnNoticeDate);

        btnNoticeTime.setOnClickListener(this);
        btnNoticeDate.setOnClickListener(this);

        // Labels both buttons with the current date and time before the user picks anything.
        updateDateButton();
        updateTimeButton();

        builder
                .setView(view) // add the custom layout
                .setTitle(R.string.add_notice)
                .setPositiveButton(R.string.ok, (dialog, which) -> {

                    // The notice is saved before scheduling, and its id is read only afterwards
                    // and passed to the worker.
                    Notice notice = new Notice();
                    notice.content = edtNewNoticeContent.getText().toString();

                    notice.datetime = calendar.getTimeInMillis();

                    Timber.d("datetime: " + notice.datetime);

                    notice.save();

                    SingleNotifyWorker.scheduleSingleNotification(getContext(), notice.getId()); // Notify alarm manager

                    // The listener is optional; without setOnNoticeCreatedListener the notice is
                    // still saved and scheduled.
                    if (mNoticeCreatedCallback != null) { mNoticeCreatedCallback.OnNoticeCreated(); }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });

        return builder.create();
    }

    private void updateDateButton() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        btnNoticeDate.setText(df.format(calendar.getTime()));
    }

    private void updateTimeButton() {
        // Uses the device's 12- or 24-hour setting for the label, while the picker itself always
        // opens in 24-hour mode.
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(themedContext);
        btnNoticeTime.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        if (v == btnNoticeDate) {
            DatePickerDialog datepickerdialog = new DatePickerDialog(themedContext, (view, year, month, dayOfMonth) -> {
                // keep the already chosen time of day
                calendar.set(year, month, dayOfMonth);
                updateDateButton();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datepickerdialog.show();
        }
        // Separate checks rather than else-if; a click matches at most one button because the two
        // references differ.
        if (v == btnNoticeTime) {
            TimePickerDialog timepickerdialog = new TimePickerDialog(themedContext, (view, hourOfDay, minute) -> {
                // Only hour and minute change, so a date picked earlier stays as it is; seconds
                // keep their value from the moment the dialog was created.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateTimeButton();
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

            timepickerdialog.show();
        }
    }

    /**
     * Check known broken Samsung devices
     * [Work around]
     *
     * @return bol
     */
    private static boolean isBrokenSamsungDevice() {
        // Matches the manufacturer case-insensitively and requires API level 21 or 22; both ends
        // of the range are included.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Check if the Android Version is in between the required Android versions specified
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }
}
