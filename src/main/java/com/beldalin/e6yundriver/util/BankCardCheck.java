package com.beldalin.e6yundriver.util;

/**
 * 银行卡号校验：最后一位是按 Luhn 算法算出的校验位。
 */
public class BankCardCheck {

	public static boolean checkBankCard(String cardId) {
		if (cardId == null || cardId.length() < 2 || !cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		// 从校验位左边一位起，自右向左每隔一位乘 2
		for (int i = cardId.length() - 2, j = 0; i >= 0; i--, j++) {
			int k = cardId.charAt(i) - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			sum += k;
		}
		int check = (10 - sum % 10) % 10;
		return cardId.charAt(cardId.length() - 1) - '0' == check;
	}
}
