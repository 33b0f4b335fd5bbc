/*
 * Holds one event entry for review: who created it, the company, the waybill and team numbers, the
 * event's first and second type, its position, remark, two image strings, type number and time,
 * plus a title marker and a serial number. Fields are set and read one at a time through getter
 * and setter pairs with no checks. Only the two coordinates have initial values; every other
 * String starts null and every int starts at 0.
 */
package com.beldalin.e6yundriver.bean;

public class EventReviewBean {
    private String createdUserName;
    private String customTrainNO;
    private String corpName;
    private String sendTime;
    private String waybillNO;
    private String efirstType;
    private String esecondType;
    /**
     * Coordinates start as the string "0" rather than null, so a reader that parses them gets 0
     * when no position was set, not a NullPointerException.
     */
    private String elat="0";
    private String elon="0";
    private String eposition;
    private String eremark;
    private String esimg;
    private String ebimg;
    private int etype;
    private String etime;
    /**
     * The getter is named getIfTitle rather than isIfTitle; java.beans introspection accepts a get
     * prefix for a boolean, so the property still reads as ifTitle, and it is false until set.
     */
    private boolean ifTitle;
    private String waybillTeamNO;
    private String goodsName;
    /**
     * With two upper-case letters the name SN is left as it is by java.beans decapitalizing, so
     * getSN and setSN map to a property called SN, not sN.
     */
    private int SN;

    public String getCustomTrainNO() {
        return customTrainNO;
    }

    public void setCustomTrainNO(String customTrainNO) {
        this.customTrainNO = customTrainNO;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getSN() {
        return SN;
    }

    public void setSN(int SN) {
        this.SN = SN;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getWaybillTeamNO() {
        return waybillTeamNO;
    }

    public void setWaybillTeamNO(String waybillTeamNO) {
        this.waybillTeamNO = waybillTeamNO;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public void setCreatedUserName(String createdUserName) {
        this.createdUserName = createdUserName;
    }

    public boolean getIfTitle() {
        return ifTitle;
    }

    public void setIfTitle(boolean ifTitle) {
        this.ifTitle = ifTitle;
    }

    public String getWaybillNO() {
        return waybillNO;
    }

    public void setWaybillNO(String waybillNO) {
        this.waybillNO = waybillNO;
    }

    public String getEfirstType() {
        return efirstType;
    }

    public void setEfirstType(String efirstType) {
        this.efirstType = efirstType;
    }

    public String getEsecondType() {
        return esecondType;
    }

    public void setEsecondType(String esecondType) {
        this.esecondType = esecondType;
    }

    public String getElat() {
        return elat;
    }

    public void setElat(String elat) {
        this.elat = elat;
    }

    public String getElon() {
        return elon;
    }

    public void setElon(String elon) {
        this.elon = elon;
    }

    public String getEposition() {
        return eposition;
    }

    public void setEposition(String eposition) {
        this.eposition = eposition;
    }

    public String getEremark() {
        return eremark;
    }

    public void setEremark(String eremark) {
        this.eremark = eremark;
    }

    public String getEsimg() {
        return esimg;
    }

    public void setEsimg(String esimg) {
        this.esimg = esimg;
    }

    public String getEbimg() {
        return ebimg;
    }

    public void setEbimg(String ebimg) {
        this.ebimg = ebimg;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}
