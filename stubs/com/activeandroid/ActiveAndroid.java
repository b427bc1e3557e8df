// Small stand-in for the ActiveAndroid ORM, written for this app (only the members the app calls):
// opens the app's SQLite database as the manifest's AA_* meta-data configures it.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /** Opens the database of context's application; later calls for the same application do nothing. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (Cache.isOpenFor(app)) {
            return;
        }
        Bundle meta;
        try {
            meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<Class<? extends Model>> models = new ArrayList<>();
        for (String name : meta.getString("AA_MODELS").split(",")) {
            try {
                models.add(Class.forName(name.trim()).asSubclass(Model.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("AA_MODELS names an unknown class: " + name, e);
            }
        }
        Cache.open(app, new Helper(app, meta.getString("AA_DB_NAME"), meta.getInt("AA_DB_VERSION"), models));
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final Context context;
        private final int version;
        private final List<Class<? extends Model>> models;

        Helper(Context context, String name, int version, List<Class<? extends Model>> models) {
            super(context, name, null, version);
            this.context = context;
            this.version = version;
            this.models = models;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<? extends Model> model : models) {
                db.execSQL(Cache.getTableInfo(model).createTableSql());
            }
            onUpgrade(db, 0, version);
        }

        /** Runs assets/migrations/<v>.sql for each version after oldVersion; a missing file is skipped. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (int v = oldVersion + 1; v <= newVersion; v++) {
                String sql;
                try (InputStream in = context.getAssets().open("migrations/" + v + ".sql")) {
                    sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    continue;
                }
                // One statement a line, ending with ';'; "--" lines are comments.
                for (String line : sql.split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("--")) {
                        db.execSQL(line);
                    }
                }
            }
        }
    }
}
