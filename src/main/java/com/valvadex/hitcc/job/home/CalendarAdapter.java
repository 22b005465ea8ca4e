package com.valvadex.hitcc.job.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjCalendarDayJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历适配器: the month grid of the job calendar, weeks from Sunday, with the days of the months
 * before and after filling the first and last week. The month shown is today's month moved by
 * jumpMonth (and jumpYear). Each day of the shown month with jobs shows their number; a click on
 * it asks the screen to show that day's jobs, a click elsewhere to hide them.
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private ShowPop pop;
	private int showYear;
	private int showMonth;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/** "day.jobCount" per cell, e.g. "12.2". */
	private String[] dayNumber;
	/** Cells from firstIndex up to lastIndex (exclusive) belong to the shown month. */
	private int firstIndex;
	private int lastIndex;
	private List<ObjCalendarDayJob> dayJobs = new ArrayList<ObjCalendarDayJob>();

	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c) {
		this(context, res, null, jumpMonth, jumpYear, year_c, month_c, day_c);
	}

	public CalendarAdapter(Context context, Resources res, List<ObjCalendarDayJob> dayJobs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c) {
		this.context = context;
		currentYear = year_c;
		currentMonth = month_c;
		currentDay = day_c;
		// Months count from 0 here: moving back one month from January 2024 gives December 2023.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		if (dayJobs != null) {
			this.dayJobs = dayJobs;
		}
		fillDays();
	}

	private void fillDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(showYear, showMonth - 1, 1);
		int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // Sunday is 0
		calendar.add(Calendar.MONTH, -1);
		int daysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstIndex = dayOfWeek;
		lastIndex = dayOfWeek + daysOfMonth;
		// Whole weeks only.
		int cells = (lastIndex + 6) / 7 * 7;
		dayNumber = new String[cells];
		for (int i = 0; i < cells; i++) {
			if (i < firstIndex) {
				dayNumber[i] = (daysOfLastMonth - firstIndex + 1 + i) + ".0";
			} else if (i < lastIndex) {
				int day = i - firstIndex + 1;
				dayNumber[i] = day + "." + jobCount(day);
			} else {
				dayNumber[i] = (i - lastIndex + 1) + ".0";
			}
		}
	}

	private int jobCount(int day) {
		for (ObjCalendarDayJob dayJob : dayJobs) {
			try {
				if (dayJob.getDay() != null && Integer.parseInt(dayJob.getDay().trim()) == day) {
					return dayJob.getJobCount();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void setPop(ShowPop pop) {
		this.pop = pop;
	}

	/**
	 * The cell's "day.jobCount" text; the caller keeps the part before the dot.
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.x_item_calendar, null);
		}
		TextView tvDay = (TextView) convertView.findViewById(R.id.tv_calendar_day);
		TextView tvJobs = (TextView) convertView.findViewById(R.id.tv_calendar_jobs);
		String[] parts = dayNumber[position].split("\\.");
		final int size = Integer.parseInt(parts[1]);
		boolean inMonth = position >= firstIndex && position < lastIndex;
		tvDay.setText(parts[0]);
		tvDay.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
		boolean today = inMonth && showYear == currentYear && showMonth == currentMonth
				&& Integer.parseInt(parts[0]) == currentDay;
		if (today) {
			tvDay.setTextColor(Color.RED);
		}
		tvJobs.setText(size > 0 ? String.valueOf(size) : "");
		tvJobs.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
		convertView.setBackgroundColor(Color.WHITE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop == null) {
					return;
				}
				if (size > 0) {
					v.setBackgroundColor(Color.rgb(0xdd, 0xee, 0xff));
					pop.showPopuWindow(v, position, size);
				} else {
					pop.dismissPop(v);
				}
			}
		});
		return convertView;
	}

	/**
	 * The calendar screen: shows or hides the jobs of a clicked day.
	 */
	public interface ShowPop {
		void showPopuWindow(View v, int position, int size);

		void dismissPop(View v);
	}
}
