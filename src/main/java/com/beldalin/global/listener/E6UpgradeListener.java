package com.beldalin.global.listener;

/**
 * 检测升级结果监听
 */
public interface E6UpgradeListener {

	/**
	 * @param result 1 有新版本，2 不需要升级，3 检测失败，4 取消了必须的升级
	 */
	void onUpgradeResult(int result);
}
