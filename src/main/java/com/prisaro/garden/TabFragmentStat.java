/*
 * Shows how many tasks are completed out of all tasks as a count, a progress bar and a percentage.
 * It refreshes when the tab becomes visible, through setUserVisibleHint, and at view creation if
 * the tab is already visible.
 */
package com.prisaro.garden;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prisaro.garden.db.Task;

public class TabFragmentStat extends Fragment {
	@BindView(R.id.prgStat) ProgressBar prgStat;
	@BindView(R.id.txtProgress) TextView txtProgress;
	@BindView(R.id.txtProgressText) TextView txtProgressText;
	private View frView;
	
	@Nullable @Override
	public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState) {
		
		frView = inflater.inflate(R.layout.tab_fragment_stat, container, false);
		ButterKnife.bind(this, frView);
		// The pager may have made this tab visible before its view existed.
		if (getUserVisibleHint()) {
			updateStatistic();
		}
		
		return frView;
	}
	
	public void updateStatistic () {
		final int allTasksCount = Task.getAllTasksCount();
		final int completedTasksCount = Task.getCompletedTasksCount();
		txtProgressText.setText(getString(R.string.complete_n_from_n, completedTasksCount,
				allTasksCount));
		// E.g. 3 completed of 4 gives 3 * 100 / 4 = 75.0, rounded to 75; with no tasks 0 / 0 is
		// NaN and Math.round returns 0.
		final int progress = Math.round(completedTasksCount * 100.0F / allTasksCount);
		prgStat.setProgress(progress);
		txtProgress.setText(progress + "%");
	}
	
	@Override
	public void setUserVisibleHint (boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The pager may call this before onCreateView; a null frView means the bound views do not
		// exist yet.
		if (isVisibleToUser && frView != null) {
			updateStatistic();
		}
	}
	
}
