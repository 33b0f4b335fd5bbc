/*
 * Holds one trip record (vehicle, begin and end time and place) and parses a JSON array into a
 * list of them. Both time strings pass through shortTime before being stored.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriveHistoryModel {
    private String vehicleNo;
    private String beginTime;
    private String beginPlaceName;
    private String endTime;
    private String endPlaceName;
    /**
     * Read with optInt, so it is 0 when absent or not a number.
     */
    private int vehicleId;

    /**
     * A non-object element makes getJSONObject throw; the catch logs it and returns the records
     * parsed so far.
     */
    public static ArrayList<DriveHistoryModel> createByJsonArray(JSONArray array){
        ArrayList<DriveHistoryModel> list = new ArrayList<>();
        try {
            for (int i = 0;i<array.length();i++){
                JSONObject jb = array.getJSONObject(i);
                DriveHistoryModel dd = new DriveHistoryModel();
                dd.setVehicleId(jb.optInt("vehicleId"));
                dd.setVehicleNo(jb.optString("vehicleNo"));
                // A time shorter than 16 characters, including a missing one (""), is kept as it is.
                dd.setBeginTime(shortTime(jb.optString("beginTime")));
                dd.setEndTime(shortTime(jb.optString("endTime")));
                // Place names are stored unchanged; a missing name becomes an empty string.
                dd.setBeginPlaceName(jb.optString("beginPlaceName"));
                dd.setEndPlaceName(jb.optString("endPlaceName"));
                list.add(dd);
            }
        }catch (Exception e){
            Log.w("jsonException",e.getMessage());
        }
        return list;
    }

    /**
     * Keeps characters 5 through 15 of a string at least 16 long, so a value in yyyy-MM-dd
     * HH:mm:ss form becomes MM-dd HH:mm; a length of exactly 16 is the shortest that fits the
     * substring.
     */
    private static String shortTime(String time) {
        return time.length() >= 16 ? time.substring(5, 16) : time;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginPlaceName() {
        return beginPlaceName;
    }

    public void setBeginPlaceName(String beginPlaceName) {
        this.beginPlaceName = beginPlaceName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndPlaceName() {
        return endPlaceName;
    }

    public void setEndPlaceName(String endPlaceName) {
        this.endPlaceName = endPlaceName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
