/*
 * Holds one alarm or exception event record and parses a JSON array into a list of them. Elements
 * without a dataType key are skipped, so the list can be shorter than the array. The begin time
 * loses its first five characters when it is long enough, and the end time is filled only when the
 * server sets showETime, otherwise it is an empty string.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicControlModel {
    /**
     * Only set from records that have the dataType key; records lacking it never reach the list.
     */
    private int dataType;
    private String alarmName;
    private String alarmStatus;
    private String exceptionName;
    private String exceptionStatus;
    /**
     * Read with optInt, so a missing value becomes 0.
     */
    private int handleType;
    private String bplaceName;
    private String eplaceName;
    /**
     * Begin time with its first five characters removed, or the raw value when it has five
     * characters or fewer.
     */
    private String btime;
    /**
     * End time trimmed like btime, or an empty string when showETime is false or missing.
     */
    private String etime;
    private String alarmContent;
    private String exceptionContent;
    /**
     * Copied as a string from JSON without conversion.
     */
    private String duration;
    private String corpName;
    private String handleManName;
    private String handleTime;
    private String handleRemark;
    private String regName;

    public static ArrayList<DynamicControlModel> createByJsonArray(JSONArray array){
        ArrayList<DynamicControlModel> list = new ArrayList<DynamicControlModel>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                // Only the presence of the key counts; a dataType that is present but not numeric
                // still passes and optInt stores 0.
                if (jb.has("dataType")){
                    DynamicControlModel cm = new DynamicControlModel();
                    cm.setDataType(jb.optInt("dataType"));
                    cm.setAlarmName(jb.optString("alarmName"));
                    cm.setAlarmStatus(jb.optString("alarmStatus"));
                    cm.setExceptionName(jb.optString("exceptionName"));
                    cm.setExceptionStatus(jb.optString("exceptionStatus"));
                    cm.setHandleType(jb.optInt("handleType"));
                    // The JSON keys use a capital P (bPlaceName, ePlaceName) while the fields are
                    // lower case.
                    cm.setBplaceName(jb.optString("bPlaceName"));
                    cm.setEplaceName(jb.optString("ePlaceName"));
                    String btime = jb.optString("bTime");
                    // Strictly longer than five: "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm:ss",
                    // while a value of five characters or fewer, including the empty string for a
                    // missing key, is kept as it is.
                    if (btime.length() >5){
                        btime = btime.substring(5);
                    }
                    cm.setBtime(btime);
                    // optBoolean gives false when the key is missing, so such records get an empty
                    // end time instead of null.
                    boolean showEndTime = jb.optBoolean("showETime");
                    if (showEndTime){
                        String tmp = jb.optString("eTime");
                        // Same five-character trim as the begin time.
                        if (tmp.length() > 5){
                            tmp =tmp.substring(5);
                        }
                        cm.setEtime(tmp);
                    }else {
                        cm.setEtime("");
                    }
                    cm.setAlarmContent(jb.optString("alarmContent"));
                    cm.setExceptionContent(jb.optString("exceptionContent"));
                    cm.setDuration(jb.optString("duration"));
                    cm.setCorpName(jb.optString("corpName"));
                    cm.setHandleManName(jb.optString("handleManName"));
                    cm.setHandleTime(jb.optString("handleTime"));
                    cm.setHandleRemark(jb.optString("handleRemark"));
                    // A missing regName still yields an empty string, as with every optString
                    // field here.
                    cm.setRegName(jb.optString("regName"));
                    list.add(cm);
                }
            }
        }catch (Exception e){
            // A non-object element ends the loop; records parsed before it are returned, and the
            // log message carries the class name to tell this parser apart.
            Log.w("jsonException", e.getMessage()+" DynamicControlModel");
        }
        return list;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(String exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public String getBplaceName() {
        return bplaceName;
    }

    public void setBplaceName(String bplaceName) {
        this.bplaceName = bplaceName;
    }

    public String getEplaceName() {
        return eplaceName;
    }

    public void setEplaceName(String eplaceName) {
        this.eplaceName = eplaceName;
    }

    public String getRegName() {
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getExceptionContent() {
        return exceptionContent;
    }

    public void setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getHandleManName() {
        return handleManName;
    }

    public void setHandleManName(String handleManName) {
        this.handleManName = handleManName;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getHandleRemark() {
        return handleRemark;
    }

    public void setHandleRemark(String handleRemark) {
        this.handleRemark = handleRemark;
    }
}
