/*
 * Holds one record: tm, etm, remark, redna and realvalue as strings and redid as an int, each with
 * a plain getter and setter.
 */
package com.beldalin.e6yundriver.bean;

public class CheckDjqBean {
    private String tm;
    private String etm;
    private String remark;
    /**
     * redid is the only primitive field, so it reads 0 when never set while the others read null.
     * realvalue is text and must be parsed before any arithmetic.
     */
    private int redid;
    private String redna;
    private String realvalue;

    public String getRealvalue() {
        return realvalue;
    }

    public void setRealvalue(String realvalue) {
        this.realvalue = realvalue;
    }

    public int getRedid() {
        return redid;
    }

    public void setRedid(int redid) {
        this.redid = redid;
    }

    public String getRedna() {
        return redna;
    }

    public void setRedna(String redna) {
        this.redna = redna;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getEtm() {
        return etm;
    }

    public void setEtm(String etm) {
        this.etm = etm;
    }
}
