package com.beldalin.etmsdriver.model.bean;

/**
 * A vehicle row of the vehicle list; whData is the JSON array text of its temperature areas.
 */
public class VehicleBean {

    private String vechicleId;
    private String corpId;
    private String regname;
    private String gpsTime;
    private String mileage;
    private String speed;
    private String stopStr;
    private String address;
    private String alarm;
    private String exception;
    private String whData;

    public String getVechicleId() {
        return vechicleId;
    }

    public void setVechicleId(String vechicleId) {
        this.vechicleId = vechicleId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getRegname() {
        return regname;
    }

    public void setRegname(String regname) {
        this.regname = regname;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getStopStr() {
        return stopStr;
    }

    public void setStopStr(String stopStr) {
        this.stopStr = stopStr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getWhData() {
        return whData;
    }

    public void setWhData(String whData) {
        this.whData = whData;
    }
}
