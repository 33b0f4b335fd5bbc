package com.beldalin.etmsdriver.model.bean;

import java.util.ArrayList;

/**
 * A finished waybill row of the history lists, with its receipt pictures.
 */
public class HistoryWayBillBean {

    private String wayBillId;
    private String wayBillNo;
    private String backOrderTime;
    private String sendPerson;
    private String sendTime;
    private String transCar;
    private String firstPicUrl;
    private String picCnt;
    private ArrayList<String> picUrlLst;

    public String getWayBillId() {
        return wayBillId;
    }

    public void setWayBillId(String wayBillId) {
        this.wayBillId = wayBillId;
    }

    public String getWayBillNo() {
        return wayBillNo;
    }

    public void setWayBillNo(String wayBillNo) {
        this.wayBillNo = wayBillNo;
    }

    public String getBackOrderTime() {
        return backOrderTime;
    }

    public void setBackOrderTime(String backOrderTime) {
        this.backOrderTime = backOrderTime;
    }

    public String getSendPerson() {
        return sendPerson;
    }

    public void setSendPerson(String sendPerson) {
        this.sendPerson = sendPerson;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getTransCar() {
        return transCar;
    }

    public void setTransCar(String transCar) {
        this.transCar = transCar;
    }

    public String getFirstPicUrl() {
        return firstPicUrl;
    }

    public void setFirstPicUrl(String firstPicUrl) {
        this.firstPicUrl = firstPicUrl;
    }

    public String getPicCnt() {
        return picCnt;
    }

    public void setPicCnt(String picCnt) {
        this.picCnt = picCnt;
    }

    public ArrayList<String> getPicUrlLst() {
        return picUrlLst;
    }

    public void setPicUrlLst(ArrayList<String> picUrlLst) {
        this.picUrlLst = picUrlLst;
    }
}
