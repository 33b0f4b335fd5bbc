/*
 * Holds one record of ten values, seven as text and three as int (StateNum, TeamStatus, otp), each
 * reached only through its own getter and setter. No method converts, checks or defaults anything.
 * The int fields read 0 and the text fields read null until set, and any value passed in, null or
 * empty included, is stored as given.
 */
package com.beldalin.e6yundriver.etms.bean;

public class FinishedBean {
    /**
     * CustomTrainNO :
     * StateNum : 5
     * TeamStatus : 6
     * CorpName : 测试承运商
     * SendTime :
     * VehicleNO :
     * FinishTime :
     */

    private String CustomTrainNO;
    /**
     * StateNum and TeamStatus are separate ints; setting one does not change the other.
     */
    private int StateNum;
    private int TeamStatus;
    private String CorpName;
    private String SendTime;
    private String VehicleNO;
    private String FinishTime;
    private String EndAddress;
    private String StartAddress;
 private String WaybillTeamNO;
private int otp;

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        // The parameter name starts with a lower-case letter, so the bare name StartAddress on the
        // left resolves to the field; setEndAddress and setWaybillTeamNO rely on the same case
        // difference instead of this.
        StartAddress = startAddress;
    }

    public String getEndAddress() {
        return EndAddress;
    }

    public void setEndAddress(String endAddress) {
        EndAddress = endAddress;
    }

    public String getWaybillTeamNO() {
        return WaybillTeamNO;
    }

    public void setWaybillTeamNO(String waybillTeamNO) {
        WaybillTeamNO = waybillTeamNO;
    }
    public String getCustomTrainNO() {
        return CustomTrainNO;
    }

    public void setCustomTrainNO(String CustomTrainNO) {
        this.CustomTrainNO = CustomTrainNO;
    }

    public int getStateNum() {
        return StateNum;
    }

    public void setStateNum(int StateNum) {
        this.StateNum = StateNum;
    }

    public int getTeamStatus() {
        return TeamStatus;
    }

    public void setTeamStatus(int TeamStatus) {
        this.TeamStatus = TeamStatus;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String CorpName) {
        this.CorpName = CorpName;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

    public String getVehicleNO() {
        return VehicleNO;
    }

    public void setVehicleNO(String VehicleNO) {
        this.VehicleNO = VehicleNO;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String FinishTime) {
        this.FinishTime = FinishTime;
    }
}
