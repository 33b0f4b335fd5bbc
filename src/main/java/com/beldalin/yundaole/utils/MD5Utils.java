/*
 * Computes the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters.
 */
package com.beldalin.yundaole.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    //将字符串md5加密
    public static String str2MD5(String str) {
        MessageDigest md5;
        String md5Str = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            byte b[] = md5.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Maps the signed byte to 0..255 and pads single digits: -1 becomes "ff" and 10
                // becomes "0a".
                if (i < 0) i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            md5Str = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the empty string is returned.
            e.printStackTrace();
        }
        return md5Str;
    }
}
