/*
 * Drives the settings screen and the About dialog from the main screen's menu. The alert time is
 * changed through the time picker and checked in the default shared preferences and the preference
 * summary. The test also checks that changing the time or clicking either alert preference
 * re-enqueues the daily work, which it detects by a changed work id. The About dialog must show
 * the version, open the same site from both its logo and its text, and leave the fragment manager
 * after its close button.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.preference.Preference;

import com.prisaro.garden.util.TimePickerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** The settings screen and the About dialog. */
public class SettingsAboutTest extends AppTestCase {

    /**
     * Id of the first entry queued under "DAILY_NOTICES"; a different id after a settings change
     * shows that a new request replaced the old one.
     */
    private UUID dailyWork() throws Exception {
        return work("DAILY_NOTICES").get(0).getId();
    }

    @Test
    public void settingsStoreTheAlertTimeAndRequeueTheDailyWork() throws Exception {
        TabActivityMain main = startMain();
        // The menu click only records the started intent, so the test builds ActivityPreference
        // from that intent itself.
        shadowOf(main).clickMenuItem(R.id.action_preference);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPreference.class.getName(), intent.getComponent().getClassName());

        ActivityController<ActivityPreference> controller = Robolectric.buildActivity(ActivityPreference.class, intent).setup();
        ActivityPreference settings = controller.get();
        idle();
        // The preference fragment sits in the activity's content container, so it is looked up by
        // that id.
        FragmentPreference fragment = (FragmentPreference) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        Preference time = fragment.findPreference(Const.PREF_ALERT_TIME);
        // With no stored time the summary shows the default, and the picker below opens at that
        // hour.
        assertEquals("09:00", time.getSummary());

        UUID before = dailyWork();
        time.performClick();
        idle();
        TimePickerFragment picker = (TimePickerFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("Time Picker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        assertEquals(9, shadowOf(dialog).getHourOfDay());
        // Hour 7 and minute 5 must be stored and shown zero-padded as "07:05".
        dialog.updateTime(7, 5);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("07:05", PreferenceManager.getDefaultSharedPreferences(app).getString(Const.PREF_ALERT_TIME, null));
        assertEquals("07:05", time.getSummary());
        UUID afterTime = dailyWork();
        // The time change alone must already have replaced the daily work.
        assertNotEquals(before, afterTime);

        // Each click toggles the preference, and every toggle must queue a fresh daily work again.
        fragment.findPreference(Const.PREF_ALERT_WEEKLY_TASKS).performClick();
        UUID afterWeekly = dailyWork();
        assertNotEquals(afterTime, afterWeekly);
        fragment.findPreference(Const.PREF_ALERT_FUTURE_NOTICE).performClick();
        assertNotEquals(afterWeekly, dailyWork());

        // A picker restored with its screen still stores the time
        time.performClick();
        idle();
        // Recreating the activity rebuilds the open picker, so the old picker reference is stale
        // and the restored dialog is taken from ShadowDialog.
        controller.recreate();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 10);
        press(DialogInterface.BUTTON_POSITIVE);
        // "08:10" proves that the restored picker still writes to the preferences.
        assertEquals("08:10", PreferenceManager.getDefaultSharedPreferences(app).getString(Const.PREF_ALERT_TIME, null));
    }

    @Test
    public void aboutShowsTheVersionOpensTheSiteAndCloses() {
        TabActivityMain main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        idle();
        DialogAbout about = (DialogAbout) main.getSupportFragmentManager().findFragmentByTag("dialogAbout");
        assertEquals("v.1.5.8", ((TextView) about.getView().findViewById(R.id.txtVersion)).getText().toString());

        // The logo and the about text must each start a VIEW intent for the same site address.
        for (int id : new int[]{R.id.imgLogo, R.id.txtAbout}) {
            about.getView().findViewById(id).performClick();
            Intent site = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals(Uri.parse("http://www.garden-app.example/"), site.getData());
        }

        // The no-ads button is pressed first, but only the close button's effect, removing the
        // tagged fragment, is asserted.
        about.getView().findViewById(R.id.btnNoAds).performClick();
        idle();
        about.getView().findViewById(R.id.btnCloseAbout).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialogAbout"));
    }
}
