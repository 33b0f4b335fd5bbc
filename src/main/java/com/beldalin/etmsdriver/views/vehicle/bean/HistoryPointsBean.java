/*
 * Holds an int speedLevel together with a linked list of Baidu map LatLng coordinates. Both are
 * exposed through plain getters and setters, and no validation is done.
 */
package com.beldalin.etmsdriver.views.vehicle.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;

public class HistoryPointsBean {

    private int speedLevel;
    /**
     * The getter hands out this same list, and the setter stores the caller's list, so changes
     * made through either reference are seen by both.
     */
    private LinkedList<LatLng> ll;

    public int getSpeedLevel() {
        return speedLevel;
    }

    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public LinkedList<LatLng> getLl() {
        return ll;
    }

    public void setLl(LinkedList<LatLng> ll) {
        this.ll = ll;
    }
}
