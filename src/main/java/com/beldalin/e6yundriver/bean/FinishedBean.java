/*
 * Holds one finished dispatch record: train and team numbers, dispatch type, two status numbers,
 * company, send time, vehicle and finish time. Each field has a plain getter and setter with no
 * checks or conversion.
 */
package com.beldalin.e6yundriver.bean;

public class FinishedBean {
    /**
     * Fields start with a capital letter, while the accessors use the usual bean form, so anything
     * that maps by field name sees CustomTrainNO and anything that maps by property sees
     * customTrainNO.
     */
    private String CustomTrainNO;
    private String WaybillTeamNO;
    /**
     * The three int fields start at 0, so a missing value cannot be told apart from a real 0.
     */
    private int SendCarType;//调度类型
    private int StateNum;//此主票状态
    private int TeamStatus;//调单状态
    private String CorpName;
    /**
     * Times are kept as raw strings; no format is parsed or enforced here.
     */
    private String SendTime;
    private String VehicleNO;//车辆
    private String FinishTime;//结束时间

    public String getCustomTrainNO() {
        return CustomTrainNO;
    }

    public void setCustomTrainNO(String customTrainNO) {
        CustomTrainNO = customTrainNO;
    }

    public int getSendCarType() {
        return SendCarType;
    }

    public void setSendCarType(int sendCarType) {
        SendCarType = sendCarType;
    }

    public int getStateNum() {
        return StateNum;
    }

    public void setStateNum(int stateNum) {
        StateNum = stateNum;
    }

    public int getTeamStatus() {
        return TeamStatus;
    }

    public void setTeamStatus(int teamStatus) {
        TeamStatus = teamStatus;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getVehicleNO() {
        return VehicleNO;
    }

    public void setVehicleNO(String vehicleNO) {
        VehicleNO = vehicleNO;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String finishTime) {
        FinishTime = finishTime;
    }

    public String getWaybillTeamNO() {
        return WaybillTeamNO;
    }

    public void setWaybillTeamNO(String waybillTeamNO) {
        WaybillTeamNO = waybillTeamNO;
    }
}
