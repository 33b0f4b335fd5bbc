/*
 * Formats text blocks for a 32-byte-wide printout of logged readings: a centred title, a block of
 * time-range lines, and rows made of a time column followed by up to four right-aligned reading
 * columns. Every public method clears one static StringBuffer shared by the whole class, appends
 * its text and returns a String copy, so each result stands alone but calls must not overlap. The
 * digits '1' to '4' in the label argument choose which reading columns appear. The two row methods
 * differ in column width, and printContent also blanks the value -999.
 */
package com.beldalin.e6yundriver.bluetooth;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class SetTypePrintUtil {
    private static final String SEPARATOR = "$";
    /**
     * Printable line width in bytes. printTitle measures the title in GB2312 bytes against it, so
     * a Chinese character counts as two bytes and an ASCII character as one.
     */
    private static final int LINE_BYTE_SIZE = 32;

    private static StringBuffer sb = new StringBuffer();

    /**
     * Centres the title by prepending (32 − GB2312 byte length) / 2 spaces; a 4-character Chinese
     * title gives (32 − 8) / 2 = 12 spaces. A title of 32 bytes or more gets no padding.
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
     * Builds three newline-terminated lines from the startTime, endTime and spantime entries, and
     * the last line is followed by a minutes unit; a missing key prints as the text null.
     */
    public static String printTime(Map<String, String> params) {
        sb.delete(0, sb.length());
        String startTime = params.get("startTime");
        sb.append("开始时间:" + startTime);
        sb.append("\n");

        String endTime = params.get("endTime");
        sb.append("结束时间:" + endTime);
        sb.append("\n");

        String spantime = params.get("spantime");
        sb.append("时间间隔:" + spantime + "分钟");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Builds one row per map: the time, padded to at least 5 characters including its trailing
     * space, then each selected temp column right-aligned to width 4. A value of 4 or more
     * characters gets no padding and pushes later columns right; for example "-3" gets two leading
     * spaces and "12.5" gets none.
     */
    public static String printItemTitle(ArrayList<Map<String, String>> lists, String label) {
        sb.delete(0, sb.length());
        for (int index = 0; index < lists.size(); index++) {
            Map<String, String> map = lists.get(index);
            String time = map.get("time");
            String temp1 = map.get("temp1");
            String temp2 = map.get("temp2");
            String temp3 = map.get("temp3");
            String temp4 = map.get("temp4");
            // A row with a null or empty time starts directly with its reading columns.
            if (time != null && !"".equals(time)){
                // rowStart makes the width test count only this row's characters, not the earlier
                // rows already in the buffer.
                int rowStart = sb.length();
                sb.append(time);
                sb.append(" ");
                if (sb.length() - rowStart < 5) {
                    int count = 5 - (sb.length() - rowStart);
                    for (int i = 0; i < count; i++) {
                        sb.append(" ");
                    }
                }
            }

            // A column is printed only when the map has a value and label contains its digit; an
            // empty string still produces four spaces.
            if (temp1 != null && label.contains("1")) {
                int count = 4 - temp1.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(temp1);
            }

            if (temp2 != null && label.contains("2")) {
                int count = 4 - temp2.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(temp2);
            }

            if (temp3 != null && label.contains("3")) {
                int count = 4 - temp3.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(temp3);
            }

            if (temp4 != null && label.contains("4")) {
                int count = 4 - temp4.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(temp4);
            }

            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Same row layout as printItemTitle, but with 6-character columns.
     */
    public static String printContent(ArrayList<Map<String, String>> lists, String label) {
        sb.delete(0, sb.length());
        for (int index = 0; index < lists.size(); index++) {
            Map<String, String> map = lists.get(index);
            String time = map.get("time");
            String temp1 = map.get("temp1");
            String temp2 = map.get("temp2");
            String temp3 = map.get("temp3");
            String temp4 = map.get("temp4");
            int num = 0;
            if (time != null && !"".equals(time)){
                int rowStart = sb.length();
                sb.append(time);
                sb.append(" ");
                // The time field is 6 wide here; for example "8:00" plus its space is 5 characters
                // and gets one more space.
                if (sb.length() - rowStart < 6) {
                    int count = 6 - (sb.length() - rowStart);
                    for (int i = 0; i < count; i++) {
                        sb.append(" ");
                    }
                }
            }

            if (temp1 != null && label.contains("1")) {
                num = num + 1;
                int count = 6 - temp1.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                // Padding is computed from the raw text before -999 is blanked, so "-999" yields
                // two spaces and no value, and "-999.0" also matches because the comparison is
                // numeric. Double.valueOf throws NumberFormatException for non-numeric text, which
                // ends the whole call.
                sb.append(Double.valueOf(temp1) == -999 ? "" : temp1);
            }

            if (temp2 != null && label.contains("2")) {
                num = num + 1;
                int count = 6 - temp2.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(Double.valueOf(temp2) == -999 ? "" : temp2);
            }

            if (temp3 != null && label.contains("3")) {
                num = num + 1;
                int count = 6 - temp3.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(Double.valueOf(temp3) == -999 ? "" : temp3);
            }

            if (temp4 != null && label.contains("4")) {
                num = num + 1;
                int count = 6 - temp4.length();
                for (int i = 0; i < count; i++) {
                    sb.append(" ");
                }
                sb.append(Double.valueOf(temp4) == -999 ? "" : temp4);
            }

            // Every row ends with a newline, whatever number of columns it printed.
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns the GB2312-encoded length, or 0 if the platform lacks that charset, in which case
     * printTitle pads with 16 spaces.
     */
    private static int getBytesLength(String msg){
        try {
            return msg.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
