/*
 * Holds one goods or freight record as plain fields with a getter and setter for each, and does no
 * checking or conversion of its own. Almost every value is kept as a String, including prices,
 * times, weights and yes/no flags such as isgt and isct, so callers compare flags with equals and
 * parse numbers themselves. Only offertp and isgrab are ints, and both read 0 until set.
 */
package com.beldalin.e6yundriver.bean;

public class GoodsBean {

    private String cn;//客商名称
    /**
     * Kept as text, so a caller that adds or compares amounts must parse it first and must handle
     * a null or non-numeric value.
     */
    private String p;//税费
    private String ctm;//发货时间
    /**
     * The flag is a String, not a boolean, so a check must compare the text, and an unset field is
     * null.
     */
    private String isgt;//是否已抵达卸货点
    private String isct;//是否已申请回单
    private String prc;//司机运费
    private String vt;//车辆类型
    private String tp;//装货时间

    public int getOffertp() {
        return offertp;
    }

    public void setOffertp(int offertp) {
        this.offertp = offertp;
    }

    /**
     * Declared after its accessors, which Java allows. As an int it reads 0 when never set, so 0
     * cannot be told apart from a missing value.
     */
    private int offertp;

    public int getIsgrab() {
        return isgrab;
    }

    public void setIsgrab(int isgrab) {
        this.isgrab = isgrab;
    }

    /**
     * This isgrab is an int, while GrabOrderBean keeps a field of the same name as a String, so
     * moving the value between the two beans needs a conversion.
     */
    private int isgrab;
    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    private String tc;

    private String rqid;

    private String fc;//发货地

    private String ginfo;//物品明细


    private String gn;

    /**
     * Kept as text like the other measures, so no unit or number format is enforced here.
     */
    private String wt;

    private String vl;

    private String rk;//里程

    private String loadtm;//预约装货时间

    private String cpn;//客户联系人

    public String getRqid() {
        return rqid;
    }

    public void setRqid(String rqid) {
        this.rqid = rqid;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getGinfo() {
        return ginfo;
    }

    public void setGinfo(String ginfo) {
        this.ginfo = ginfo;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getVl() {
        return vl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getLoadtm() {
        return loadtm;
    }

    public void setLoadtm(String loadtm) {
        this.loadtm = loadtm;
    }

    public String getCpn() {
        return cpn;
    }

    public void setCpn(String cpn) {
        this.cpn = cpn;
    }


    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public String getIsgt() {
        return isgt;
    }

    public void setIsgt(String isgt) {
        this.isgt = isgt;
    }

    public String getIsct() {
        return isct;
    }

    public void setIsct(String isct) {
        this.isct = isct;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }
}
