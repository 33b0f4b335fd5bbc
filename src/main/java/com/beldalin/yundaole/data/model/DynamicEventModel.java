/*
 * Holds one event type's name, id and count, and parses a JSON array into a list of them.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicEventModel {
    private int eventTypeID;
    private int eventCount;
    private String eventTypeName;

    /**
     * Sets only the name and count; eventTypeID stays 0 until setEventTypeID is called, as the
     * parser does right after.
     */
    public DynamicEventModel(String eventName,int eventCount){
        this.eventCount = eventCount;
        this.eventTypeName = eventName;
    }

    public static ArrayList<DynamicEventModel> createByJsonArray(JSONArray array){
        ArrayList<DynamicEventModel> list = new ArrayList<>();
        try {
            for (int i = 0;i<array.length();i++){
                JSONObject jb = array.getJSONObject(i);
                // A missing eventCount or eventTypeID reads as 0 through optInt, and a missing
                // name as an empty string; a non-object element ends parsing with the earlier
                // items kept.
                DynamicEventModel md = new DynamicEventModel(jb.optString("eventTypeName"),jb.optInt("eventCount"));
                md.setEventTypeID(jb.optInt("eventTypeID"));
                list.add(md);
            }
        }catch (Exception e){
            Log.w("jsonException",e.getMessage());
        }
        return list;
    }

    public int getEventTypeID() {
        return eventTypeID;
    }

    public void setEventTypeID(int eventTypeID) {
        this.eventTypeID = eventTypeID;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }
}
