package com.beldalin.e6yundriver.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式和换算。接口返回的时间为 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {

	private static final SimpleDateFormat fmtYMDHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat fmtYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat fmtHm = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public static final SimpleDateFormat fmtMD2 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat fmtMDHm2 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 的时间按 format 输出，解析失败时返回 ""
	 */
	public static String formatDate(String date, SimpleDateFormat format) {
		try {
			return format.format(fmtYMDHms.parse(date));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 从 start 到 end 相差的分钟数，任一时间解析失败时返回 -1
	 */
	public static long getTime(String start, String end) {
		try {
			return (fmtYMDHms.parse(end).getTime() - fmtYMDHms.parse(start).getTime()) / (60 * 1000);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 时间是否在今天
	 */
	public static boolean isNowDay(String date) {
		try {
			return fmtYMD.format(fmtYMDHms.parse(date)).equals(fmtYMD.format(new Date()));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的时间的毫秒数，解析失败时返回 0
	 */
	public static long getTimeMillis(String date) {
		try {
			return fmtYMDHms.parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 的时间输出为 "yyyy-MM-dd HH:mm"，解析失败时返回 ""
	 */
	public static String dateToYMDHm(String date) {
		return formatDate(date, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA));
	}
}
