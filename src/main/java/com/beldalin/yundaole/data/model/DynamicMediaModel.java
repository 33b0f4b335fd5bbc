/*
 * Holds one media record of a vehicle event (media url and type, event, speed, place, driver) and
 * parses a JSON array into a list of them. The GPS time arrives as a number and is stored already
 * formatted by DateUtils.getDateMMDDHHMM, so callers get display text rather than the raw value.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import com.beldalin.yundaole.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMediaModel {
    /**
     * Formatted text from DateUtils, not the raw numeric time from JSON.
     */
    private String gpsTime;
    /**
     * Filled from the mediaUrl key.
     */
    private String url;
    private String eventTypeName;
    private String eventLevelView;
    /**
     * Filled from the mediaType key; 0 when absent.
     */
    private int type;
    private String vehicleNO;
    private String safeTypeName;
    /**
     * Numeric event type from eventType, 0 when absent, kept next to the text name in
     * eventTypeName.
     */
    private int eventType;
    /**
     * Parsed from a double and narrowed to float.
     */
    private float speed;
    private String placeName;
    private String driverName;
    private String runDuration;

    public static ArrayList<DynamicMediaModel> createByJsonArray(JSONArray array){
        ArrayList<DynamicMediaModel> list = new ArrayList<DynamicMediaModel>();
        try {
            for (int i = 0;i<array.length();i++){
                JSONObject jb = array.getJSONObject(i);
                DynamicMediaModel dm = new DynamicMediaModel();
                dm.setDriverName(jb.optString("driverName"));
                // optLong yields 0 for a missing or non-numeric gpsTime, and that 0 is still
                // passed to the formatter, so the record gets the formatter's text for 0 rather
                // than an empty string.
                String sTime = DateUtils.getDateMMDDHHMM(jb.optLong("gpsTime"));
                dm.setGpsTime(sTime);
                dm.setUrl(jb.optString("mediaUrl"));
                dm.setEventTypeName(jb.optString("eventTypeName"));
                // The JSON key is vehicleNO with capital N and O, matching the field name exactly.
                dm.setVehicleNO(jb.optString("vehicleNO"));
                dm.setType(jb.optInt("mediaType"));
                dm.setEventLevelView(jb.optString("eventLevelView"));
                dm.setEventType(jb.optInt("eventType"));
                // Speed is read with optDouble, so a fractional speed keeps its fraction.
                // For example, 62.8 is stored as 62.8f. A missing value stores 0.
                dm.setSpeed((float) jb.optDouble("speed", 0));
                dm.setPlaceName(jb.optString("placeName"));
                dm.setSafeTypeName(jb.optString("safeTypeName"));
                // runDuration is kept as the server's string; no parsing or unit conversion
                // happens.
                dm.setRunDuration(jb.optString("runDuration"));
                list.add(dm);
            }
        }catch (Exception e){
            // A non-object element ends the loop and the records parsed before it are returned.
            Log.w("jsonException",e.getMessage());
        }
        return list;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getVehicleNO() {
        return vehicleNO;
    }

    public void setVehicleNO(String vehicleNO) {
        this.vehicleNO = vehicleNO;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventLevelView() {
        return eventLevelView;
    }

    public void setEventLevelView(String eventLevelView) {
        this.eventLevelView = eventLevelView;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getSafeTypeName() {
        return safeTypeName;
    }

    public void setSafeTypeName(String safeTypeName) {
        this.safeTypeName = safeTypeName;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(String runDuration) {
        this.runDuration = runDuration;
    }
}
