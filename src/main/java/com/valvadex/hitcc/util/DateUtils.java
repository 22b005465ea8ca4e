package com.valvadex.hitcc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date comparisons for the "dd-MM-yyyy" strings made by StringUtil.changeDateStr.
 */
public class DateUtils {

	/**
	 * True when date1 is later than date2; false when either cannot be read.
	 */
	public static boolean isDateOneBigger(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		try {
			Date d1 = format.parse(StringUtil.changeDateStr(date1));
			Date d2 = format.parse(StringUtil.changeDateStr(date2));
			return d1.getTime() > d2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
