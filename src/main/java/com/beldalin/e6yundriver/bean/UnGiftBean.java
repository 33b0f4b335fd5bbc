/*
 * A plain mutable holder for a short set of named string fields, an int and a selection flag, read
 * and written only through its getters and setters, with no validation or defaults beyond Java's.
 */
package com.beldalin.e6yundriver.bean;

public class UnGiftBean {

    private String etm;
    private int    tp;
    private String redid;
    private String redna;
    private String reason;
    private String tm;
    /**
     * Starts false like any boolean field and changes only through setChecked, so a new instance
     * always reads as unchecked.
     */
    private boolean isChecked;

    public String getEtm() {
        return etm;
    }

    public void setEtm(String etm) {
        this.etm = etm;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getRedid() {
        return redid;
    }

    public void setRedid(String redid) {
        this.redid = redid;
    }

    public String getRedna() {
        return redna;
    }

    public void setRedna(String redna) {
        this.redna = redna;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
