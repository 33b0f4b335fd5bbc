/*
 * A plain mutable holder for seven string fields with matching getters and setters and no
 * validation, so any field may be null. Even the flag-like ismax value is stored as a String, and
 * callers compare it as text rather than as a boolean.
 */
package com.beldalin.e6yundriver.bean;

public class WinListBean {
    private String   dpic;
    private String   GoodType;
    private String   ismax;
    private String   gn;
    private String   ct;
    private String   nm;
    private String   grdid;

    public String getDpic() {
        return dpic;
    }

    public void setDpic(String dpic) {
        this.dpic = dpic;
    }

    public String getGoodType() {
        return GoodType;
    }

    /**
     * Writes the capitalized field directly; the parameter's name differs in case, so it does not
     * shadow the field and no "this." is needed.
     */
    public void setGoodType(String goodType) {
        GoodType = goodType;
    }

    public String getIsmax() {
        return ismax;
    }

    public void setIsmax(String ismax) {
        this.ismax = ismax;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getGrdid() {
        return grdid;
    }

    public void setGrdid(String grdid) {
        this.grdid = grdid;
    }
}
