package com.beldalin.e6yundriver.util.skinutil;

/**
 * 皮肤切换接口
 * 
 */
public interface ISkinUpdate {

	/**
	 * 动态更新Theme 
	 */
	void updateTheme();

}
