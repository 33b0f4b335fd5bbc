/*
 * Maps single-character Chinese province abbreviations to two-digit codes held in a table filled
 * once in the static block. Both lookup methods return an empty string for names missing from the
 * table.
 */
package com.beldalin.yundaole.utils;

import java.util.HashMap;

public class VehicleCodeUtils {
	/**
	 * Keys are single characters, and values are two-digit strings from "11" to "65".
	 */
	private static HashMap<String, String> attributesCode;
	private static HashMap<String, String> attributesShort;
	static {
		// 省份简称对应的行政区划代码
		attributesCode = new HashMap<String, String>();
		attributesCode.put("京", "11");
		attributesCode.put("津", "12");
		attributesCode.put("冀", "13");
		attributesCode.put("晋", "14");
		attributesCode.put("蒙", "15");
		attributesCode.put("辽", "21");
		attributesCode.put("吉", "22");
		attributesCode.put("黑", "23");
		attributesCode.put("沪", "31");
		attributesCode.put("苏", "32");
		attributesCode.put("浙", "33");
		attributesCode.put("皖", "34");
		attributesCode.put("闽", "35");
		attributesCode.put("赣", "36");
		attributesCode.put("鲁", "37");
		attributesCode.put("豫", "41");
		attributesCode.put("鄂", "42");
		attributesCode.put("湘", "43");
		attributesCode.put("粤", "44");
		attributesCode.put("桂", "45");
		attributesCode.put("琼", "46");
		attributesCode.put("渝", "50");
		attributesCode.put("川", "51");
		attributesCode.put("贵", "52");
		attributesCode.put("滇", "53");
		attributesCode.put("藏", "54");
		attributesCode.put("陕", "61");
		attributesCode.put("甘", "62");
		attributesCode.put("青", "63");
		attributesCode.put("宁", "64");
		attributesCode.put("新", "65");

        attributesShort = new HashMap<String, String>();
        attributesShort.put("","");

	}

	/**
	 * 京 gives "11" and 新 gives "65". Null or unknown names give "" rather than null.
	 */
	public static String lookupCode(String name) {
		String s = attributesCode.get(name);
        if (s == null) {
            return "";
        }
		return s;
	}

    public static String lookupShort(String name) {
        // Reads attributesCode, so for example 粤 yields "44" and an unknown name yields "".
        String s = attributesCode.get(name);
        if (s == null) {
            return "";
        }
        return s;
    }
}
