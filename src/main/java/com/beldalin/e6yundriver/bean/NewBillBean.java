/*
 * Holds one dispatch order as shown in a new-order list: its number and status, station count,
 * send, created and modified times, creating company and users, dispatch type, start and end point
 * names, start and end addresses, vehicle and train numbers. Every value passes through a plain
 * getter and setter with no checks or derived fields. Strings start null and the three int fields
 * start at 0.
 */
package com.beldalin.e6yundriver.bean;

public class NewBillBean {
    private String waybillTeamNO;//单号
    /**
     * Status and stationCount are ints, so an unset value reads 0, the same as a real 0.
     */
    private int waybillTeamStatus;//状态
    private int stationCount;

    /**
     * All times are kept as strings, so ordering or comparing them depends on their text format,
     * which this class does not enforce.
     */
    private String sendTime;//发车时间
    private String createdCorpName;//创建单位
    private String createdUser;

    private int sendCarType;//调度单类型
    private String createdTime;//创建时间
    private String modifyUser;
    /**
     * The getter getsPointName keeps the property name sPointName under java.beans rules; a getter
     * named getSPointName would instead yield SPointName, since two leading capitals are left as
     * they are. The same holds for ePointName.
     */
    private String sPointName;//始发站
    private String ePointName;//终到站

    /**
     * The addresses are separate from the point names above; nothing here keeps the two in step.
     */
    private String startAddress;
    private String endAddress;

    private String vehicleNO;//车牌号
    private String customTrainNO;
    private String modifiedTime;//计划变更时间

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getCustomTrainNO() {
        return customTrainNO;
    }

    public void setCustomTrainNO(String customTrainNO) {
        this.customTrainNO = customTrainNO;
    }

    public int getSendCarType() {
        return sendCarType;
    }

    public void setSendCarType(int sendCarType) {
        this.sendCarType = sendCarType;
    }

    public String getWaybillTeamNO() {
        return waybillTeamNO;
    }

    public void setWaybillTeamNO(String waybillTeamNO) {
        this.waybillTeamNO = waybillTeamNO;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    public int getWaybillTeamStatus() {
        return waybillTeamStatus;
    }

    public void setWaybillTeamStatus(int waybillTeamStatus) {
        this.waybillTeamStatus = waybillTeamStatus;
    }


    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getsPointName() {
        return sPointName;
    }

    public void setsPointName(String sPointName) {
        this.sPointName = sPointName;
    }

    public String getePointName() {
        return ePointName;
    }

    public void setePointName(String ePointName) {
        this.ePointName = ePointName;
    }

    public String getCreatedCorpName() {
        return createdCorpName;
    }

    public void setCreatedCorpName(String createdCorpName) {
        this.createdCorpName = createdCorpName;
    }

    public String getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getVehicleNO() {
        return vehicleNO;
    }

    public void setVehicleNO(String vehicleNO) {
        this.vehicleNO = vehicleNO;
    }
}
