/*
 * Produces yyyy-MM-dd strings for today, for today shifted by a number of days and for an
 * epoch-millisecond timestamp. It also parses a yyyy-MM-dd HH:mm string into a Calendar, with the
 * default time zone throughout.
 */
package com.beldalin.etmsdriver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 获取前x天日期
	 * @param x --- 前x天 , 比如说前3天 ,往前要x为负数
	 * @return 前x天日期
	 */
	public static String getOldDate(int x){
		String dateStr = "" ;// 结果字符串(yyyy-MM-dd) ; 
		Date date=null;
		//1 表示格式化后的年月日格式 yyyy-MM-dd  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);  
		// Calendar is lenient by default, so adding x to the day of month rolls across month and
		// year ends: on the 2nd, x = -3 lands in the previous month.
		calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+x);  
		try {
			// Formatting and then reparsing drops the time of day before the final format below.
			date = sdf.parse(sdf.format(calendar.getTime()));  
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		dateStr= sdf.format(date);  
		return dateStr;
	}

	/**
	 * 获取当前日期
	 * @return
	 */
	public static String getNowDate(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; month and day are then zero-padded to two
		// digits.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);//获取日
		return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
	}

	public static String timeStampToDate(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		// The long is boxed to a Long, which DateFormat.format reads as milliseconds since the
		// epoch.
		return formatter.format(time);
	}


	/**
	 *  将时间字符串转换为Calendar
	 * @param sourceTime
	 * @return
	 * @throws Exception
     */
	public static  Calendar converToDate(String sourceTime) throws Exception{
		// 使用SimpleDateFormat 格式化Date  
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 实例化一个d为不同格式的字符串，如果格式和做SimpleDateFormat类中声明的格式不一样的话  
		java.util.Date d=f.parse(sourceTime);  
		// 通过Calendar类的对象获取时间  
		Calendar c1=Calendar.getInstance();
		// 设置时间  
		c1.setTime(d);
		return c1;
	}
}
