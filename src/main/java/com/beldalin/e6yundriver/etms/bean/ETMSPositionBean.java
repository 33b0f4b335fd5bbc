package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

/**
 * 地图上显示的一个位置点。Serializable，以 "positionBeans" 列表传给 ETMSShowPositionsActivity。
 * id 是点在列表中的下标；num 是站点序号，0、999、10086 和 -1 由地图页按特殊点显示。
 */
public class ETMSPositionBean implements Serializable {

    private int id;
    private int num;
    private double lat;
    private double lon;
    private String areaName;
    private String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
