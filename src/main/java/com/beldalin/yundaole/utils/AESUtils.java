/*
 * Encrypts data with AES in CBC mode with PKCS5 padding, using the key in KEY_BYTES and an IV
 * built from the bytes of IV_PARAMETER. The single instance from getInstance offers a Base64 text
 * variant and a raw-bytes variant.
 */
package com.beldalin.yundaole.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static AESUtils mInstance;

    private final static String IV_PARAMETER = "1234567890ABCDEF";
    public static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static AESUtils getInstance() {
        if (mInstance == null) mInstance = new AESUtils();
        return mInstance;
    }

    private AESUtils() {

    }


    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = KEY_BYTES;
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // UTF-8 input is padded to whole 16-byte blocks, so 5 bytes become 16 bytes of ciphertext
        // and 24 Base64 characters. Base64.DEFAULT also wraps lines and ends with a newline.
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }


    // 加密
    public byte[] encryptHex(byte[] str) throws Exception {
        // Same cipher setup as encrypt, but on caller-supplied bytes, returning raw ciphertext
        // without any encoding.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] raw = KEY_BYTES;
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(str);
    }


}
