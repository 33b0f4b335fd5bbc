/*
 * Holds the full detail of one invoice as String fields with a plain getter and setter each and no
 * logic. It starts with the same four fields as InvoiceBean but does not extend it, so values must
 * be copied across field by field. The remaining fields come as url and auth pairs for three
 * items, followed by recipient, shipment and order fields.
 */
package com.beldalin.e6yundriver.bean;

public class InvoiceDetailBean {
    private String invid;
    private String status;
    private String invmy;
    private String tm;
    /**
     * Each url field has a matching auth field. The class never relates the two, so setting one
     * leaves its partner as it was.
     */
    private String busurl;
    private String busauth;
    private String taxurl;
    private String taxauth;
    private String accturl;
    private String acctauth;
    /**
     * These recipient fields, together with recarea at the end, are stored separately and never
     * joined here. A caller that builds one address from them must handle each being null.
     */
    private String recna;
    private String recph;
    private String recaddr;
    /**
     * The tracking number and courier name are independent strings, so either can be null while
     * the other is set.
     */
    private String trackno;
    private String expressna;
    private String odrnum;
    /**
     * Kept as text like every other field; nothing here parses or checks its format.
     */
    private String tmlt;
    private String recarea;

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

    public String getBusurl() {
        return busurl;
    }

    public void setBusurl(String busurl) {
        this.busurl = busurl;
    }

    public String getBusauth() {
        return busauth;
    }

    public void setBusauth(String busauth) {
        this.busauth = busauth;
    }

    public String getTaxurl() {
        return taxurl;
    }

    public void setTaxurl(String taxurl) {
        this.taxurl = taxurl;
    }

    public String getTaxauth() {
        return taxauth;
    }

    public void setTaxauth(String taxauth) {
        this.taxauth = taxauth;
    }

    public String getAccturl() {
        return accturl;
    }

    public void setAccturl(String accturl) {
        this.accturl = accturl;
    }

    public String getAcctauth() {
        return acctauth;
    }

    public void setAcctauth(String acctauth) {
        this.acctauth = acctauth;
    }

    public String getRecna() {
        return recna;
    }

    public void setRecna(String recna) {
        this.recna = recna;
    }

    public String getRecph() {
        return recph;
    }

    public void setRecph(String recph) {
        this.recph = recph;
    }

    public String getRecaddr() {
        return recaddr;
    }

    public void setRecaddr(String recaddr) {
        this.recaddr = recaddr;
    }

    public String getTrackno() {
        return trackno;
    }

    public void setTrackno(String trackno) {
        this.trackno = trackno;
    }

    public String getExpressna() {
        return expressna;
    }

    public void setExpressna(String expressna) {
        this.expressna = expressna;
    }

    public String getOdrnum() {
        return odrnum;
    }

    public void setOdrnum(String odrnum) {
        this.odrnum = odrnum;
    }

    public String getTmlt() {
        return tmlt;
    }

    public void setTmlt(String tmlt) {
        this.tmlt = tmlt;
    }

    public String getRecarea() {
        return recarea;
    }

    public void setRecarea(String recarea) {
        this.recarea = recarea;
    }
}
