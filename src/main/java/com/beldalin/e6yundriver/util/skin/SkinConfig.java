package com.beldalin.e6yundriver.util.skin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 皮肤设置：保存在 SharedPreferences 中的皮肤包路径。
 */
public class SkinConfig {

	private static final String PREF_NAME = "skin_config";
	private static final String KEY_SKIN_PATH = "skin_path";
	private static SkinConfig instance;
	private final SharedPreferences prefs;

	private SkinConfig(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SkinConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SkinConfig(context);
		}
		return instance;
	}

	/**
	 * 已保存的皮肤包路径，没有时为 null
	 */
	public String getSkinPath() {
		return prefs.getString(KEY_SKIN_PATH, null);
	}
}
