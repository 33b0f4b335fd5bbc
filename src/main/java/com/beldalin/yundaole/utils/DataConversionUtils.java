package com.beldalin.yundaole.utils;

/**
 * 数据转换工具类
 *  
 *
 */
public class DataConversionUtils {

	/**
	 * int转换成字节数组
	 * 
	 * @param value
	 *            要转换的int值
	 * @return byte数组
	 */
	public static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		src[0] = (byte) ((value >> 24) & 0xFF);
		src[1] = (byte) ((value >> 16) & 0xFF);
		src[2] = (byte) ((value >> 8) & 0xFF);
		src[3] = (byte) (value & 0xFF);
		return src;
	}

	/**
	 * 字节数组转换成整型
	 * 
	 * @param buf
	 *            原始字节数组
	 * @return int
	 */
	public static int bytesToInt(byte[] buf) {
		int value = 0;
		// 由高位到低位
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (buf[i] & 0x000000FF) << shift;// 往高位游
		}
		return value;
	}

}
