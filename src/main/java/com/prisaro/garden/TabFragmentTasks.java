/*
 * Shows the tasks that fall inside one period at a time, with buttons to step to the next or
 * previous period. PeriodHelper holds the periods from Task.getTasksPeriods and a current index,
 * first set from the current time; each step moves that index, then relabels and reloads the list,
 * in that order.
 */
package com.prisaro.garden;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisaro.garden.db.PeriodHelper;
import com.prisaro.garden.db.Task;
import com.prisaro.garden.db.TaskCursorAdapter;

import java.util.Calendar;

public class TabFragmentTasks extends Fragment  {
	
	@BindView(R.id.currentPeriod)
	TextView currentPeriod;
	@BindView(R.id.lvTasks)
	ListView lvTasks;
	@BindView(R.id.imgTasksBg)
	ImageView imgTasksBg;

	
	private Context context;
	
	/**
	 * Built only in onCreateView, so periods added later appear only after the view is recreated.
	 */
	private PeriodHelper periodHelper;
	
	private View frView;
	private SharedPreferences prefs;
	
	
	public TabFragmentTasks() {}

	@Nullable @Override
	public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState) {
		frView = inflater.inflate(R.layout.tab_fragment_tasks, container, false);
		ButterKnife.bind(this, frView);
		
		// context is assigned in the same expression and later passed to each new
		// TaskCursorAdapter.
		prefs = PreferenceManager.getDefaultSharedPreferences(context = getContext());
		
		periodHelper = new PeriodHelper(Task.getTasksPeriods());
		// Starts from the period PeriodHelper matches to the current time.
		periodHelper.setCurrentPeriodIndexByTimeInMillis(Calendar.getInstance().getTimeInMillis());
		updateCurrentPeriodLabel();
		loadTasks();

		return frView;
	}
	
	

	// Shows the name of the current period
	public void updateCurrentPeriodLabel() {
		currentPeriod.setText(periodHelper.getCurrentItem().getPeriodName());
	}

	// Loads next period
	@OnClick(R.id.nextPeriod) public void setNextPeriod () {
		// The index must move first, because the label and the list both read getCurrentItem.
		periodHelper.forwardPeriod();
		updateCurrentPeriodLabel();
		loadTasks();
	}

	// Loads prev period
	@OnClick(R.id.prevPeriod)
	public void setPrevPeriod () {
		periodHelper.backwardPeriod();
		updateCurrentPeriodLabel();
		loadTasks();
	}

	// Loads tasks for current period
	public void loadTasks () {
		// Set background image
		imgTasksBg.setImageResource(Util.getRandomBackgroundResource());

		// Create, or renew cursor and adapter; the previous period's cursor is closed
		if (lvTasks.getAdapter() != null) {
			((TaskCursorAdapter) lvTasks.getAdapter()).changeCursor(null);
		}
		// The query uses the current period's start and end dates.
		Cursor cursor = Task.fetchCursorForTasksInsidePeriod(periodHelper.getCurrentItem().getStartDate(),
				periodHelper.getCurrentItem().getEndDate());
		TaskCursorAdapter adapter = new TaskCursorAdapter(context, cursor);
		// A new adapter replaces the old one on every period change instead of swapping cursors.
		lvTasks.setAdapter(adapter);

	}
	
}
