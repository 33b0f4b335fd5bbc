package com.beldalin.etmsdriver.model.bean;

import java.util.Date;

/**
 * One point of a replayed track: position, heading in degrees, GPS time (also as milliseconds in
 * times), odometer since the track's first point and speed in km/h.
 */
public class TrackPointBean {

    private double lat;
    private double lon;
    private String direction;
    private Date time;
    private String curOdom;
    private String speed;
    private long times;
    private String address;

    public TrackPointBean(double lat, double lon, String direction, Date time, String curOdom, String speed, long times) {
        this.lat = lat;
        this.lon = lon;
        this.direction = direction;
        this.time = time;
        this.curOdom = curOdom;
        this.speed = speed;
        this.times = times;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDirection() {
        return direction;
    }

    public Date getTime() {
        return time;
    }

    public String getCurOdom() {
        return curOdom;
    }

    public String getSpeed() {
        return speed;
    }

    public long getTimes() {
        return times;
    }

    public String getAddress() {
        return address;
    }
}
