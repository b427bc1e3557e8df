package com.prisaro.garden;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/** Starts the app as Android does: the manifest's providers, then App (Robolectric), then activities. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected ActivityController<TabActivityMain> main;

    @Before
    public void startProviders() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android names the main process after the package; WorkManager runs work only there.
        app.getApplicationInfo().processName = app.getPackageName();
        // Library singletons outlive a test; each test's process starts without them.
        reset(AppInitializer.class, "sInstance");
        reset(WorkManagerImpl.class, "sDelegatedInstance");
        reset(WorkManagerImpl.class, "sDefaultInstance");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.prisaro.garden.androidx-startup");
    }

    @After
    public void uproot() {
        Timber.uprootAll();
    }

    static void reset(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected TabActivityMain startMain() {
        main = Robolectric.buildActivity(TabActivityMain.class).setup();
        idle();
        return main.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<WorkInfo> work(String uniqueName) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
    }

    /** Runs the request through WorkManager and waits until it has finished. */
    protected WorkInfo runWork(OneTimeWorkRequest request) throws Exception {
        WorkManager.getInstance(app).enqueue(request);
        for (int i = 0; i < 400; i++) {
            idle();
            WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            if (info.getState().isFinished()) {
                return info;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("work did not finish: " + WorkManager.getInstance(app).getWorkInfoById(request.getId()).get());
    }

    /** Presses a button of the AlertDialog shown last. */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The given hour UTC of the given date; months count 0-11. */
    protected static long utc(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month, day, hour, 0);
        return cal.getTimeInMillis();
    }

    /** 00:00 UTC of the given month (0-11) and day in 2016, as the shipped task data stores it. */
    protected static long day2016(int month, int day) {
        return utc(2016, month, day, 0);
    }

    /** The task texts that the shipped data gives the period starting at start. */
    protected static List<String> shippedTasks(long start) throws Exception {
        List<String> tasks = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("src/main/assets/migrations/1.sql"), StandardCharsets.UTF_8)) {
            if (line.startsWith("INSERT") && (start < 0 || line.contains("(" + start + ","))) {
                tasks.add(line.substring(line.indexOf('\'') + 1, line.lastIndexOf('\'')));
            }
        }
        return tasks;
    }
}
