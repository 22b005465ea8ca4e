package com.valvadex.hitcc.job.model;

/**
 * One day of CalendarJobsDataList (GetCalendarDetailJobsData): the day of the month and how many jobs it has.
 */
public class ObjCalendarDayJob {
    private String day;
    private int jobCount;

    public String getDay() {
        return day;
    }

    public int getJobCount() {
        return jobCount;
    }
}
