/*
 * Holds one vehicle record as String and int fields with a plain getter and setter each and no
 * logic. It implements Serializable, and since every field is a String or an int, the whole object
 * can go through Java serialization.
 */
package com.beldalin.e6yundriver.bean;

import java.io.Serializable;

public class MyCarBean implements Serializable {

    /**
     * Accessor names keep each field's lowercase first letter, so vTp is read through getvTp, not
     * getVTp.
     */
    private String vTp;
    private String vTId;
    private String vNo;
    private String vLn;
    private String vLd;
    private String vAudit;
    private String vDefault;
    private String vls;
    /**
     * isdd and iscs are ints that read 0 until set, so an unset flag cannot be told apart from an
     * explicit 0.
     */
    private int isdd;
    private int iscs;

    public String getvTp() {
        return vTp;
    }

    public void setvTp(String vTp) {
        this.vTp = vTp;
    }

    public String getvTId() {
        return vTId;
    }

    public void setvTId(String vTId) {
        this.vTId = vTId;
    }

    public String getvNo() {
        return vNo;
    }

    public void setvNo(String vNo) {
        this.vNo = vNo;
    }

    public String getvLn() {
        return vLn;
    }

    public void setvLn(String vLn) {
        this.vLn = vLn;
    }

    public String getvLd() {
        return vLd;
    }

    public void setvLd(String vLd) {
        this.vLd = vLd;
    }

    public String getvAudit() {
        return vAudit;
    }

    public void setvAudit(String vAudit) {
        this.vAudit = vAudit;
    }

    public String getvDefault() {
        return vDefault;
    }

    public void setvDefault(String vDefault) {
        this.vDefault = vDefault;
    }

    public String getVls() {
        return vls;
    }

    public void setVls(String vls) {
        this.vls = vls;
    }

    public int getIsdd() {
        return isdd;
    }

    public void setIsdd(int isdd) {
        this.isdd = isdd;
    }

    public int getIscs() {
        return iscs;
    }

    public void setIscs(int iscs) {
        this.iscs = iscs;
    }
    /**
     * These body and size fields are text and start null, so comparing or computing with width or
     * height needs parsing first.
     */
    private String carGouzao;
    private String carWidth;
    private String carHeight;

    public String getCarGouzao() {
        return carGouzao;
    }

    public void setCarGouzao(String carGouzao) {
        this.carGouzao = carGouzao;
    }

    public String getCarWidth() {
        return carWidth;
    }

    public void setCarWidth(String carWidth) {
        this.carWidth = carWidth;
    }

    public String getCarHeight() {
        return carHeight;
    }

    public void setCarHeight(String carHeight) {
        this.carHeight = carHeight;
    }
}
