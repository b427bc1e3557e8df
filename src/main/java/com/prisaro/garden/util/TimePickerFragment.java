/*
 * Shows a 24-hour time dialog seeded from the "hour" and "minute" arguments, 0 when absent, and
 * reports the chosen time to the listener given to setCallBack.
 */
package com.prisaro.garden.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {

    private static final String TAG = "TimePickerFragment";
    TimePickerDialog.OnTimeSetListener ontimeSet;
    private int hour, minute;

    public void setCallBack(TimePickerDialog.OnTimeSetListener ontimeSet) {
        this.ontimeSet = ontimeSet;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        hour = args.getInt("hour");
        minute = args.getInt("minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), ontimeSet, hour, minute, true);
    }

    /**
     * getHour and getMinute split an "HH:mm" string on the colon, so "09:30" gives 9 and 30;
     * non-numeric parts make parseInt throw.
     */
    public static int getHour(String timeFormat) {
        return Integer.parseInt(timeFormat.split(":")[0]);
    }

    public static int getMinute(String timeFormat) {
        return Integer.parseInt(timeFormat.split(":")[1]);
    }
}
