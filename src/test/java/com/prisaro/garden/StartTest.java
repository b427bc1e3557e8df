/*
 * Starts the main activity and checks the screen: three tabs with fixed titles, a pager with three
 * pages, a visible no-ads button, an open database and an enqueued daily-notice work. It then
 * prints the title, the tab titles, the current period label and each task's text to standard
 * output as a plain-text view of the main screen. The test fails if the task list is empty.
 */
package com.prisaro.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;

import com.activeandroid.Cache;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The app's start; also the README's start command: prints what the main screen shows. */
public class StartTest extends AppTestCase {

    @Test
    public void startShowsMainScreen() throws Exception {
        TabActivityMain activity = startMain();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Задачи", tabs.getTabAt(0).getText());
        assertEquals("Заметки", tabs.getTabAt(1).getText());
        assertEquals("Статистика", tabs.getTabAt(2).getText());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_noads).getVisibility());
        assertTrue(Cache.openDatabase().isOpen());
        // The daily work must already be enqueued once the main screen has started.
        assertEquals(WorkInfo.State.ENQUEUED, work("DAILY_NOTICES").get(0).getState());

        TextView period = activity.findViewById(R.id.currentPeriod);
        ListView tasks = activity.findViewById(R.id.lvTasks);
        System.out.println("== " + activity.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
        }
        System.out.println(period.getText());
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            // A fresh row is built for each position with no view to reuse, and its checkbox text
            // is the task's title.
            TextView item = tasks.getAdapter().getView(i, null, tasks).findViewById(R.id.chkTask);
            System.out.println(" - " + item.getText());
        }
        assertTrue(tasks.getAdapter().getCount() > 0);
    }
}
