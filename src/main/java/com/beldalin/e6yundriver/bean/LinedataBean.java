/*
 * Holds one point of a line, such as its name, address, coordinates and administrative areas, as
 * Serializable data so it can go through Java serialization. Fields are capitalized, but the
 * accessors follow normal bean naming, for example getPointName for PointName.
 */
package com.beldalin.e6yundriver.bean;

import java.io.Serializable;

/**
 * 用来存储加载字段等
 */
public class LinedataBean implements Serializable {
	/**
	 * Defaults to 0 because the constructor leaves it alone. Nothing in this class keeps it in
	 * step with any list position.
	 */
	private int itemPosition;

	private String PointName;
	private String PointAddress;
	/**
	 * Coordinates are kept as strings and start null, so a caller must parse them and handle the
	 * null case before using them as numbers.
	 */
	private String Lon;
	private String Lat;
	private String Province;
	private String City;
	private String Dist;
	private String DetailAddress;
	private String AreaID;
	private String PointID;
	private String LineID;// 线路ID
	private String SequenceNO;
	private boolean checked;

	/**
	 * Only the name, address, line ID and checked flag get starting values: empty text, "0" and
	 * false. Every other String field stays null, so getLon() on a new instance returns null while
	 * getPointName() returns an empty string.
	 */
	public LinedataBean() {
		PointName = "";
		PointAddress = "";
		LineID = "0";
		checked = false;
	}

	public String getSequenceNO() {
		return SequenceNO;
	}

	public void setSequenceNO(String sequenceNO) {
		SequenceNO = sequenceNO;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getPointAddress() {
		return PointAddress;
	}

	public void setPointAddress(String pointAddress) {
		PointAddress = pointAddress;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDist() {
		return Dist;
	}

	public void setDist(String dist) {
		Dist = dist;
	}

	public String getDetailAddress() {
		return DetailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getPointID() {
		return PointID;
	}

	public void setPointID(String pointID) {
		PointID = pointID;
	}

	public String getLineID() {
		return LineID;
	}

	public void setLineID(String lineID) {
		LineID = lineID;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}
}
