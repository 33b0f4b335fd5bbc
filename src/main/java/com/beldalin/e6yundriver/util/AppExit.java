package com.beldalin.e6yundriver.util;

import android.content.Context;

/**
 * 退出程序：交给 application.AppExit，结束界面栈中的所有界面，不清除保存的账号信息
 */
public class AppExit {

	public static void close(Context context) {
		new com.beldalin.e6yundriver.application.AppExit(null, null).close();
	}
}
