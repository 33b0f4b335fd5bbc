package com.beldalin.e6yundriver.etms;

/**
 * 地图选点列表的一项：名称、地址、经纬度（字符串）和是否选中
 */
public class PlacePointBean {

    private String name;
    private String address;
    private String lat;
    private String lon;
    private boolean check = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
