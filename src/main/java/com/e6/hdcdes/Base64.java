package com.e6.hdcdes;

/**
 * Base64 text of the bytes that Des encrypts and decrypts (standard alphabet, no line breaks).
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
