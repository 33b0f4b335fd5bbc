package com.beldalin.e6yundriver.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示时把小写字母换成大写（如车牌号）；输入的内容本身不变。
 */
public class ConvertUpperCase extends ReplacementTransformationMethod {

	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
