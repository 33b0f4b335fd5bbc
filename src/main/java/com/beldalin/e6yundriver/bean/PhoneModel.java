package com.beldalin.e6yundriver.bean;

/**
 * 手机机型：id 和名称，列表中显示名称。
 */
public class PhoneModel {

	private int id;
	private String name;

	@Override
	public String toString() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
