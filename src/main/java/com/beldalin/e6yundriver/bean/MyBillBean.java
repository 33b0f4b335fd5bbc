/*
 * Holds one bill row as eleven String fields with a plain getter and setter each and no logic.
 */
package com.beldalin.e6yundriver.bean;

public class MyBillBean {

    /**
     * Flags such as isgt and isNR are Strings, so they are compared as text and are null until
     * set.
     */
    private String isgt;
    private String sTm;
    private String eTm;
    private String fC;
    private String tC;
    private String oId;
    private String prcv4;
    private String gNa;
    /**
     * The only field that starts with a capital letter. Its accessors are getSta and setSta, and
     * the setter assigns without this because its parameter is sta.
     */
    private String Sta;
    private String isNR;
    private String mSta;

    /**
     * Accessor names keep the field's lowercase first letter, as in getsTm and setsTm rather than
     * getSTm, so callers and any name-based mapping must use these exact spellings.
     */
    public String getsTm() {
        return sTm;
    }

    public void setsTm(String sTm) {
        this.sTm = sTm;
    }

    public String getIsgt() {
        return isgt;
    }

    public void setIsgt(String isgt) {
        this.isgt = isgt;
    }

    public String geteTm() {
        return eTm;
    }

    public void seteTm(String eTm) {
        this.eTm = eTm;
    }

    public String getfC() {
        return fC;
    }

    public void setfC(String fC) {
        this.fC = fC;
    }

    public String gettC() {
        return tC;
    }

    public void settC(String tC) {
        this.tC = tC;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public String getPrcv4() {
        return prcv4;
    }

    public void setPrcv4(String prcv4) {
        this.prcv4 = prcv4;
    }

    public String getgNa() {
        return gNa;
    }

    public void setgNa(String gNa) {
        this.gNa = gNa;
    }

    public String getSta() {
        return Sta;
    }

    public void setSta(String sta) {
        Sta = sta;
    }

    public String getIsNR() {
        return isNR;
    }

    public void setIsNR(String isNR) {
        this.isNR = isNR;
    }

    public String getmSta() {
        return mSta;
    }

    public void setmSta(String mSta) {
        this.mSta = mSta;
    }
}
