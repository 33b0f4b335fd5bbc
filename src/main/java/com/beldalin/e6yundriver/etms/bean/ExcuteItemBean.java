/*
 * Serializable record of one point. It holds the point's name, address and coordinates, its
 * expected and real arrive and leave times, flags, an operation status, two confirmation strings
 * and a sequence number. Every accessor stores or returns the value as given, with no parsing or
 * range checks.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class ExcuteItemBean implements Serializable {
	/**
	 * The four is-flags are ints, not booleans, and default to 0. Which values are allowed is not
	 * checked here.
	 */
	private int isNeedConfirm;
	private int isOntimeArrive;
	private int isOntimeLeave;
	private int isEnable;
	/**
	 * Coordinates are strings, so callers must parse them before any numeric use.
	 */
	private String lon;
	private String lat;
	private String pointName;
	private String pointAddress;
	/**
	 * All four times are strings with no format enforced, and expected and real values are never
	 * compared here.
	 */
	private String ExpArriveTime;
	private String ExpLeaveTime;
	private String RealArriveTime;
	private String RealLeaveTime;
	/**
	 * An int that defaults to 0 when never set. This class defines no set of valid codes.
	 */
	private int OperateStatus;
	private String LoadingConfirmStr;
	private String CheckInConfirmStr;
	/**
	 * Defaults to 0. Nothing here keeps sequence numbers unique or ordered across items.
	 */
	private int SequenceNO;

	public int getIsNeedConfirm() {
		return isNeedConfirm;
	}

	public void setIsNeedConfirm(int isNeedConfirm) {
		this.isNeedConfirm = isNeedConfirm;
	}

	public int getIsOntimeArrive() {
		return isOntimeArrive;
	}

	public void setIsOntimeArrive(int isOntimeArrive) {
		this.isOntimeArrive = isOntimeArrive;
	}

	public int getIsOntimeLeave() {
		return isOntimeLeave;
	}

	public void setIsOntimeLeave(int isOntimeLeave) {
		this.isOntimeLeave = isOntimeLeave;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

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

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointAddress() {
		return pointAddress;
	}

	public void setPointAddress(String pointAddress) {
		this.pointAddress = pointAddress;
	}

	public String getExpArriveTime() {
		return ExpArriveTime;
	}

	/**
	 * Setters of capitalised fields assign without this, relying on the lower-case parameter name.
	 */
	public void setExpArriveTime(String expArriveTime) {
		ExpArriveTime = expArriveTime;
	}

	public String getExpLeaveTime() {
		return ExpLeaveTime;
	}

	public void setExpLeaveTime(String expLeaveTime) {
		ExpLeaveTime = expLeaveTime;
	}

	public String getRealArriveTime() {
		return RealArriveTime;
	}

	public void setRealArriveTime(String realArriveTime) {
		RealArriveTime = realArriveTime;
	}

	public String getRealLeaveTime() {
		return RealLeaveTime;
	}

	public void setRealLeaveTime(String realLeaveTime) {
		RealLeaveTime = realLeaveTime;
	}

	public int getOperateStatus() {
		return OperateStatus;
	}

	public void setOperateStatus(int operateStatus) {
		OperateStatus = operateStatus;
	}

	public String getLoadingConfirmStr() {
		return LoadingConfirmStr;
	}

	public void setLoadingConfirmStr(String loadingConfirmStr) {
		LoadingConfirmStr = loadingConfirmStr;
	}

	public String getCheckInConfirmStr() {
		return CheckInConfirmStr;
	}

	public void setCheckInConfirmStr(String checkInConfirmStr) {
		CheckInConfirmStr = checkInConfirmStr;
	}

	public int getSequenceNO() {
		return SequenceNO;
	}

	public void setSequenceNO(int sequenceNO) {
		SequenceNO = sequenceNO;
	}
}
