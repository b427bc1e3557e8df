/*
 * Reads the country code from the telephony network, falls back to the SIM, and stores it
 * upper-cased in default preferences, or stores Const.PREF_UNKNOWN when both are empty.
 */
package com.prisaro.garden.ad;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.prisaro.garden.Const;

import java.util.Locale;

// The country of the device, kept in the default preferences under "pref_iso_country"
public class IsoCountry {

    public static final String PREF_ISO_COUNTRY = "pref_iso_country";

    private final Context context;

    public IsoCountry(Context context) {
        this.context = context;
    }

    public void fetch() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = tm.getSimCountryIso();
        }
        country = (country == null || country.isEmpty())
                ? Const.PREF_UNKNOWN : country.toUpperCase(Locale.ROOT);
        // apply saves in the background, but readers in the same process see the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_ISO_COUNTRY, country).apply();
    }
}
