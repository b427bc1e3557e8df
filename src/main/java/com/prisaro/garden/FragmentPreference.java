/*
 * Settings screen for alert preferences. Tapping the alert time opens a TimePickerFragment seeded
 * from the stored "HH:mm" string, and the ontime listener writes the choice back in the same
 * format, refreshes the summary and reschedules the daily notification. Tapping either alert
 * toggle reschedules as well. ontime can only run after onCreatePreferences has set prefs, because
 * it reads them.
 */
package com.prisaro.garden;

import static com.prisaro.garden.Const.PREF_ALERT_FUTURE_NOTICE;
import static com.prisaro.garden.Const.PREF_ALERT_TIME;
import static com.prisaro.garden.Const.PREF_ALERT_WEEKLY_TASKS;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.prisaro.garden.notif.DailyNotifyWorker;
import com.prisaro.garden.util.TimePickerFragment;

import timber.log.Timber;

public class FragmentPreference extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    private static final String TAG = "FragmentPreference";
    Context context;
    Preference prefAlertTime;
    private SharedPreferences prefs;

    /**
     * Kept as a field so the same listener can be handed both to new pickers and to a picker
     * restored by tag.
     */
    TimePickerDialog.OnTimeSetListener ontime = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Pads both parts to two digits; for example, 7 and 5 give "07:05", which
            // showTimePicker later splits on ':'.
            String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_ALERT_TIME, time);
            // commit writes synchronously, so the summary refresh and the rescheduling below
            // already read the new time.
            editor.commit();
            setPrefAlertTimeSummary();

            Timber.d("onTimeSet");
            DailyNotifyWorker.scheduleDailyNotification(getContext());
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.tab_preference, rootKey);

        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The key constants must match keys in tab_preference, or findPreference returns null and
        // the next call fails.
        prefAlertTime = findPreference(PREF_ALERT_TIME);
        prefAlertTime.setOnPreferenceClickListener(this);
        setPrefAlertTimeSummary();

        // A time picker restored after recreation has lost its listener; hand it ontime again.
        TimePickerFragment picker = (TimePickerFragment) getFragmentManager().findFragmentByTag("Time Picker");
        if (picker != null) {
            picker.setCallBack(ontime);
        }

        Preference prefAlertFutureNotice = findPreference(PREF_ALERT_FUTURE_NOTICE);
        prefAlertFutureNotice.setOnPreferenceClickListener(this);

        Preference prefAlertWeeklyTasks = findPreference(PREF_ALERT_WEEKLY_TASKS);
        prefAlertWeeklyTasks.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        Timber.d(key);

        // The time key is matched case-insensitively, but the two toggle keys must match exactly.
        if (key.equalsIgnoreCase(PREF_ALERT_TIME)) {
            showTimePicker();
        }
        if (key.equals(PREF_ALERT_FUTURE_NOTICE) || key.equals(PREF_ALERT_WEEKLY_TASKS)) {
            DailyNotifyWorker.scheduleDailyNotification(getContext());
        }
        // Returning false lets the preference keep its default click handling, so the toggles
        // still flip their stored values.
        return false;
    }


    protected void setPrefAlertTimeSummary() {
        // Shown until the user first picks a time; showTimePicker uses the same default.
        final String default_value = "09:00";
        String time = prefs.getString(PREF_ALERT_TIME, default_value);
        prefAlertTime.setSummary(time);
    }

    protected void showTimePicker() {
        TimePickerFragment newFragment = new TimePickerFragment();

        Bundle args = new Bundle();

        String default_value = "09:00";
        String time = prefs.getString(Const.PREF_ALERT_TIME, default_value);
        // Expects exactly "HH:mm"; a stored value without ':' would make parts[1] out of range,
        // and non-digits would make parseInt throw.
        String[] parts = time.split(":");

        args.putInt("hour", Integer.parseInt(parts[0]));
        args.putInt("minute", Integer.parseInt(parts[1]));

        newFragment.setArguments(args);
        newFragment.setCallBack(ontime);
        // The tag is the one onCreatePreferences searches for to reattach ontime after recreation.
        newFragment.show(getFragmentManager(), "Time Picker");
    }
}
