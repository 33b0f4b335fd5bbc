package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * One temperature/humidity channel (way 1 to 4): humidity h, temperature t, the time te of a reading
 * that is no longer current, and the alarm status codes matched to the channel.
 */
public class HTBean {

    private int way;
    private String h;
    private String t;
    private String te;
    private List<Integer> statusList;

    public HTBean(int way, String h, String t, String te) {
        this.way = way;
        this.h = h;
        this.t = t;
        this.te = te;
    }

    public int getWay() {
        return way;
    }

    public String getH() {
        return h;
    }

    public String getT() {
        return t;
    }

    public String getTe() {
        return te;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }
}
