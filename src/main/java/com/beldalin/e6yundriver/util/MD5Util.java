/*
 * Hashes a string with MD5 into a 32-character lowercase hex string, taking the string's bytes in
 * the platform default charset. It returns an empty string if MD5 is unavailable.
 */
package com.beldalin.e6yundriver.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * A null s throws a NullPointerException at getBytes, which is not caught here.
	 */
	public static String str2MD5(String s){	
		String str = "";
		MessageDigest md5; 
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(s.getBytes());	
			byte[] algorithmBytesBB = md5.digest();	
			StringBuffer hexValueBB = new StringBuffer("");
			int j;
			for (int i = 0; i < algorithmBytesBB.length; i++) {	             
                // Each signed byte is shifted into the range 0 to 255 and padded to two digits.
                // For example, -1 becomes 255, written "ff", and 10 is written "0a".
                j = algorithmBytesBB[i];	               
                    if (j < 0) 
                        j += 256;	                            
                    if (j < 16) 
                        hexValueBB.append("0");	           	               
                    hexValueBB.append(Integer.toHexString(j));
            }		
			str = hexValueBB.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return str;
	}
}
