package com.beldalin.yundaole.data.model;

import org.json.JSONObject;

public class DynamicWarmAllModel {

    private int alarmCount;
    private String alarmDuration;
    private int exceptionCount;
    private String exceptionDuration;

    /**
     * A day's totals of the alarm line: counts and durations (as text) of alarms and exceptions.
     */
    public static DynamicWarmAllModel createByJson(JSONObject jb) {
        DynamicWarmAllModel model = new DynamicWarmAllModel();
        model.setAlarmCount(jb.optInt("alarmCount"));
        model.setAlarmDuration(jb.optString("alarmDuration"));
        model.setExceptionCount(jb.optInt("exceptionCount"));
        model.setExceptionDuration(jb.optString("exceptionDuration"));
        return model;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public String getAlarmDuration() {
        return alarmDuration;
    }

    public void setAlarmDuration(String alarmDuration) {
        this.alarmDuration = alarmDuration;
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    public String getExceptionDuration() {
        return exceptionDuration;
    }

    public void setExceptionDuration(String exceptionDuration) {
        this.exceptionDuration = exceptionDuration;
    }
}
