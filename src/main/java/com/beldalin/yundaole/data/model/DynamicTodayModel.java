package com.beldalin.yundaole.data.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicTodayModel {

    private int highRiskTimes;
    private int middleRiskTimes;
    private int lowRiskTimes;
    private String highTimesEventName;
    private String highRiskEventName;
    private ArrayList<ChartModel> list;

    /**
     * Today's risk counts, the event names and the "chartMap" bars ({"name","value"} each).
     */
    public static DynamicTodayModel createByJson(JSONObject jb) {
        DynamicTodayModel model = new DynamicTodayModel();
        model.setHighRiskTimes(jb.optInt("highRiskTimes"));
        model.setMiddleRiskTimes(jb.optInt("middleRiskTimes"));
        model.setLowRiskTimes(jb.optInt("lowRiskTimes"));
        model.setHighTimesEventName(jb.optString("highTimesEventName"));
        model.setHighRiskEventName(jb.optString("highRiskEventName"));
        JSONArray array = jb.optJSONArray("chartMap");
        model.setList(array == null ? new ArrayList<ChartModel>() : ChartModel.createByJsonArray(array));
        return model;
    }

    public int getHighRiskTimes() {
        return highRiskTimes;
    }

    public void setHighRiskTimes(int highRiskTimes) {
        this.highRiskTimes = highRiskTimes;
    }

    public int getMiddleRiskTimes() {
        return middleRiskTimes;
    }

    public void setMiddleRiskTimes(int middleRiskTimes) {
        this.middleRiskTimes = middleRiskTimes;
    }

    public int getLowRiskTimes() {
        return lowRiskTimes;
    }

    public void setLowRiskTimes(int lowRiskTimes) {
        this.lowRiskTimes = lowRiskTimes;
    }

    public String getHighTimesEventName() {
        return highTimesEventName;
    }

    public void setHighTimesEventName(String highTimesEventName) {
        this.highTimesEventName = highTimesEventName;
    }

    public String getHighRiskEventName() {
        return highRiskEventName;
    }

    public void setHighRiskEventName(String highRiskEventName) {
        this.highRiskEventName = highRiskEventName;
    }

    public ArrayList<ChartModel> getList() {
        return list;
    }

    public void setList(ArrayList<ChartModel> list) {
        this.list = list;
    }
}
