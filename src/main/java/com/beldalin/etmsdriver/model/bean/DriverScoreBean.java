package com.beldalin.etmsdriver.model.bean;

/**
 * The driver's scores, kept as the strings the server sends.
 */
public class DriverScoreBean {

    private String corpId;
    private String driverId;
    private String picUrl;
    private String yestodayScore;
    private String yestodyRise;
    private String sevendayScore;
    private String sevendayRise;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getYestodayScore() {
        return yestodayScore;
    }

    public void setYestodayScore(String yestodayScore) {
        this.yestodayScore = yestodayScore;
    }

    public String getYestodyRise() {
        return yestodyRise;
    }

    public void setYestodyRise(String yestodyRise) {
        this.yestodyRise = yestodyRise;
    }

    public String getSevendayScore() {
        return sevendayScore;
    }

    public void setSevendayScore(String sevendayScore) {
        this.sevendayScore = sevendayScore;
    }

    public String getSevendayRise() {
        return sevendayRise;
    }

    public void setSevendayRise(String sevendayRise) {
        this.sevendayRise = sevendayRise;
    }
}
