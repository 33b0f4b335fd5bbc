/*
 * Holds one point's values: name and address, expected and real arrival and leave times, status
 * values, sequence number, coordinates, line id and on-time flags. It is Serializable so it can be
 * written to a stream. Every accessor copies a value in or out unchanged, with no parsing or
 * cross-field checks.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class OrderDetailBean implements Serializable{

    /**
     * PointName : 北京某某公司
     * PointAddress : 北京市北京区某某某路
     * ExpArriveTime : 2018-07-01 18:00
     * ExpLeaveTime : 2018-07-01 18:20
     * RealArriveTime :
     * RealLeaveTime :
     * OperateStatus : 1
     * LoadingConfirmStr : 待装货
     * SequenceNO :1
     */

    private String pointName;
    private String pointAddress;
    /**
     * All four times are plain text, so comparing expected with real times needs the caller to
     * parse them; an unset real time reads as null.
     */
    private String ExpArriveTime;
    private String ExpLeaveTime;
    private String RealArriveTime;
    private String RealLeaveTime;
    /**
     * The int OperateStatus and the texts in LoadingConfirmStr and CheckInConfirmStr are set
     * separately, so nothing keeps them in step.
     */
    private int OperateStatus;
    private String LoadingConfirmStr;
    private String CheckInConfirmStr;
    /**
     * 0 until set; the class does not order points by it or check that it is unique.
     */
    private int SequenceNO;
    /**
     * Coordinates are Strings, so any map or distance work has to parse them first; both are null
     * until set.
     */
    private String lon;
    private String lat;
    /**
     * Starts as an empty string, so getLineId returns "" rather than null when no line was set.
     */
    private String lineId="";

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
    private int isOntimeArrive;//到达是否准时
    private int isOntimeLeave;//离开是否准时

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

    public void setExpArriveTime(String ExpArriveTime) {
        this.ExpArriveTime = ExpArriveTime;
    }

    public String getExpLeaveTime() {
        return ExpLeaveTime;
    }

    public void setExpLeaveTime(String ExpLeaveTime) {
        this.ExpLeaveTime = ExpLeaveTime;
    }

    public String getRealArriveTime() {
        return RealArriveTime;
    }

    public void setRealArriveTime(String RealArriveTime) {
        this.RealArriveTime = RealArriveTime;
    }

    public String getRealLeaveTime() {
        return RealLeaveTime;
    }

    public void setRealLeaveTime(String RealLeaveTime) {
        this.RealLeaveTime = RealLeaveTime;
    }

    public int getOperateStatus() {
        return OperateStatus;
    }

    public void setOperateStatus(int OperateStatus) {
        this.OperateStatus = OperateStatus;
    }

    public String getLoadingConfirmStr() {
        return LoadingConfirmStr;
    }

    public void setLoadingConfirmStr(String LoadingConfirmStr) {
        this.LoadingConfirmStr = LoadingConfirmStr;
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

    public void setSequenceNO(int SequenceNO) {
        this.SequenceNO = SequenceNO;
    }
}
