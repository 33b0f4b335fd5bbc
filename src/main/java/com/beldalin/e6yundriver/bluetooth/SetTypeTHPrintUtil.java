/*
 * Formats a similar 32-byte-wide printout for records that carry two reading columns, taken from
 * the keys T and H, at each time point. Each public method clears one static StringBuffer shared
 * across the class, appends its text and returns a String copy, so calls must not overlap. Besides
 * a centred title and a labelled header block, the class lays out rows as a time column followed
 * by right-aligned T and H columns. The header rows use narrower widths (5, 6, 7) than the content
 * rows (6, 9, 8).
 */
package com.beldalin.e6yundriver.bluetooth;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class SetTypeTHPrintUtil {
    private static final String SEPARATOR = "$";
    private static final int LINE_BYTE_SIZE = 32;

    private static StringBuffer sb = new StringBuffer();

    /**
     * Centres the title with (32 − GB2312 byte length) / 2 leading spaces, and adds none once the
     * title reaches 32 bytes.
     */
    public static String printTitle(String title) {
        sb.delete(0, sb.length());
        for (int index = 0; index < (LINE_BYTE_SIZE - getBytesLength(title)) / 2; index++) {
            sb.append(" ");
        }
        sb.append(title);
        return sb.toString();
    }

    /**
     * Writes five labelled lines from the gateWay, labelName, startTime, endTime and spantime
     * entries; the last line ends without a newline, and a missing key prints as null.
     */
    public static String printTime(Map<String, String> params) {
        sb.delete(0, sb.length());
        String innerId = params.get("gateWay");
        sb.append("魔方:" + innerId);
        sb.append("\n");

        String labelName = params.get("labelName");
        sb.append("标签:" + labelName);
        sb.append("\n");

        String startTime = params.get("startTime");
        sb.append("开始时间:" + startTime);
        sb.append("\n");

        String endTime = params.get("endTime");
        sb.append("结束时间:" + endTime);
        sb.append("\n");

        String spantime = params.get("spantime");
        sb.append("时间间隔:" + spantime + "分钟");

        return sb.toString();
    }

    /**
     * Returns three newline characters, which advance the printout by three blank lines.
     */
    public static String printNull() {
        sb.delete(0, sb.length());
        for (int i = 0; i < 3; i++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Pads the time plus its space to at least 5 characters, then right-aligns T to width 6 and H
     * to width 7. A null or empty T or H is skipped with no padding, so the text after it shifts
     * left.
     */
    public static String printItemTitle(ArrayList<Map<String, String>> lists) {
        sb.delete(0, sb.length());
        for (int index = 0; index < lists.size(); index++) {
            Map<String, String> map = lists.get(index);
            String time = map.get("time");
            String t = map.get("T");
            String h = map.get("H");
            if (time != null && !"".equals(time)) {
                sb.append(time);
                sb.append(" ");
                // The width is measured from time itself rather than from the buffer; for example
                // "9:00" plus the space is 5, so no extra padding is added.
                if (time.length() + 1 < 5) {
                    int count = 5 - (time.length() + 1);
                    for (int i = 0; i < count; i++) {
                        sb.append(" ");
                    }
                }
            }

            if (t != null && !"".equals(t)) {
                int count = 6 - t.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(t);
            }

            if (h != null && !"".equals(h)) {
                int count = 7 - h.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(h);
            }
        }
        return sb.toString();
    }

    /**
     * Content widths are 6 for time, 9 for T and 8 for H; for example T "25.3" gets 5 leading
     * spaces and H "60.0" gets 4. Each row ends with a newline.
     */
    public static String printContent(ArrayList<Map<String, String>> lists) {
        sb.delete(0, sb.length());
        for (int index = 0; index < lists.size(); index++) {
            Map<String, String> map = lists.get(index);
            String time = map.get("time");
            String t = map.get("T");
            String h = map.get("H");
            if (time != null && !"".equals(time)) {
                sb.append(time);
                sb.append(" ");
                if (time.length() + 1 < 6) {
                    int count = 6 - (time.length() + 1);
                    for (int i = 0; i < count; i++) {
                        sb.append(" ");
                    }
                }
            }

            if (t != null && !"".equals(t)) {
                int count = 9 - t.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(t);
            }

            if (h != null && !"".equals(h)) {
                int count = 8 - h.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(h);
            }

            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Gives the GB2312 byte length used for centring, or 0 if that charset is unavailable.
     */
    private static int getBytesLength(String msg) {
        try {
            return msg.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
