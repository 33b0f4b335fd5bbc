/*
 * Holds one driver community post: driver fields, location, state flags, counts, title, links,
 * pictures and voice data. Every field is a string except the int themeid. Each field has one
 * getter and setter, and the class has no logic.
 */
package com.beldalin.e6yundriver.bean;

public class DriverCommunityBean {
    // 司机社区
    private String drId;// 司机编号
    private String drNm;// 司机名称
    private String regN;// 司机车牌号
    private String loc;// 当前位置
    /**
     * isl and the other is-prefixed fields are strings, not booleans. Callers compare text, and a
     * field that was never set is null rather than false.
     */
    private String isl;// 是否已经赞
    private String isp;
    private String isess;
    private String isprz;
    private String rk;// 排名
    private String tmnew;// 发布时间
    private String dpic;//跳转到司机空间的图片url
    private String isfr;// 是否常用
    private String grdid;// 群组ID
    private String hPic;
    /**
     * themeid is the only primitive field, so an unset value reads 0, the same as a stored 0.
     */
    private int themeid;// 主题id
    private String tit;
    private String rep;
    private String url;
    private String vbid;
    /**
     * Counts such as pCt, rpCt and ztcnt are strings too, so sorting or summing needs parsing
     * first: as text, "10" sorts before "9".
     */
    private String stp;// 热门点赞者
    private String pCt;// 点赞总数
    private String rpCt;// 评论总数
    private String istop;// 是否置顶
    private String ztcnt;// 每个贴子阅读量
    private String myTp;
    private String auds;// 语音信息
    /**
     * urls and url are separate fields, and each has its own accessors.
     */
    private String urls;
    private String tId;

    public String getDpic() {
        return dpic;
    }

    public void setDpic(String dpic) {
        this.dpic = dpic;
    }

    public String getMyTp() {
        return myTp;
    }

    public void setMyTp(String myTp) {
        this.myTp = myTp;
    }

    public String getAuds() {
        return auds;
    }

    public void setAuds(String auds) {
        this.auds = auds;
    }

    public String getVbid() {
        return vbid;
    }

    public void setVbid(String vbid) {
        this.vbid = vbid;
    }

    public String getIsfr() {
        return isfr;
    }

    public void setIsfr(String isfr) {
        this.isfr = isfr;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getZtcnt() {
        return ztcnt;
    }

    public void setZtcnt(String ztcnt) {
        this.ztcnt = ztcnt;
    }

    /**
     * tp is declared among the accessors and is separate from myTp; setting one does not change
     * the other.
     */
    private String tp;

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    /**
     * The accessor names keep the field's lower-case first letter after get or set (gethPic,
     * getpCt, gettId). This makes the JavaBeans property name derived from them match the field
     * exactly; getHPic would derive HPic instead.
     */
    public String gethPic() {
        return hPic;
    }

    public void sethPic(String hPic) {
        this.hPic = hPic;
    }

    public String getUrls() {

        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getDrId() {
        return drId;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public String getDrNm() {
        return drNm;
    }

    public void setDrNm(String drNm) {
        this.drNm = drNm;
    }

    public String getRegN() {
        return regN;
    }

    public void setRegN(String regN) {
        this.regN = regN;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getIsl() {
        return isl;
    }

    public void setIsl(String isl) {
        this.isl = isl;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getTmnew() {
        return tmnew;
    }

    public void setTmnew(String tmnew) {
        this.tmnew = tmnew;
    }

    public String getpCt() {
        return pCt;
    }

    public void setpCt(String pCt) {
        this.pCt = pCt;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsess() {
        return isess;
    }

    public void setIsess(String isess) {
        this.isess = isess;
    }

    public String getIsprz() {
        return isprz;
    }

    public void setIsprz(String isprz) {
        this.isprz = isprz;
    }

    public String getRpCt() {
        return rpCt;
    }

    public void setRpCt(String rpCt) {
        this.rpCt = rpCt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRep() {
        return rep;
    }

    public void setRep(String rep) {
        this.rep = rep;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getGrdid() {
        return grdid;
    }

    public void setGrdid(String grdid) {
        this.grdid = grdid;
    }

    public int getThemeid() {
        return themeid;
    }

    public void setThemeid(int themeid) {
        this.themeid = themeid;
    }

}
