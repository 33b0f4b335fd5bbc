/*
 * Turns an elapsed duration in milliseconds into a short relative-age label, and converts a
 * LocalDateTime to epoch milliseconds. format compares the duration against the millisecond
 * constants to pick one band. It then derives the count through the chained to* helpers, each of
 * which floors the previous unit. Every count below 1 is shown as 1.
 */
package com.beldalin.etmsdriver.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class TimeAgoUtils {
	/**秒*/
	private static final String ONE_SECOND_AGO = "秒";

	/**一分鐘，在java中換算成毫秒是60*1000*/
	private static final long ONE_MINUTE = 60*1000;

	/**分鐘*/
	private static final String ONE_MINUTE_AGO = "分钟";

	/**一小時，在java中換算成毫秒是60*60*1000*/
	private static final long ONE_HOUR = 60*60*1000;

	/**小時*/
	private static final String ONE_HOUR_AGO = "小时";

	/**一天，在java中換算成毫秒是24*60*60*1000*/
	private static final long ONE_DAY = 24*60*60*1000;

	/**天*/
	private static final String ONE_DAY_AGO = "天";

	/**月*/
	private static final String ONE_MONTH_AGO = "月";

	/**年*/
	private static final String ONE_YEAR_AGO = "年";

	/**一周，在java中換算成毫秒是7*24*60*60*1000*/
	private static final long ONE_WEEK = 7*24*60*60*1000;

	public static String format(long time){
		String timeAgoStr = "";
		// Durations under a minute, including negative ones, land here; a negative value floors to
		// 0 or below and is shown as 1 second.
		if (time < ONE_MINUTE) {//秒前
			long ago = toSeconds(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_SECOND_AGO;
		} else if (time < 45 * ONE_MINUTE) {//分钟前
			long ago = toMinutes(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_MINUTE_AGO;
		} else if (time < ONE_DAY) {//小时前
			long ago = toHours(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_HOUR_AGO;
		} else if (time < 2*ONE_DAY) {//昨天
			timeAgoStr = "昨天";
		} else if (time < 30 * ONE_DAY) {//天前
			long ago = toDays(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_DAY_AGO;
		} else if (time < 336 * ONE_DAY) {//月前
			long ago = toMonths(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_MONTH_AGO;
		} else {//年前
			long ago = toYears(time);
			timeAgoStr = (ago > 0 ? ago : 1) + ONE_YEAR_AGO;
		}
		return timeAgoStr;
	}

	private static long toSeconds(long date) {
		return date/1000;
	}
	private static long toMinutes(long date) {
		return toSeconds(date) /60;
	}
	private static long toHours(long date) {
		return toMinutes(date) /60;
	}
	private static long toDays(long date) {
		return toHours(date) /24;
	}
	private static long toMonths(long date) {
		return toDays(date)/30;
	}
	private static long toYears(long date) {
		return toMonths(date)/12;
	}

	/**
	 * 获取时间时间戳
	 *
	 * @param localDateTime
	 * @return
	 */
	public static long getTimestampOfDateTime(LocalDateTime localDateTime) {
		// The local date-time is read in the device's default zone, so the same value yields
		// different timestamps in different zones.
		Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
		return instant.toEpochMilli();
	}
}
