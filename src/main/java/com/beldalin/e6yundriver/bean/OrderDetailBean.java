/*
 * Describes one stop of an order: serial number, point name and position, coordinates, contact
 * details, remark, waybill number and status, arrival time, finish status, goods item count and an
 * exception field. It implements Serializable, and every field is a String or an int, so a whole
 * instance can be written out by Java serialization. Accessors only read or write fields.
 */
package com.beldalin.e6yundriver.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * changing its fields changes that value.
 */
public class OrderDetailBean implements Serializable {
    private int SN;
    private String pointName;
    private String position;
    /**
     * Coordinates are strings that start null, unlike the "0" default used by EventReviewBean, so
     * a parse must guard against null.
     */
    private String lon;
    private String lat;
    /**
     * Contact fields start as empty strings, so a caller can show or concatenate them without a
     * null check until a setter passes null.
     */
    private String contactMan = "";
    private String contactTel = "";
    private String remark;
    /**
     * The status and count ints start at 0 when not set.
     */
    private int waybillStatus;
    private String waybillNO;
    private String arriveTime;
    private int finishStatus;
    private int goodsItemCount;
    /**
     * Also starts empty rather than null, for the same reason as the contact fields.
     */
    private String exceptionWay="";

    public String getExceptionWay() {
        return exceptionWay;
    }

    public void setExceptionWay(String exceptionWay) {
        this.exceptionWay = exceptionWay;
    }

    public int getGoodsItemCount() {
        return goodsItemCount;
    }

    public void setGoodsItemCount(int goodsItemCount) {
        this.goodsItemCount = goodsItemCount;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public int getSN() {
        return SN;
    }

    public void setSN(int SN) {
        this.SN = SN;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getWaybillNO() {
        return waybillNO;
    }

    public void setWaybillNO(String waybillNO) {
        this.waybillNO = waybillNO;
    }
}
