/*
 * Static helpers: a random background drawable, and a first-start time in default preferences that
 * a later call compares with a number of days.
 */
package com.prisaro.garden;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Util {

    private static final String PREF_INSTALLATION_TIME = "installation_time_millis";

    private static final int[] BACKGROUNDS = {
            R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};

    private static final Random RANDOM = new Random();

    // One of the background images, picked at random
    public static int getRandomBackgroundResource() {
        // nextInt(3) returns 0 to 2, so every index of the array can be picked.
        return BACKGROUNDS[RANDOM.nextInt(BACKGROUNDS.length)];
    }

    // Keeps the time of the first start; later calls leave it as it is
    public static void setInstallationTimeMillis(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains(PREF_INSTALLATION_TIME)) {
            prefs.edit().putLong(PREF_INSTALLATION_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns true once at least the given number of days, in milliseconds, has passed since the
     * stored time. With no stored time the start counts as now, so only days of zero or less give
     * true.
     */
    public static boolean isTimeMillisFromInstallationPassed(Context context, long days) {
        long now = System.currentTimeMillis();
        long installed = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_INSTALLATION_TIME, now);
        // Example: installed four days ago with days 3 gives 345600000 >= 259200000, so the result
        // is true.
        return now - installed >= TimeUnit.DAYS.toMillis(days);
    }
}
