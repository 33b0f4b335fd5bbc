/*
 * Carries one plan record as a plain mutable object: fifteen text fields and three int fields,
 * each with a getter and setter that copy the value in or out unchanged. Nothing is parsed,
 * validated or kept consistent across fields, so the times, addresses and positions are whatever
 * text the caller supplied. Text fields start as null and the ints at 0 until set.
 */
package com.beldalin.e6yundriver.etms.bean;

public class NewBillBean {
    /**
     * PlanNO :
     * CustomerPlanNO :
     * TransportStatus : 0
     * ModifyUser :
     * ModifiedTime :
     * StationCount : 0
     * StartAddress :
     * EndAddress :
     * CreatedCorpName :
     * CreatedUser :
     * CreatedTime :
     * SendTime :
     * VehicleNO :
     * TempTag : 1
     */

    private String planNO;
    private String customerPlanNO;
    /**
     * Not among the keys listed above; its accessors keep the lower-case c directly after get and
     * set, so code that calls them must use getcTmStr and setcTmStr exactly.
     */
    private String cTmStr;
    private int transportStatus;
    private String modifyUser;
    /**
     * Only its own setter updates modifiedTime; changing any other field leaves it as it was, so
     * it holds whatever a caller last stored, not when this object last changed.
     */
    private String modifiedTime;
    /**
     * Whole-number count with no range check; a negative value passed to setStationCount is stored
     * as is.
     */
    private int stationCount;
    private String startAddress;
    private String endAddress;
    private String createdCorpName;
    private String createdUser;
    private String createdTime;
    private String sendTime;
    private String vehicleNO;
    /**
     * Held as a String although transportStatus and stationCount are ints, so a flag such as 1
     * arrives as the text "1" and any numeric test must parse it first.
     */
    private String TempTag;
    /**
     * Each position is one string; the class does not split it into coordinates or check its
     * format.
     */
    private String endPointPosition;
    private String startPointPosition;
    private int otp;

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getStartPointPosition() {
        return startPointPosition;
    }

    public void setStartPointPosition(String startPointPosition) {
        this.startPointPosition = startPointPosition;
    }

    public String getEndPointPosition() {
        return endPointPosition;
    }

    public void setEndPointPosition(String endPointPosition) {
        this.endPointPosition = endPointPosition;
    }

    public String getcTmStr() {
        return cTmStr;
    }

    public void setcTmStr(String cTmStr) {
        this.cTmStr = cTmStr;
    }

    public String getPlanNO() {
        return planNO;
    }

    public void setPlanNO(String planNO) {
        this.planNO = planNO;
    }

    public String getCustomerPlanNO() {
        return customerPlanNO;
    }

    public void setCustomerPlanNO(String customerPlanNO) {
        this.customerPlanNO = customerPlanNO;
    }

    public int getTransportStatus() {
        return transportStatus;
    }

    public void setTransportStatus(int transportStatus) {
        this.transportStatus = transportStatus;
    }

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

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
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

    public String getTempTag() {
        return TempTag;
    }

    public void setTempTag(String TempTag) {
        this.TempTag = TempTag;
    }
}
