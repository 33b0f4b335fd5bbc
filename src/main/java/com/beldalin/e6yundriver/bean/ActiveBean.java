/*
 * Carries one record: an int mid, nine text fields and a list of ActiveShareBean entries. Each
 * field has a getter and setter, and the class holds no other logic.
 */
package com.beldalin.e6yundriver.bean;

import java.util.List;

public class ActiveBean {
    /**
     * mid is a primitive int, so it reads 0 when never set, while the string fields read null.
     */
    private int mid;
    private String cnt;
    private String tl;
    private String rk;
    private String spic;
    private String bpic;
    /**
     * spic1 and bpic1 are separate from spic and bpic; setting one pair leaves the other
     * unchanged.
     */
    private String spic1;
    private String bpic1;
    private String acul;
    private String mark;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    public String getSpic1() {
        return spic1;
    }

    public void setSpic1(String spic1) {
        this.spic1 = spic1;
    }

    public String getBpic1() {
        return bpic1;
    }

    public void setBpic1(String bpic1) {
        this.bpic1 = bpic1;
    }

    public String getAcul() {
        return acul;
    }

    public void setAcul(String acul) {
        this.acul = acul;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * The list is not created here. It stays null until setTplist is called, so callers must check
     * it before iterating.
     */
    private List<ActiveShareBean> tplist;

    public List<ActiveShareBean> getTplist() {
        return tplist;
    }

    public void setTplist(List<ActiveShareBean> tplist) {
        this.tplist = tplist;
    }
}
