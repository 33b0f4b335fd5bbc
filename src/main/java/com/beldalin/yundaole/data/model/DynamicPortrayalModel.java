/*
 * Holds score figures (yesterday, seven-day and their increments) and an optional list of chart
 * points parsed from JSON. createByJson reads the scores and the chartMap array;
 * createSimpleByJson reads only the scores and leaves listData as the empty list it starts with.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPortrayalModel {
    /**
     * Starts empty so objects built by createSimpleByJson never return null here.
     */
    private List<ChartModel> listData = new ArrayList<ChartModel>();
    private float yesterdayScore;
    private float sevenDayScore;
    private float yesterdayIncrementScore;
    private float sevenDayIncrementScore;

    public static DynamicPortrayalModel createByJson(JSONObject jb){
        DynamicPortrayalModel obj = new DynamicPortrayalModel();
        // These reads sit outside the try, so a null jb throws to the caller; a missing score
        // becomes NaN through optDouble.
        obj.setYesterdayScore((float) jb.optDouble("yesterdayScore"));
        obj.setSevenDayScore((float) jb.optDouble("sevenDayScore"));
        obj.setYesterdayIncrementScore((float) jb.optDouble("yesterdayIncrementScore"));
        obj.setSevenDayIncrementScore((float) jb.optDouble("sevenDayIncrementScore"));
        // optJSONArray returns null when chartMap is missing or not an array; the
        // NullPointerException from array.length() is caught, and an empty chart list is stored.
        JSONArray array = jb.optJSONArray("chartMap");
        ArrayList<ChartModel> charts = new ArrayList<>();
        try {
            for (int i = 0;i<array.length();i++){
                // optJSONObject returns null for a non-object element, which throws on the next
                // line and ends the loop with the earlier points kept.
                JSONObject chartJson = array.optJSONObject(i);
                ChartModel model = new ChartModel(chartJson.optString("name"),(float)chartJson.optDouble("value"));
                charts.add(model);
            }
        }catch (Exception e){
            Log.w("jsonException",e.getMessage());
        }
        // Set after the try, so the object always gets a list, possibly empty or partial.
        obj.setListData(charts);
        return  obj;
    }

    public static DynamicPortrayalModel createSimpleByJson(JSONObject jb){
        DynamicPortrayalModel obj = new DynamicPortrayalModel();
        obj.setYesterdayScore((float) jb.optDouble("yesterdayScore"));
        obj.setSevenDayScore((float) jb.optDouble("sevenDayScore"));
        obj.setYesterdayIncrementScore((float) jb.optDouble("yesterdayIncrementScore"));
        obj.setSevenDayIncrementScore((float) jb.optDouble("sevenDayIncrementScore"));
        return  obj;
    }

    public float getYesterdayScore() {
        return yesterdayScore;
    }

    public void setYesterdayScore(float yesterdayScore) {
        this.yesterdayScore = yesterdayScore;
    }

    public float getSevenDayScore() {
        return sevenDayScore;
    }

    public void setSevenDayScore(float sevenDayScore) {
        this.sevenDayScore = sevenDayScore;
    }

    public float getYesterdayIncrementScore() {
        return yesterdayIncrementScore;
    }

    public void setYesterdayIncrementScore(float yesterdayIncrementScore) {
        this.yesterdayIncrementScore = yesterdayIncrementScore;
    }

    public float getSevenDayIncrementScore() {
        return sevenDayIncrementScore;
    }

    public void setSevenDayIncrementScore(float sevenDayIncrementScore) {
        this.sevenDayIncrementScore = sevenDayIncrementScore;
    }

    public List<ChartModel> getListData() {
        return listData;
    }

    public void setListData(List<ChartModel> listData) {
        this.listData = listData;
    }
}
