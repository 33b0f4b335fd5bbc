package com.beldalin.yundaole.data.model;

import android.util.Log;

import com.beldalin.yundaole.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One alarm or exception of the day's alarm line, its times in milliseconds.
 */
public class DynamicWarmModel {

    private int dataType;
    private String name;
    private String duration;
    private long bTime;
    private long eTime;

    /**
     * dataType 1 is an alarm, 0 an exception.
     */
    public DynamicWarmModel(int dataType) {
        this.dataType = dataType;
    }

    /**
     * The "alarmLineList" entries: dataType, name, duration (text) and bTime/eTime as
     * "yyyy-MM-dd HH:mm:ss". Any exception ends parsing with the entries read so far.
     */
    public static ArrayList<DynamicWarmModel> createByJsonArray(JSONArray array) {
        ArrayList<DynamicWarmModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                DynamicWarmModel model = new DynamicWarmModel(jb.optInt("dataType"));
                model.setName(jb.optString("name"));
                model.setDuration(jb.optString("duration"));
                model.setbTime(DateUtils.getTimeMillis(jb.optString("bTime")));
                model.seteTime(DateUtils.getTimeMillis(jb.optString("eTime")));
                list.add(model);
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage() + " DynamicWarmModel");
        }
        return list;
    }

    public int getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getbTime() {
        return bTime;
    }

    public void setbTime(long bTime) {
        this.bTime = bTime;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }
}
