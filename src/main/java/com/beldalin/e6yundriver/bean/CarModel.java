package com.beldalin.e6yundriver.bean;

/**
 * 车辆类型：id 和名称，列表中显示名称。
 */
public class CarModel {

	private int id;
	private String name;

	@Override
	public String toString() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
