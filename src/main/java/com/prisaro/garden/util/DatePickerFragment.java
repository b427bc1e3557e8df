package com.prisaro.garden.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

import timber.log.Timber;

/**
 * Date dialog seeded from the "year", "month" and "day" arguments; it reports through the listener
 * given to setCallBack or, once recreated, to its host when that is a listener.
 */
public class DatePickerFragment extends DialogFragment {

    private static final String TAG = "DatePickerFragment";
    DatePickerDialog.OnDateSetListener ondateSet;
    private int year, month, day;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    /**
     * args must be non-null, and a missing key reads as 0. month goes straight to
     * DatePickerDialog, which counts months 0–11.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
        Timber.d("year month day" + year + "/" + month + "/" + day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Only Samsung devices on API 21–22 inclusive get the Holo light dialog theme; all others
        // use the activity's theme.
        if (isBrokenSamsungDevice()) {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }
        // Recreated after rotation or process death, the fragment has lost the listener of
        // setCallBack; the host fragment or activity gets the date when it is a listener.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        if (ondateSet == null && host instanceof DatePickerDialog.OnDateSetListener) {
            ondateSet = (DatePickerDialog.OnDateSetListener) host;
        }
        DatePickerDialog thisDialog = new DatePickerDialog(context, ondateSet, year, month, day);
        if (isBrokenSamsungDevice()) {
            thisDialog.setTitle("");
            thisDialog.updateDate(year, month, day);
        }

        return thisDialog;
    }

    public static int getYear(String s) {
        return Integer.parseInt(s.split("-")[0]);
    }

    /**
     * Returns the month as written in a "yyyy-mm-dd" string, not shifted to 0-based. Each getter
     * throws NumberFormatException on a non-numeric part and ArrayIndexOutOfBoundsException when a
     * part is missing.
     */
    public static int getMonth(String s) {
        return Integer.parseInt(s.split("-")[1]);
    }

    public static int getDate(String s) {
        return Integer.parseInt(s.split("-")[2]);
    }

    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }
}
