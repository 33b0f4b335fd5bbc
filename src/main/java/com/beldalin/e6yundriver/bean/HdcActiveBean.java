package com.beldalin.e6yundriver.bean;

/**
 * 当前活动：类型 type、是否显示 isShow（"1" 显示）和说明 remak。
 */
public class HdcActiveBean {

	private String type;
	private String isShow;
	private String remak;

	public String getType() {
		return type;
	}

	public String getIsShow() {
		return isShow;
	}

	public String getRemak() {
		return remak;
	}
}
