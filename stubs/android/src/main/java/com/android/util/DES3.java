// Replacement for the com.android.util helpers: DES3.encrypt encrypts a string's UTF-8 bytes with
// triple DES (DESede/CBC/PKCS5Padding) and gives them as Base64. The key and IV below are this
// replacement's own; the backend replacement decrypts request values with the same pair.
package com.android.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES3 {
	private static final String KEY = "yundriver-sid-3des-key24";
	private static final String IV = "sid-iv-8";

	public String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}
}
