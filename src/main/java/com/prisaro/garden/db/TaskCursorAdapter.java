package com.prisaro.garden.db;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.cursoradapter.widget.CursorAdapter;

import com.prisaro.garden.R;

import java.util.Calendar;

public class TaskCursorAdapter extends CursorAdapter {
    public TaskCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_item, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        // Find fields to populate in inflated template
        final CheckBox itmChkTask = view.findViewById(R.id.chkTask);
        // The row Id is kept as a boxed Long. The click handler casts the tag back to Long.
        itmChkTask.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));

        // Extract properties from cursor
        String taskName = cursor.getString(cursor.getColumnIndexOrThrow("task"));
        // complete_year holds the year the task was ticked, and 0 once it is unticked.
        int completeYear = cursor.getInt(cursor.getColumnIndexOrThrow("complete_year"));

        // Populate fields with extracted properties
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        itmChkTask.setText(taskName);
        // A task shows as done only if it was completed in the current calendar year.
        itmChkTask.setChecked(completeYear == currentYear);

        // CheckBox toggles itself before onClick runs, so isChecked() already holds the new state
        // that the user is asking for.
        itmChkTask.setOnClickListener(v -> {
            long id = (Long) v.getTag();
            Task task = Task.getById(id);
            CheckBox chkTask = (CheckBox) v;

            // When unchecking, OK clears complete_year to 0 and Cancel puts the tick back. The
            // dialog cannot be dismissed any other way.
            if (!chkTask.isChecked()) {
                new AlertDialog.Builder(context)
                        .setMessage(task.task + "\n\n" + context.getString(R.string.event_unckeck_task_confirm))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            task.complete_year = 0;
                            // The cursor is not requeried, so the on-screen state comes only from
                            // the toggled CheckBox until the list is rebound.
                            task.save();
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which)
                                -> itmChkTask.setChecked(true))
                        .show();
            } else {
                // When checking, OK stamps the year taken at bind time and Cancel removes the tick
                // again.
                new AlertDialog.Builder(context)
                        .setMessage(task.task + "\n\n" + context.getString(R.string.event_ckeck_task_confirm))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            task.complete_year = currentYear;
                            task.save();
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> itmChkTask.setChecked(false))
                        .show();

            }
        });


    }
}
