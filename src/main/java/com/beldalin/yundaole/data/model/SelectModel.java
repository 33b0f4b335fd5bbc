/*
 * Holds an id-and-name option with a selection flag, and builds lists of such options from JSON
 * arrays, reading either the "id"/"name" keys or the vehicle keys "vehicleId"/"regName".
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectModel {
    private String id;
    private String name;
    /**
     * Starts false; only setSelect changes it, and neither factory sets it.
     */
    private boolean isSelect;

    /**
     * Leaves id null, unlike the JSON factories, which give an empty string for a missing key.
     */
    public SelectModel(String str) {
        name = str;
    }

    public SelectModel(String id, String str) {
        this.id = id;
        name = str;
    }

    public static ArrayList<SelectModel> createByJsonArray(JSONArray jo) {
        ArrayList<SelectModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jo.length(); i++) {
                JSONObject json = jo.getJSONObject(i);
                list.add(new SelectModel(json.optString("id"), json.optString("name")));
            }
        } catch (Exception e) {
            // A non-object element or a null array stops the loop, and the items read so far are
            // still returned.
            Log.w("jsonException", e.getMessage());
        }
        return list;
    }

    public static ArrayList<SelectModel> createByJsonArrayWithVechile(JSONArray jo) {
        ArrayList<SelectModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jo.length(); i++) {
                JSONObject json = jo.getJSONObject(i);
                // Same loop as createByJsonArray, but vehicleId becomes the id and regName the
                // name.
                list.add(new SelectModel(json.optString("vehicleId"), json.optString("regName")));
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage());
        }
        return list;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
