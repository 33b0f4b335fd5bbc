/*
 * Formats millisecond timestamps into fixed date patterns and shifts today's date by a number of
 * days. It also parses date strings into milliseconds or fractional day differences. All of this
 * uses the default time zone, and each call creates its own SimpleDateFormat.
 */
package com.beldalin.yundaole.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    //时间换成yyyy-MM-dd的格式
    public static String getDateYYYYMMDD(long timeSecond) {
        //格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The argument goes straight to Date(long), so it is read as milliseconds since the epoch.
        return formatter.format(new Date(timeSecond));
    }

    //时间换成yyyy-MM-dd HH:mm:ss的格式
    public static String getDateYYYYMMDDHHMMSS(long timeSecond) {
        //格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(timeSecond));
    }

    //时间换成yyMMddHHmmss的格式
    public static String getDateYYMMDDHHMMSS(long timeSecond) {
        //格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        return formatter.format(new Date(timeSecond));
    }

    //时间换成MM-dd HH:mm的格式
    public static String getDateMMDDHHMM(long timeSecond) {
        //格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(new Date(timeSecond));
    }

    /*
    获取相对今天某一天的时间  day正数为将来多少天，负数为多少天以前
     */
    public static String getChangeDate(int day) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cd = Calendar.getInstance();
            // Calendar is lenient by default, so adding past the month end rolls over: day 30 of a
            // 30-day month plus 3 becomes day 3 of the next month.
            cd.set(Calendar.DATE, cd.get(Calendar.DATE) + day);
            String str = formatter.format(cd.getTime());
            return str;
        } catch (Exception e) {
            return "";
        }
    }

    /*
    获得毫秒数
     */
    public static long getTimeMillis(String strDate) {
        long s = 0;
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Slashes are turned into dashes so both separators parse. An unparseable string is
            // logged and 0 is returned.
            Date date = dff.parse(strDate.replaceAll("/", "-"));
            s = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static double daysBetween(String smdate, String bdate) {
        double fday = 0.0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(smdate));
            time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            time2 = cal.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
            return Double.NaN;
        }
        // Gives fractional days, positive when bdate is later: inputs 36 hours apart give 1.5. The
        // 24.0 forces double arithmetic. A parse failure returns NaN instead.
        fday = (time2 - time1) / (1000 * 3600 * 24.0);
        return fday;
    }

    public static double daysBetweenHM(String smdate, String bdate) {
        double fday = 0.0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(smdate));
            time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            time2 = cal.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
            return Double.NaN;
        }
        // Same as daysBetween, but for minute-precision strings without seconds.
        fday = (time2 - time1) / (1000 * 3600 * 24.0);
        return fday;
    }

    //一天结束时刻的时分秒后缀
    public static String getMinutesEnd() {
        String mTime = " 23:59:59";
        return mTime;
    }

    /**
     * The leading space lets this be appended to a yyyy-MM-dd string, such as getChangeDate's
     * output, to match YYYYMMDDHHMMSS.
     */
    public static String getMinutesZero() {
        String mTime = " 00:00:00";
        return mTime;
    }
}
