package com.e6.hdcdes;

/**
 * Stand-in: the app passes server replies (and one hidden constant) through decrypt. The backend
 * replacement answers in plain text, so decrypt hands its input back unchanged; this class holds
 * no key and decodes nothing.
 */
public class DesUtil {

	public static String decrypt(String str) {
		return str;
	}
}
