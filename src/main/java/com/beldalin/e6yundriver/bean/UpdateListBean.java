/*
 * Holds one event record for an update list: an event ID, waybill number and goods, a serial
 * number, and the same event fields as EventReviewBean (first and second type, coordinates,
 * position, remark, two image strings, type number and time). Fields are read and written through
 * plain getters and setters with no checks. Names differ in case from EventReviewBean (waybillno
 * against waybillNO, sn against SN), so copying between the two must map each name by hand.
 */
package com.beldalin.e6yundriver.bean;

public class UpdateListBean {
    /**
     * The event ID is an int and reads 0 until set.
     */
    private int eventID;
    private String waybillno;
    private String waybillgoods;

    private int sn;
    private String efirstType;
    private String esecondType;
    /**
     * Unlike EventReviewBean, the coordinates have no "0" default and stay null until set, so a
     * parse must check for null first.
     */
    private String elat;
    private String elon;
    private String eposition;
    private String eremark;
    private String esimg;
    private String ebimg;
    /**
     * etype is an int and starts at 0; etime is kept as a raw string with no format enforced.
     */
    private int etype;
    private String etime;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public String getWaybillgoods() {
        return waybillgoods;
    }

    public void setWaybillgoods(String waybillgoods) {
        this.waybillgoods = waybillgoods;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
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
