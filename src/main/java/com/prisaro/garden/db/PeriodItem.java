/*
 * Holds one period's start and end with their year replaced by CONST_YEAR, so periods can be
 * compared on day and month alone. It also holds a display name that the constructor builds once.
 */
package com.prisaro.garden.db;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PeriodItem {

    public final static int CONST_YEAR = 2016;

    private long start_date;
    private long end_date;
    private String periodName;
    private final static SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
    private final static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd");

    PeriodItem(long start_date, long end_date) {
        super();
        Calendar start_cal = Calendar.getInstance();
        start_cal.setTimeInMillis(start_date);
        start_cal.set(Calendar.YEAR, CONST_YEAR);

        Calendar end_cal = Calendar.getInstance();
        end_cal.setTimeInMillis(end_date);
        end_cal.set(Calendar.YEAR, CONST_YEAR);

        this.start_date = start_cal.getTimeInMillis();
        this.end_date = end_cal.getTimeInMillis();

        // The name is start day, end day and the start's month; days 1 and 15 give "01 - 15"
        // followed by the month name in the default locale.
        periodName = DAY_FORMAT.format(start_cal.getTime()) + " - " + DAY_FORMAT.format(end_cal.getTime()) + " " + MONTH_FORMAT.format(start_date);
    }

    public String getPeriodName() {
        return periodName;
    }

    public long getStartDate() {
        return start_date;
    }

    public long getEndDate() {
        return end_date;
    }
}
