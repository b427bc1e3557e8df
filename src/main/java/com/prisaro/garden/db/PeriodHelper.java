/*
 * Keeps an index into a list of periods. The index can step forward or back with wrap-around, or
 * jump to the period whose range holds a given time, compared within the fixed year CONST_YEAR.
 */
package com.prisaro.garden.db;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import timber.log.Timber;

public class PeriodHelper {

	static final String TAG = "PeriodHelper";

	private ArrayList<PeriodItem> periods;
	private int currentIndex = 0;

	public PeriodHelper(ArrayList<PeriodItem> periods) {
		this.periods = periods;
	}

	public PeriodItem getCurrentItem () {
		return periods.get(currentIndex);
	}

	protected void setCurrentItem (int index) {
		currentIndex = index;
	}

	/**
	 * Wraps past the end: with three periods, index 2 becomes 0.
	 */
	public void forwardPeriod () {
		currentIndex = (currentIndex + 1 < periods.size()) ? currentIndex + 1 : 0;
	}

	/**
	 * Wraps past the start: with three periods, index 0 becomes 2.
	 */
	public void backwardPeriod () {
		currentIndex = (currentIndex - 1 >= 0) ? currentIndex - 1 : periods.size() - 1;
	}

	/**
	 * Truncates the time to midnight UTC, moves it into CONST_YEAR, then picks the first period
	 * whose bounds include it, both ends inclusive; if none does, the index is left unchanged.
	 */
	public void setCurrentPeriodIndexByTimeInMillis (long timeInMillis) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(timeInMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.YEAR, PeriodItem.CONST_YEAR);

		int index = 0;

		for (PeriodItem item : periods) {
			Timber.d("timeInMillis " + timeInMillis + " cal.getTimeInMillis() " + cal.getTimeInMillis() + " item.getStartDate() " + item.getStartDate() + " item.getEndDate() " + item.getEndDate());
			if (cal.getTimeInMillis() >= item.getStartDate() && cal.getTimeInMillis() <= item.getEndDate()) {
				currentIndex = index;
				break;
			}
			index++;
		}
	}

}
