/*
 * Builds an IsoCountry helper from the application context and calls its fetch method once at app
 * startup.
 */
package com.prisaro.garden;

import android.app.Application;

import com.prisaro.garden.ad.IsoCountry;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        IsoCountry isoCountry = new IsoCountry(this);
        isoCountry.fetch();
    }
}
