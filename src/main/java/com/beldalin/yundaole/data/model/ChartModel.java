/*
 * Holds one chart point, a name and a float value, and builds a list of them from a JSON array of
 * objects with name and value keys.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartModel {
    private String name;
    private float value;

    public ChartModel(String name,float value) {
        this.name = name;
        this.value = value;
    }

    public static ArrayList<ChartModel> createByJsonArray(JSONArray array){
        ArrayList<ChartModel> list = new ArrayList<>();
        try {
            for (int i = 0;i<array.length();i++){
                JSONObject jb = array.getJSONObject(i);
                // optDouble returns NaN for a missing or non-numeric value, so such a point gets
                // NaN; {"name":"a","value":3.5} gives ("a", 3.5f).
                ChartModel mo = new ChartModel(jb.optString("name"),(float)jb.optDouble("value"));
                list.add(mo);
            }
        }catch (Exception e){
            Log.w("jsonException",e.getMessage());
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
