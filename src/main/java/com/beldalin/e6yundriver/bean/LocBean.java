package com.beldalin.e6yundriver.bean;

/**
 * 最近一次定位：经纬度（字符串）和地址
 */
public class LocBean {

	private String lon;
	private String lat;
	private String adress;

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}
}
