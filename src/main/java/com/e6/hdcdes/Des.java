/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The constructor turns the UTF-8 bytes of the key and IV strings into the key and
 * IV spec that every call reuses, while each operation creates its own Cipher.
 */
package com.e6.hdcdes;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {

	private byte[] DESIV;// 设置向量
	private AlgorithmParameterSpec iv = null;// 加密算法的参数接口，IvParameterSpec是它的一个实现
	private Key key = null;
	private byte[] DESkey;// 密钥

	/**
	 * DESKeySpec needs at least 8 key bytes and uses the first 8. On failure the error is only
	 * printed and key stays null, so later calls fail inside getEncCode or getDesCode.
	 */
	public Des(String desKey, String desIV) {// 构造函数，参数为字符串密钥和向量
		try {
			this.DESIV = desIV.getBytes("UTF-8");// 设置向量
			this.DESkey = desKey.getBytes("UTF-8");// 设置密钥
			DESKeySpec keySpec = new DESKeySpec(DESkey);// 设置密钥参数
			iv = new IvParameterSpec(DESIV);// 设置向量
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");// 获得密钥工厂
			key = keyFactory.generateSecret(keySpec);// 得到密钥对象
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception here yields the empty string rather than propagating.
	 */
	public String encrypt(String str) {
		String result = "";
		try {
			byte[] encryp = this.getEncCode(str.getBytes("UTF-8"));
			result = Base64.encode(encryp);
		} catch (Exception e) {
		}
		return result;
	}

	public String decrypt(String str) {
		String result = "";
		try {
			// A null from getDesCode makes new String throw, so failures such as a wrong key or
			// bad padding return the empty string.
			byte[] decrypt = getDesCode(Base64.decode(str));
			result = new String(decrypt, "UTF8");
		} catch (Exception e) {
		}
		return result;
	}

	private byte[] getEncCode(byte[] byteS) {
		byte[] byteFina = null;
		Cipher cipher;
		try {
			// DES in CBC mode expects an 8-byte IV; another length fails init, which is caught and
			// leaves null as the result.
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");// 实例化负责加密/解密的Cipher工具类
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);// 初始化为加密模式
			byteFina = cipher.doFinal(byteS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}

	private byte[] getDesCode(byte[] byteD) {
		Cipher cipher;
		byte[] byteFina = null;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);// 设置工作模式为解密模式
			byteFina = cipher.doFinal(byteD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}
}
