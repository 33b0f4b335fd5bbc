/*
 * Holds the summary of one invoice as four String fields with plain getters and setters and no
 * logic. InvoiceDetailBean repeats these same four fields and adds more.
 */
package com.beldalin.e6yundriver.bean;

public class InvoiceBean {

    private String invid;
    private String status;
    private String invmy;
    private String tm;

    public String getInvid() {
        return invid;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInvmy() {
        return invmy;
    }

    public void setInvmy(String invmy) {
        this.invmy = invmy;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
