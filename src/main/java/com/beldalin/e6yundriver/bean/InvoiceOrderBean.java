/*
 * Holds one order row as String fields plus a boolean selection flag, with plain getters and
 * setters and no logic.
 */
package com.beldalin.e6yundriver.bean;

public class InvoiceOrderBean {

    private String oid;
    private String fc;
    private String tc;
    private String tm;
    private String sdmy;

    /**
     * Starts false. Because the accessors are isChecked and setChecked, JavaBean naming exposes
     * this as a property called checked, not isChecked.
     */
    private boolean isChecked;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getSdmy() {
        return sdmy;
    }

    public void setSdmy(String sdmy) {
        this.sdmy = sdmy;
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
        isChecked = checked;
    }

}
