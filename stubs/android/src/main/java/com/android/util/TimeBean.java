// Replacement for the com.android.util helpers: TimeBean gives the current time as
// "yyyy-MM-dd HH:mm:ss", the current time as a file-name stamp "yyyyMMddHHmmss", and turns a
// "yyyy-MM-dd HH:mm:ss" text into a Calendar.
package com.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeBean {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** The Calendar at the given "yyyy-MM-dd HH:mm:ss" time; now when the text doesn't parse. */
	public static Calendar converCalendar(String time) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
}
