// Small stand-in for the ActiveAndroid ORM, written for this app (only the members the app calls):
// holds the open database and the per-model table info.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {

    private static final Map<Class<? extends Model>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    private Cache() {
    }

    static synchronized boolean isOpenFor(Context appContext) {
        return sHelper != null && sContext == appContext;
    }

    /** Replaces any database opened for another application (e.g. a previous test's) and opens this one. */
    static synchronized void open(Context appContext, SQLiteOpenHelper helper) {
        if (sHelper != null) {
            sHelper.close();
        }
        sContext = appContext;
        sHelper = helper;
        helper.getWritableDatabase(); // create/upgrade now and keep it open
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        return TABLES.computeIfAbsent(type, TableInfo::new);
    }
}
